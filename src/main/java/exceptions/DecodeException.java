package exceptions;

/**
 * Thrown when a packet's bytes cannot be read as its documented layout.
 */
public class DecodeException extends Exception {
}
