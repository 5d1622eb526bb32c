package net.ixvevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import exceptions.DecodeException;
import com.quanenor.tma.model.BillInfo;
import model.Bounds;
import model.ItemRef;
import model.OrderStatus;
import model.PlayerData;
import model.PricePoint;
import model.TaxiInfoCallback;

/**
 * Represents a packet
 */

public class Packet
{
    // Type of packet
    protected int type;

    /**
     * Parses and returns a new Bounds object
     */
    public static Bounds readBounds(PacketBuffer pb)
            throws DecodeException
    {
        Bounds ret = new Bounds();
        // Bounds is a single fixed-point value, 4 bytes on the wire.
        ret.value = Packet.readDouble(pb);
        return ret;
    }

    /**
     * Parses and returns a new PricePoint object
     */
    public static PricePoint readPricePoint(PacketBuffer pb)
            throws DecodeException
    {
        PricePoint ret = new PricePoint();
        ret.id = Packet.readShort(pb);
        ret.low = Packet.readDouble(pb);
        ret.high = Packet.readDouble(pb);
        // The flag is one unsigned byte, 0..255.
        ret.flag = Packet.readByte(pb);
        return ret;
    }

    /**
     * Parses and returns a new BillInfo object
     */
    public static BillInfo readNamedEntry(PacketBuffer pb, String host)
            throws DecodeException
    {
        // Only the entry name is on the wire; the host comes from the caller.
        return new BillInfo(Packet.readString(pb), host);
    }

    /**
     * Creates a new PacketBuffer from a boolean
     */
    public static PacketBuffer encodeBoolean(boolean b)
    {
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b_out);
        try
        {
            // writeBoolean emits 1 for true and 0 for false.
            out.writeBoolean(b);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new PacketBuffer(b_out.toByteArray());
    }

    /**
     * Reads a byte from a PacketBuffer
     */
    public static int readByte(PacketBuffer pb)
            throws DecodeException
    {
        // Guards against takeByte returning -1 on an empty buffer.
        if (pb.size() < 1)
            throw new DecodeException();
        return pb.takeByte();
    }

    /**
     * Creates a new PacketBuffer from a byte
     */
    public static PacketBuffer encodeByte(int b)
    {
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b_out);
        try
        {
            out.writeByte(b);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new PacketBuffer(b_out.toByteArray());
    }

    /**
     * Parses and returns a new Date object
     */
    public static Date readDate(PacketBuffer pb)
            throws DecodeException
    {
        // Stored as milliseconds since the epoch.
        return new Date(Packet.readLong(pb));
    }

    /**
     * Prepares a new PacketBuffer from a Date object
     */
    public static PacketBuffer writeDate(Date date)
    {
        // Throws NullPointerException on a null date.
        return Packet.writeLong(date.getTime());
    }

    /**
     * Parses and returns a new ItemRef object
     */
    public static ItemRef readItemRef(PacketBuffer pb)
            throws DecodeException
    {
        ItemRef ret = new ItemRef();
        ret.name = Packet.readString(pb);
        ret.count = Packet.readShort(pb);
        ret.value = Packet.readDouble(pb);
        return ret;
    }

    /**
     * Prepares a new PacketBuffer from a ItemRef object
     */
    public static PacketBuffer writeItemRef(ItemRef itemRef)
    {
        PacketBuffer ret = new PacketBuffer();
        // Order name, count, value must match readItemRef.
        ret.appendAll(Packet.writeString(itemRef.name));
        ret.appendAll(Packet.writeShort(itemRef.count));
        ret.appendAll(Packet.writeDouble(itemRef.value));
        return ret;
    }

    /**
     * Parses and returns a double
     */
    public static double readDouble(PacketBuffer pb)
            throws DecodeException
    {
        // Fixed point with six decimals: raw 12345678 reads as 12.345678.
        return (double) Packet.readInt(pb) / 1e6;
    }

    /**
     * Prepares a new PacketBuffer from a double value
     */
    public static PacketBuffer writeDouble(double doub)
    {
        // Scaled by 1e6 and truncated toward zero, so precision beyond six decimals is lost and
        // magnitudes above about 2147.48 overflow the int; 12.3456789 is sent as 12345678.
        return Packet.writeInt((int) (doub * 1e6));
    }

    /**
     * Parses and returns an int value
     */
    public static int readInt(PacketBuffer pb)
            throws DecodeException
    {
        // The size check covers all four takeByte calls, so none returns -1.
        if (pb.size() < 4) // min bytes
            throw new DecodeException();
        // Big-endian: bytes 0x00 0x00 0x01 0x02 give 258; the long arithmetic then truncates to
        // int, so 0xFF 0xFF 0xFF 0xFF gives -1.
        int ret = (int) (pb.takeByte() * 256l + pb.takeByte());
        ret = (int) (ret * 256l + pb.takeByte());
        ret = (int) (ret * 256l + pb.takeByte());
        return ret;
    }

    /**
     * Prepares a new PacketBuffer from a int value
     */
    public static PacketBuffer writeInt(int i)
    {
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b_out);
        try
        {
            // DataOutputStream writes four bytes, high byte first, which readInt reverses.
            out.writeInt(i);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new PacketBuffer(b_out.toByteArray());
    }

    /**
     * Parses and returns a long value
     */
    public static long readLong(PacketBuffer pb)
            throws DecodeException
    {
        // Eight bytes are required up front, and all eight are consumed below.
        if (pb.size() < 8) // min bytes
            throw new DecodeException();
        // Big-endian accumulation, each step shifting left by one byte.
        long ret = (pb.takeByte() * 256l + pb.takeByte());
        ret = (ret * 256l + pb.takeByte());
        ret = (ret * 256l + pb.takeByte());
        ret = (ret * 256l + pb.takeByte());
        ret = ret * 256l + pb.takeByte();
        ret = ret * 256l + pb.takeByte();
        ret = ret * 256l + pb.takeByte();
        return ret;
    }

    /**
     * Prepares a new PacketBuffer from a long value
     */
    public static PacketBuffer writeLong(long l)
    {
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b_out);
        try
        {
            out.writeLong(l);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new PacketBuffer(b_out.toByteArray());
    }

    /**
     * Parses and returns a new PlayerData object
     */
    public static PlayerData readPlayerData(PacketBuffer pb)
            throws DecodeException
    {
        // Field order here must match writePlayerData exactly, because nothing on the wire
        // separates fields.
        PlayerData ret = new PlayerData();
        ret.id = Packet.readLong(pb);
        // The status is a 2-byte value placed right after the 8-byte id.
        ret.status = Packet.readOrderStatus(pb);
        ret.name = Packet.readString(pb);
        ret.title = Packet.readString(pb);
        ret.description = Packet.readString(pb);
        ret.address = Packet.readString(pb);
        ret.city = Packet.readString(pb);
        ret.region = Packet.readString(pb);
        ret.latitude = Packet.readDouble(pb);
        ret.longitude = Packet.readDouble(pb);
        ret.contact = Packet.readString(pb);
        ret.category = Packet.readString(pb);
        ret.comment = Packet.readString(pb);
        ret.targetLatitude = Packet.readDouble(pb);
        ret.targetLongitude = Packet.readDouble(pb);
        ret.createdAt = Packet.readDate(pb);
        ret.updatedAt = Packet.readDate(pb);
        ret.reference = Packet.readString(pb);
        ret.source = Packet.readString(pb);
        ret.extra = Packet.readString(pb);
        // The amount is a raw 4-byte int, not the fixed-point double format.
        ret.amount = Packet.readInt(pb);
        ret.note = Packet.readString(pb);
        return ret;
    }

    /**
     * Prepares a new PacketBuffer from a PlayerData object
     */
    public static PacketBuffer writePlayerData(PlayerData playerData)
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeLong(playerData.id));
        ret.appendAll(Packet.writeOrderStatus(playerData.status));
        ret.appendAll(Packet.writeString(playerData.name));
        ret.appendAll(Packet.writeString(playerData.title));
        ret.appendAll(Packet.writeString(playerData.description));
        ret.appendAll(Packet.writeString(playerData.address));
        ret.appendAll(Packet.writeString(playerData.city));
        ret.appendAll(Packet.writeString(playerData.region));
        ret.appendAll(Packet.writeDouble(playerData.latitude));
        ret.appendAll(Packet.writeDouble(playerData.longitude));
        ret.appendAll(Packet.writeString(playerData.contact));
        ret.appendAll(Packet.writeString(playerData.category));
        ret.appendAll(Packet.writeString(playerData.comment));
        ret.appendAll(Packet.writeDouble(playerData.targetLatitude));
        ret.appendAll(Packet.writeDouble(playerData.targetLongitude));
        ret.appendAll(Packet.writeDate(playerData.createdAt));
        ret.appendAll(Packet.writeDate(playerData.updatedAt));
        ret.appendAll(Packet.writeString(playerData.reference));
        ret.appendAll(Packet.writeString(playerData.source));
        ret.appendAll(Packet.writeString(playerData.extra));
        // The cast truncates amount to 32 bits.
        ret.appendAll(Packet.writeInt((int) playerData.amount));
        ret.appendAll(Packet.writeString(playerData.note));
        return ret;
    }

    /**
     * Parses and returns a new OrderStatus object
     */
    public static OrderStatus readOrderStatus(PacketBuffer pb)
            throws DecodeException
    {
        OrderStatus orderStatus = new OrderStatus();
        // OrderStatus is carried as one unsigned 2-byte value.
        orderStatus.code = Packet.readShort(pb);
        return orderStatus;
    }

    /**
     * Prepares a new PacketBuffer from a OrderStatus object
     */
    public static PacketBuffer writeOrderStatus(OrderStatus orderStatus)
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeShort(orderStatus.code));
        return ret;
    }

    /**
     * Parses and returns a short value
     */
    public static int readShort(PacketBuffer pb)
            throws DecodeException
    {
        // Both bytes are checked together; the result is unsigned 0..65535, so negative shorts
        // come back as large positives.
        if (pb.size() < 2) // min bytes
            throw new DecodeException();

        // Big-endian: 0x01 0x02 yields 258.
        int ret = pb.takeByte() * 256;
        ret += pb.takeByte();
        return ret;
    }

    /**
     * Prepares a new PacketBuffer from a short value
     */
    public static PacketBuffer writeShort(int i)
    {
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b_out);
        try
        {
            // Only the low 16 bits are written; 65536 becomes 0, and -1 reads back as 65535.
            out.writeShort(i);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new PacketBuffer(b_out.toByteArray());
    }

    /**
     * Parses and returns a String value
     */
    public static String readString(PacketBuffer pb)
            throws DecodeException
    {
        // The 2-byte length prefix is the one written by writeUTF; a zero length gives an empty
        // string.
        int lenStr = Packet.readShort(pb);
        byte[] arrayStr = new byte[lenStr];
        for (int i = 0; i < lenStr; i++)
        {
            // Each byte is bounds-checked, so a truncated string raises DecodeException instead of
            // reading past the end.
            arrayStr[i] = (byte) Packet.readByte(pb);
        }
        String ret;
        try
        {
            // writeUTF emits modified UTF-8, which differs from standard UTF-8 for U+0000 and
            // supplementary characters, so readUTF reads it back, with the length in front again.
            PacketBuffer utf = Packet.writeShort(lenStr);
            utf.appendAll(new PacketBuffer(arrayStr));
            ret = new DataInputStream(new ByteArrayInputStream(utf.toByteArray())).readUTF();
        }
        catch (IOException e)
        {
            // Bytes that are not modified UTF-8 are read as standard UTF-8.
            ret = new String(arrayStr, StandardCharsets.UTF_8);
        }
        return ret;
    }

    /**
     * Prepares a new PacketBuffer from a String value
     */
    public static PacketBuffer writeString(String toStr)
    {
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b_out);
        try
        {
            // writeUTF throws on null and on encodings over 65535 bytes; the latter is thrown on
            // to the caller, as no length prefix can hold it and the packet would be misaligned.
            out.writeUTF(toStr);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("string too long for a packet", e);
        }
        return new PacketBuffer(b_out.toByteArray());
    }

    /**
     * Parses the current packet and returns a TaxiInfoCallback object,
     * without its trailing string field
     */
    public static TaxiInfoCallback readTaxiInfoShort(PacketBuffer pb)
            throws DecodeException
    {
        // Same layout as readTaxiInfo but stops before the trailing note string.
        TaxiInfoCallback taxi = new TaxiInfoCallback();
        taxi.id = Packet.readShort(pb);
        taxi.driverName = Packet.readString(pb);
        taxi.carName = Packet.readString(pb);
        taxi.phoneNumber = Packet.readString(pb);
        taxi.latitude = Packet.readDouble(pb);
        taxi.longitude = Packet.readDouble(pb);
        taxi.kind = Packet.readShort(pb);
        return taxi;
    }

    /**
     * Parses the current packet and returns a TaxiInfoCallback object
     */
    public static TaxiInfoCallback readTaxiInfo(PacketBuffer pb)
            throws DecodeException
    {
        // Order matches writeTaxiInfo, including the trailing note.
        TaxiInfoCallback taxi = new TaxiInfoCallback();
        taxi.id = Packet.readShort(pb);
        taxi.driverName = Packet.readString(pb);
        taxi.carName = Packet.readString(pb);
        taxi.phoneNumber = Packet.readString(pb);
        taxi.latitude = Packet.readDouble(pb);
        taxi.longitude = Packet.readDouble(pb);
        taxi.kind = Packet.readShort(pb);
        taxi.note = Packet.readString(pb);
        return taxi;
    }

    /**
     * Prepares a new PacketBuffer from a TaxiInfoCallback object
     */
    public static PacketBuffer writeTaxiInfo(TaxiInfoCallback taxi)
    {
        PacketBuffer ret = new PacketBuffer();
        ret.appendAll(Packet.writeShort(taxi.id));
        ret.appendAll(Packet.writeString(taxi.driverName));
        ret.appendAll(Packet.writeString(taxi.carName));
        ret.appendAll(Packet.writeString(taxi.phoneNumber));
        ret.appendAll(Packet.writeDouble(taxi.latitude));
        ret.appendAll(Packet.writeDouble(taxi.longitude));
        ret.appendAll(Packet.writeShort(taxi.kind));
        ret.appendAll(Packet.writeString(taxi.note));
        return ret;
    }

    /**
     * Decodes a Packet from a PacketBuffer
     */
    public void decode(PacketBuffer pb)
            throws DecodeException
    {
        // default impl, should be overridden
        throw new DecodeException();
    }

    /**
     * Encodes the Packet into a PacketBuffer
     */
    public PacketBuffer encode()
    {
        // default impl, should be overridden
        return new PacketBuffer();
    }

    /**
     * Returns the type of Packet
     */
    public int getType()
    {
        return type;
    }
}
