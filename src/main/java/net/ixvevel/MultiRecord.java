/*
 * Inbound packet of type 21: a two-byte total, then a two-byte count and that many PlayerData
 * records.
 */
package net.ixvevel;

import java.util.ArrayList;

import exceptions.DecodeException;
import model.PlayerData;

public class MultiRecord extends Packet
{

    public MultiRecord()
    {
        this.type = 21;
    }

    public int total = 0;

    public ArrayList<PlayerData> profiles = new ArrayList<PlayerData>();

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.total = Packet.readShort(pb);
        // total and the list length are separate wire values, and the loop follows numEntries, not
        // total.
        int numEntries = Packet.readShort(pb);
        for (int i = 0; i < numEntries; i++)
        {
            this.profiles.add(Packet.readPlayerData(pb));
        }
    }
}
