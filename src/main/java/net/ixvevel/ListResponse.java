/*
 * Inbound packet of type 23: a host string, a two-byte count, then that many name strings, each
 * paired with the host to form a BillInfo.
 */
package net.ixvevel;

import java.util.ArrayList;

import exceptions.DecodeException;
import com.quanenor.tma.model.BillInfo;

public class ListResponse extends Packet
{
    public ListResponse()
    {
        this.type = 23;
    }

    public String host = "";

    public ArrayList<BillInfo> entries = new ArrayList<BillInfo>();

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.host = Packet.readString(pb);
        // Zero entries leave the list empty. Entries are appended, not replaced.
        int numEntries = Packet.readShort(pb);
        for (int i = 0; i < numEntries; i++)
        {
            // Every entry is built with the host string read first.
            this.entries.add(Packet.readNamedEntry(pb, this.host));
        }
    }
}
