/*
 * Outbound packet of type 35 whose payload is text as a length-prefixed string written by
 * writeString.
 */
package net.ixvevel;

public class TextMessage extends Packet
{
    public TextMessage()
    {
        this.type = 35;
    }

    public String text = "";

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeString(text));
        return ret;
    }

}
