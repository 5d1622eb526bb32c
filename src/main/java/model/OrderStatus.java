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

    /** Closed: 6 to 10 and 13; no other status follows. */
    public boolean isClosed() {
        // For example, 6, 9 and 13 are closed, while 11, 12 and the initial -1 are not.
        return (code >= 6 && code <= 10) || code == 13;
    }
}
