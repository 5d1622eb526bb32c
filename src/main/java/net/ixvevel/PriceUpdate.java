/*
 * Outbound packet of type 27 encoding a two-byte quantity, a timestamp as eight-byte epoch
 * milliseconds, and low and high prices.
 */
package net.ixvevel;

import java.util.Date;

public class PriceUpdate extends Packet
{
    public PriceUpdate()
    {
        this.type = 27;
    }

    public int quantity = 0;

    public Date timestamp = new Date();

    public double low = 0;

    public double high = 0;

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeShort(this.quantity));
        ret.appendAll(Packet.writeDate(this.timestamp));
        // Prices are fixed-point, so 1.25 is sent as 1250000. Values beyond about plus or minus
        // 2147.48 clamp at the int limits.
        ret.appendAll(Packet.writeDouble(this.low));
        ret.appendAll(Packet.writeDouble(this.high));
        return ret;
    }

}
