/*
 * Inbound packet of type 2, decoded as a two-byte code, then an eight-byte expiry, then a
 * length-prefixed token string, in that order.
 */
package net.ixvevel;

import exceptions.DecodeException;

public class AuthResult extends Packet
{
    public AuthResult()
    {
        this.type = 2;
    }

    public int code = 0;

    public String token = new String();

    public long expiry = 0;

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.code = Packet.readShort(pb);
        this.expiry = Packet.readLong(pb);
        this.token = Packet.readString(pb);
    }
}
