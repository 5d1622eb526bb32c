/*
 * Outbound packet of type 25 that encodes a note text followed by two dates.
 */
package net.ixvevel;

import java.util.Date;

public class DatedNote extends Packet
{

    public DatedNote()
    {
        this.type = 25;
    }

    public String text = "";

    public Date createdAt = new Date();

    public Date expiresAt = new Date();

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        // text must not be null and must encode to at most 65535 bytes, or writeString throws.
        ret.appendAll(Packet.writeString(text));
        ret.appendAll(Packet.writeDate(createdAt));
        ret.appendAll(Packet.writeDate(expiresAt));
        return ret;
    }

}
