/*
 * Builds the payload by appending each field's encoded bytes in turn to one PacketBuffer. The taxi
 * record is written with its trailing note, which matches what readTaxiInfo expects.
 */
package net.ixvevel;

import java.util.Date;

import model.OrderStatus;
import model.PlayerData;
import model.TaxiInfoCallback;

/**
 * Outbound packet of type 254 whose layout matches the SyncSnapshot decoder: date, revision, order
 * status, profile, taxi.
 */
public class TimedSummary extends Packet
{
    public Date updatedAt = new Date();

    public long revision = 0;

    public OrderStatus orderStatus = new OrderStatus();

    public PlayerData profile = new PlayerData();

    public TaxiInfoCallback taxi = new TaxiInfoCallback();

    public TimedSummary()
    {
        this.type = 254;
    }

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        // updatedAt is sent as epoch milliseconds in eight bytes and must not be null.
        ret.appendAll(Packet.writeDate(updatedAt));
        ret.appendAll(Packet.writeLong(revision));
        // The order status takes two bytes, holding only its code.
        ret.appendAll(Packet.writeOrderStatus(orderStatus));
        ret.appendAll(Packet.writePlayerData(profile));
        ret.appendAll(Packet.writeTaxiInfo(taxi));
        return ret;
    }

}
