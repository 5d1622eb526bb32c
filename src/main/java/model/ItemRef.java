package model;

/**
 * A named item with a count and a value.
 */
public class ItemRef {
    public String name;
    public int count;
    public double value;
}
