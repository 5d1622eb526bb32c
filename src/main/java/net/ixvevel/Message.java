/*
 * Outbound packet of type 20 whose only payload is body, written as a two-byte-length-prefixed
 * modified UTF-8 string.
 */
package net.ixvevel;

public class Message extends Packet
{
    public Message()
    {
        this.type = 20;
    }

    public String body = "";

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeString(body));
        return ret;
    }

}
