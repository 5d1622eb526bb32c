/*
 * Inbound packet of type 26 holding PlayerData records that follow a two-byte count.
 */
package net.ixvevel;

import java.util.ArrayList;

import exceptions.DecodeException;
import model.PlayerData;

public class BatchResult extends Packet
{
    public BatchResult()
    {
        this.type = 26;
    }

    public ArrayList<PlayerData> profiles = new ArrayList<PlayerData>();

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        // The count is unsigned, from 0 to 65535. Zero leaves profiles empty, and records are
        // appended to the existing list.
        int numEntries = Packet.readShort(pb);
        for (int i = 0; i < numEntries; i++)
            this.profiles.add(Packet.readPlayerData(pb));
    }
}
