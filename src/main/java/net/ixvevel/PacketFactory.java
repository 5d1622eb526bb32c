/*
 * Maps a numeric packet type to a new instance of the matching Packet subclass, then fills that
 * instance by calling its decode on the given buffer. The factory is one shared object reached
 * through INSTANCE or getInstance. It keeps no state of its own, so each create call depends only
 * on its arguments.
 */
package net.ixvevel;

import exceptions.DecodeException;
import exceptions.UnknownPacketException;

/**
 * Produces instances of Packets
 */

public class PacketFactory
{
    // Holds the single instance of Factory
    public static PacketFactory INSTANCE = new PacketFactory();

    // Private constructor to enforce singleton pattern
    private PacketFactory()
    {

    }

    /**
     * Retrieves the PacketFactory instance
     */
    public synchronized static PacketFactory getInstance()
    {
        // Returns the object created when the class is loaded.
        return INSTANCE;
    }

    /**
     * Instantiates the appropriate Packet subclass based on type
     */
    public Packet create(int type, PacketBuffer pb)
            throws UnknownPacketException, DecodeException
    {
        Packet ret;

        // Any type not listed, for example 0, 1 or 13, reaches the default and raises
        // UnknownPacketException before any byte is read.
        switch (type)
        {

        case 2:
            ret = new AuthResult();
            break;

        case 3:
            ret = new Notification();
            break;

        case 4:
            ret = new Acknowledgement();
            break;

        case 5:
            ret = new TimeStamp();
            break;

        case 6:
            ret = new ErrorReport();
            break;

        case 11:
            ret = new EmptyMessage();
            break;

        case 12:
            ret = new RecordList();
            break;

        case 14:
            ret = new RecordOnly();
            break;

        case 15:
            ret = new Heartbeat();
            break;

        case 20:
            ret = new Message();
            break;

        case 21:
            ret = new MultiRecord();
            break;

        case 22:
            ret = new DateRangeItem();
            break;

        case 23:
            ret = new ListResponse();
            break;

        case 25:
            ret = new DatedNote();
            break;

        case 26:
            ret = new BatchResult();
            break;

        case 27:
            ret = new PriceUpdate();
            break;

        case 28:
            ret = new PriceQuote();
            break;

        case 35:
            ret = new TextMessage();
            break;

        case 36:
            ret = new RoomEntry();
            break;

        case 44:
            ret = new Ping();
            break;

        case 45:
            ret = new ExtendedStatus();
            break;

        case 47:
            ret = new ItemEntry();
            break;

        case 48:
            ret = new SessionInfo();
            break;

        case 49:
            ret = new ExtendedPacket();
            break;

        case 254:
            ret = new TimedSummary();
            break;

        // SyncSnapshot reads the same sequence that TimedSummary writes: date, long, order status,
        // profile, taxi with note.
        case 255:
            ret = new SyncSnapshot();
            break;

        default: // Unknown Packets
            throw new UnknownPacketException();
        }
        // Decoding consumes bytes from pb. The classes here that override only encode, such as
        // Ping or TimeStamp, inherit a decode that throws DecodeException. A buffer that runs
        // short also raises DecodeException, and the partly filled packet is never returned.
        ret.decode(pb);
        return ret;
    }
}
