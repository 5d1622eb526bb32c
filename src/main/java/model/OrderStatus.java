package model;

/**
 * An order's status code.
 */
public class OrderStatus {
    // No real status has this code, so the first real status always differs from a new one.
    public int code = -1;

    public OrderStatus() {
    }

    public OrderStatus(int code) {
        this.code = code;
    }
}
