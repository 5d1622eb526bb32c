package net.ixvevel;

import model.OrderStatus;

/**
 * Outbound packet of type 3: an 8-byte event time followed by a 2-byte order status.
 */
public class Notification extends Packet
{
    public Notification()
    {
        this.type = 3;
    }

    public long eventTime = 0;

    public OrderStatus orderStatus = new OrderStatus();

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeLong(eventTime));
        ret.appendAll(Packet.writeOrderStatus(orderStatus));
        return ret;
    }

}
