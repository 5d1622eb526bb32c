package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's image (the ZBar barcode library is not available here): a frame of the
 * given size in the "Y800" format the app passes, one luminance byte per pixel.
 */
public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
