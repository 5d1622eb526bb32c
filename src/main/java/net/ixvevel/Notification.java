package net.ixvevel;

import model.OrderStatus;

/**
 * Outbound packet of type 3: an 8-byte event time followed by a 2-byte room reference.
 */
public class Notification extends Packet
{
    public Notification()
    {
        this.type = 3;
    }

    public long eventTime = 0;

    public OrderStatus room = new OrderStatus();

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeLong(eventTime));
        ret.appendAll(Packet.writeRoomRef(room));
        return ret;
    }

}
