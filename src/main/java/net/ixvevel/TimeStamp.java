/*
 * Outbound packet of type 5 carrying time as eight big-endian bytes through writeLong.
 */
package net.ixvevel;

public class TimeStamp extends Packet
{
    public TimeStamp()
    {
        this.type = 5;
    }

    public long time = 0;

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeLong(time));
        return ret;
    }
}
