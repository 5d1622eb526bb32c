/*
 * Wraps a bitmap and a label for map items. It exposes the bitmap in ARGB_8888, its density scale
 * relative to the default density, and its raw pixels as bytes. getScale and toPixelBytes throw
 * IllegalStateException while the bitmap is null.
 */
package app.map;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

/**
 * Utility class for MapItems
 */
@Deprecated
public class MapIcon
{
    private Bitmap bitmap;
    private String label;

    public Bitmap getBitmap() {
        // A bitmap in any other config is replaced by an immutable ARGB_8888 copy. The copy is
        // kept, so the conversion happens only once.
        if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return bitmap;
    }

    public String getLabel() {
        return label;
    }

    public float getScale() {
        if (bitmap == null) {
            throw new IllegalStateException("Required to set a Icon before calling getScale");
        }
        int density = bitmap.getDensity();
        if (density == Bitmap.DENSITY_NONE) {
            density = DisplayMetrics.DENSITY_DEFAULT;
        }
        // For example, density 320 gives 2.0. DENSITY_NONE is treated as the default of 160 and
        // gives 1.0.
        return density / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    public byte[] toPixelBytes() {
        if (bitmap == null) {
            throw new IllegalStateException("Required to set a Icon before calling toBytes");
        }
        // The buffer is sized as row bytes times height, which fits the output of
        // copyPixelsToBuffer. The bitmap's own config is used, not the ARGB_8888 conversion done
        // in getBitmap.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        app.map.MapIcon mapIcon = (app.map.MapIcon) o;
        return !(!bitmap.equals(mapIcon.bitmap) || !label.equals(mapIcon.label));

    }

    @Override
    public int hashCode() {
        int result;
        result = ((bitmap != null) ? bitmap.hashCode() : 0);
        // A null label leaves the bitmap hash unchanged. Otherwise the bitmap hash is multiplied
        // by 31 and the label hash is added.
        result = ((label != null) ? (31 * result) + label.hashCode() : result);
        return result;
    }
}
