package model;

/**
 * One price record: an id, a low and a high price and a flag byte.
 */
public class PricePoint {
    public int id;
    public double low;
    public double high;
    public int flag;
}
