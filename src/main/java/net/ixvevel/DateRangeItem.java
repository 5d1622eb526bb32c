/*
 * Outbound packet of type 22 that encodes a title string followed by start and end dates.
 */
package net.ixvevel;

import java.util.Date;

public class DateRangeItem extends Packet
{
    public DateRangeItem()
    {
        this.type = 22;
    }

    public String title = "";

    public Date start = new Date();

    public Date end = new Date();

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeString(this.title));
        // Each date is written as its epoch milliseconds in eight big-endian bytes.
        ret.appendAll(Packet.writeDate(this.start));
        ret.appendAll(Packet.writeDate(this.end));
        return ret;
    }

}
