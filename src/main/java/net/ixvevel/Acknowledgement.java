/*
 * Inbound packet of type 4 whose decoder reads one two-byte big-endian unsigned value into
 * ackSequence.
 */
package net.ixvevel;

import exceptions.DecodeException;

public class Acknowledgement extends Packet
{
    public Acknowledgement()
    {
        this.type = 4;
    }

    public int ackSequence = 0;

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.ackSequence = Packet.readShort(pb);
    }
}
