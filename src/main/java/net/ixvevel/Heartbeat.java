/*
 * Inbound packet of type 15, decoded as a two-byte sequence number followed by an eight-byte
 * sentAt value.
 */
package net.ixvevel;

import exceptions.DecodeException;

public class Heartbeat extends Packet
{
    public Heartbeat()
    {
        this.type = 15;
    }

    public int sequence = 0;

    public long sentAt = 0;

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.sequence = Packet.readShort(pb);
        this.sentAt = Packet.readLong(pb);
    }
}
