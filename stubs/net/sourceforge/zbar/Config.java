package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's scanner settings (the ZBar barcode library is not available here): the
 * settings the app passes to ImageScanner.setConfig.
 */
public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
