/*
 * Outbound packet of type 47 that serialises an item description. It writes a PlayerData template,
 * label, quantity and slot, a fixed-point weight, a stackable flag, an ItemRef origin, four
 * strings and two levels.
 */
package net.ixvevel;

import model.ItemRef;
import model.PlayerData;

public class ItemEntry extends Packet
{
    public ItemEntry()
    {
        this.type = 47;
    }

    public PlayerData template = new PlayerData();

    public String label = "";

    public int quantity = 0;

    public int slot = 0;

    public double weight = 0;

    public boolean stackable = false;

    public ItemRef origin = new ItemRef();

    public String comment = "";

    /**
     * name, category and icon start as null and must be set before encode, because writeString
     * cannot write null.
     */
    public String name;

    public String category;

    public int minLevel = 0;

    public int maxLevel = 1;

    public String icon;

    @Override
    public PacketBuffer encode()
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writePlayerData(template));
        ret.appendAll(Packet.writeString(label));
        // quantity and slot are written as two bytes each, so only their low 16 bits survive.
        ret.appendAll(Packet.writeShort(quantity));
        ret.appendAll(Packet.writeShort(slot));
        // weight is multiplied by a million and truncated to an int, so 2.5 is sent as 2500000.
        ret.appendAll(Packet.writeDouble(weight));
        ret.appendAll(Packet.encodeBoolean(stackable));
        ret.appendAll(Packet.writeItemRef(origin));
        ret.appendAll(Packet.writeString(comment));
        ret.appendAll(Packet.writeString(name));
        ret.appendAll(Packet.writeString(category));
        ret.appendAll(Packet.writeString(icon));
        // minLevel and maxLevel go last, after icon, as four-byte ints, so the wire order differs
        // from the declaration order.
        ret.appendAll(Packet.writeInt(minLevel));
        ret.appendAll(Packet.writeInt(maxLevel));
        return ret;
    }

}
