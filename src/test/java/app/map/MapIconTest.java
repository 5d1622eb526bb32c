/*
 * Checks that MapIcon refuses to report a scale before it has a bitmap, derives its scale from the
 * bitmap's density, and always hands out its bitmap and pixel bytes in ARGB_8888.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MapIconTest {

    @Test
    public void iconIsReadAsArgbAtItsDensity() throws Exception {
        MapIcon icon = new MapIcon();
        // getScale throws IllegalStateException while no bitmap is set.
        try {
            icon.getScale();
            fail();
        } catch (IllegalStateException expected) {
        }
        // Nothing in the app sets the icon's bitmap, so the test sets the field.
        Field field = MapIcon.class.getDeclaredField("bitmap");
        field.setAccessible(true);
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(320);
        field.set(icon, bitmap);
        // The scale is the density over Android's baseline of 160, so 320 / 160 gives 2.0.
        assertEquals(2.0f, icon.getScale(), 0);

        // An RGB_565 bitmap comes back as ARGB_8888, and its bytes count 4 per pixel, so 3 × 2 × 4
        // = 24.
        field.set(icon, Bitmap.createBitmap(3, 2, Bitmap.Config.RGB_565));
        assertEquals(Bitmap.Config.ARGB_8888, icon.getBitmap().getConfig());
        assertEquals(3 * 2 * 4, icon.toPixelBytes().length);
    }
}
