/*
 * Outbound packet of type 14 whose payload is exactly one PlayerData record, laid out by
 * writePlayerData.
 */
package net.ixvevel;

import model.PlayerData;

public class RecordOnly extends Packet
{
    public RecordOnly()
    {
        this.type = 14;
    }

    public PlayerData profile = new PlayerData();

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writePlayerData(profile));
        return ret;
    }
}
