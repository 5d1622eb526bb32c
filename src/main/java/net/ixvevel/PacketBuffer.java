package net.ixvevel;

import java.util.Vector;

/**
 * Represents the data portion of a packet
 */

public class PacketBuffer
{
    // Data portion of a packet
    private Vector<Integer> bytes = new Vector<Integer>();

    /**
     * Helper method to read a byte at a given offset
     */
    public int byteAt(int offset)
    {
        // An empty buffer yields 0 here, but a non-empty one with an out-of-range offset throws
        // from Vector.
        if(bytes.size() <= 0)
            return 0;
        return bytes.elementAt(offset);
    }

    /**
     * Pulls a byte off the buffer
     */
    public int takeByte()
    {
        // Removes from the front, so each read shifts the whole vector; reads are O(n) per byte.
        Integer ret = null;
        if (bytes.size() > 0)
        {
            ret = bytes.firstElement();
            bytes.removeElementAt(0);
            // Masks to 0..255, so callers always get an unsigned byte value.
            return (char) ret.intValue() & (char) 0x00ff;
        }
        // -1 signals an empty buffer; the Packet readers check size first so they never see it.
        return -1;
    }

    /**
     * Adds a byte to the buffer
     */
    public void addByte(int b)
    {
        // Only the low 8 bits are kept; 0x1FF is stored as 255.
        bytes.addElement(new Integer(b & 0x00ff));
    }

    /**
     * Adds a series of bytes to the end of the buffer
     */
    public void appendAll(PacketBuffer toAppend)
    {
        for (int i = 0; i < toAppend.size(); i++)
        {
            bytes.addElement(new Integer(toAppend.byteAt(i)));
        }
    }

    /**
     * Adds a series of bytes to the front of the buffer
     */
    public void prependAll(PacketBuffer toPrepend)
    {
        // Iterates backwards, inserting each byte at index 0, so the prepended bytes keep their
        // original order.
        for (int i = toPrepend.size() - 1; i >= 0; i--)
        {
            bytes.insertElementAt(new Integer(toPrepend.byteAt(i)), 0);
        }
    }

    /**
     * Returns the size of the buffer
     */
    public int size()
    {
        return bytes.size();
    }

    /**
     * Prepares a byte[] version of this buffer
     */
    public byte[] toByteArray()
    {
        byte[] ret = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++)
        {
            ret[i] = (byte) ((int) bytes.elementAt(i) & 0x00ff);
        }
        return ret;
    }

    public PacketBuffer()
    {

    }

    /**
     * Prepares a new PacketBuffer, populating with a byte[]
     */
    public PacketBuffer(byte[] rawBytes)
    {
        for (int i = 0; i < rawBytes.length; i++)
        {
            // Masking to 0..255 turns a signed byte -1 into 255.
            bytes.addElement(new Integer((char) rawBytes[i] & (char) 0x00ff));
        }
    }
}
