package model;

/**
 * A single fixed-point bound carried by price packets.
 */
public class Bounds {
    public double value;
}
