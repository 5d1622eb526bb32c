package net.ixvevel;

import java.util.Date;

import model.OrderStatus;
import model.PlayerData;
import model.TaxiInfoCallback;

/**
 * Outbound packet of type 254 whose layout matches the SyncSnapshot decoder: date, revision, room
 * reference, profile, trade.
 */
public class TimedSummary extends Packet
{
    public Date updatedAt = new Date();

    public long revision = 0;

    public OrderStatus roomRef = new OrderStatus();

    public PlayerData profile = new PlayerData();

    public TaxiInfoCallback trade = new TaxiInfoCallback();

    public TimedSummary()
    {
        this.type = 254;
    }

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        // Dates are sent as 8-byte millisecond counts via writeLong.
        ret.appendAll(Packet.writeDate(updatedAt));
        ret.appendAll(Packet.writeLong(revision));
        ret.appendAll(Packet.writeRoomRef(roomRef));
        ret.appendAll(Packet.writePlayerData(profile));
        ret.appendAll(Packet.writeTrade(trade));
        return ret;
    }

}
