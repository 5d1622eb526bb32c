/*
 * Inbound packet of type 12: a two-byte count followed by that many PricePoint entries.
 */
package net.ixvevel;

import java.util.ArrayList;

import exceptions.DecodeException;
import model.PricePoint;

public class RecordList extends Packet
{
    public RecordList()
    {
        this.type = 12;
    }

    public ArrayList<PricePoint> records = new ArrayList<PricePoint>();

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        int numEntries = Packet.readShort(pb);
        for (int i = 0; i < numEntries; i++)
        {
            // Each PricePoint takes 11 bytes: a short id, two four-byte fixed-point doubles and
            // one flag byte.
            this.records.add(Packet.readPricePoint(pb));
        }
    }
}
