package net.ixvevel;

import exceptions.DecodeException;

/**
 * Inbound packet of type 49 with no payload.
 */
public class ExtendedPacket extends Packet
{
    public ExtendedPacket()
    {
        this.type = 49;
    }

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        // Nothing follows the type on the wire.
    }
}
