/*
 * Outbound packet of type 48. It encodes a PlayerData profile, count and limit as shorts, an
 * ItemRef and three strings, then rank and level as four-byte ints.
 */
package net.ixvevel;

import model.ItemRef;
import model.PlayerData;

public class SessionInfo extends Packet
{
    public SessionInfo()
    {
        this.type = 48;
    }

    public PlayerData profile = new PlayerData();

    public int count = 0;

    public int limit = 0;

    public ItemRef item = new ItemRef();

    public int rank = 0;

    /**
     * title, subtitle and note start as null and must be set before encode, because writeString
     * cannot encode null.
     */
    public String title;

    public String subtitle;

    public String note;

    public int level = 1;

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writePlayerData(profile));
        ret.appendAll(Packet.writeShort(count));
        ret.appendAll(Packet.writeShort(limit));
        ret.appendAll(Packet.writeItemRef(item));
        ret.appendAll(Packet.writeString(title));
        ret.appendAll(Packet.writeString(subtitle));
        ret.appendAll(Packet.writeString(note));
        // rank is written after the strings even though it is declared before them.
        ret.appendAll(Packet.writeInt(rank));
        ret.appendAll(Packet.writeInt(level));
        return ret;
    }

}
