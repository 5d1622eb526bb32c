/*
 * Inbound packet of type 6, decoded as a two-byte error code followed by a full PlayerData record.
 */
package net.ixvevel;

import exceptions.DecodeException;
import model.PlayerData;

public class ErrorReport extends Packet
{
    public ErrorReport()
    {
        this.type = 6;
    }

    public int errorCode = 0;

    public PlayerData details = new PlayerData();

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.errorCode = Packet.readShort(pb);
        // The decoded record replaces the default details object.
        this.details = Packet.readPlayerData(pb);
    }
}
