package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's image (the ZBar barcode library is not available here): a frame of the
 * given size and format, e.g. "Y800", one luminance byte per pixel.
 */
public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
