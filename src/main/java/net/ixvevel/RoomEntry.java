/*
 * Inbound packet of type 36: a two-byte room id, an ItemRef owner (name, count, fixed-point
 * value), then the room name.
 */
package net.ixvevel;

import exceptions.DecodeException;
import model.ItemRef;

public class RoomEntry extends Packet
{
    public RoomEntry()
    {
        this.type = 36;
    }

    public int roomId = 0;

    public ItemRef owner = new ItemRef();

    public String roomName = "";

    @Override
    public void decode(PacketBuffer pb) throws DecodeException
    {
        this.roomId = Packet.readShort(pb);
        this.owner = Packet.readItemRef(pb);
        this.roomName = Packet.readString(pb);
    }
}
