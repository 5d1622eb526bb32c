/*
 * Outbound packet of type 44 carrying pingTime as eight big-endian bytes written by
 * DataOutputStream.writeLong.
 */
package net.ixvevel;

public class Ping extends Packet
{
    public Ping()
    {
        this.type = 44;
    }

    public long pingTime = 0;

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeLong(pingTime));
        return ret;
    }

}
