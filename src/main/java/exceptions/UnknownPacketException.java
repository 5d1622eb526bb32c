package exceptions;

/**
 * Thrown for a packet type that PacketFactory does not know.
 */
public class UnknownPacketException extends Exception {
}
