package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for ZBar's image scanner (the ZBar barcode library is not available here): the
 * decoding is handed to ZXing core, which reads the luminance plane of a "Y800" image.
 */
public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    /**
     * ZBar's densities set how many rows and columns its line scanner reads; ZXing always reads
     * the whole image, so there is nothing to set.
     */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Scans the image and returns how many codes were found; getResults gives them. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            // Finds at most one code per frame; ZBar reports every code it sees.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        } catch (ReaderException e) {
            // a code was seen but could not be read
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
