package net.ixvevel;

import java.util.Date;

import exceptions.DecodeException;
import model.OrderStatus;
import model.PlayerData;
import model.TaxiInfoCallback;

/**
 * Inbound packet of type 255; its decode mirrors the write order used by TimedSummary.
 */
public class SyncSnapshot extends Packet
{
    public OrderStatus orderStatus = new OrderStatus();

    public TaxiInfoCallback taxi = new TaxiInfoCallback();

    public PlayerData profile = new PlayerData();

    public Date timestamp = new Date();

    public long version = 0;

    public SyncSnapshot()
    {
        this.type = 255;
    }

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        // Timestamp and version come first on the wire, then order status, profile and the full
        // taxi record including its note.
        this.timestamp = Packet.readDate(pb);
        this.version = Packet.readLong(pb);
        this.orderStatus = Packet.readOrderStatus(pb);
        this.profile = Packet.readPlayerData(pb);
        this.taxi = Packet.readTaxiInfo(pb);
    }
}
