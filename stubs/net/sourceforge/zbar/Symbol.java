package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's symbol (the ZBar barcode library is not available here): one decoded code.
 */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The text the code holds. */
    public String getData() {
        return data;
    }
}
