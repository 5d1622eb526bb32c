/*
 * Decodes a price quote reply. The taxi record is read with readTaxiInfo, so the trailing note
 * string must be present on the wire.
 */
package net.ixvevel;

import exceptions.DecodeException;
import model.Bounds;
import model.TaxiInfoCallback;

/**
 * Inbound packet of type 28: quantity, full taxi record, then bounds.
 */
public class PriceQuote extends Packet
{
    public PriceQuote()
    {
        this.type = 28;
    }

    public int quantity = 0;

    public TaxiInfoCallback taxi = new TaxiInfoCallback();

    public Bounds bounds = new Bounds();

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.quantity = Packet.readShort(pb);
        this.taxi = Packet.readTaxiInfo(pb);
        // Bounds holds one value read by readDouble: four bytes divided by a million, so 1500000
        // becomes 1.5.
        this.bounds = Packet.readBounds(pb);
    }
}
