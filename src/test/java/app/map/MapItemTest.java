/*
 * Checks that map items order themselves by descending sort order and take their equality and hash
 * code from that value alone. It also checks that an item keeps the map it is given once the
 * MapView has delivered it.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapItemTest {

    /**
     * An empty anonymous subclass is enough for these checks, since only the sort order is set.
     */
    private static MapItem item(long sortOrder) {
        MapItem item = new MapItem() {
        };
        item.setSortOrder(sortOrder);
        return item;
    }

    @Test
    public void itemsSortHighestFirstAndEqualBySortOrder() {
        List<MapItem> items = new ArrayList<>();
        items.add(item(1));
        items.add(item(-1));
        items.add(item(5));
        // After sorting, the order is 5, 1, -1, highest first.
        Collections.sort(items);
        assertEquals(5, items.get(0).getSortOrder());
        assertEquals(-1, items.get(2).getSortOrder());
        // Two separate items with the same sort order are equal and hash alike, while a different
        // order makes them unequal.
        assertEquals(item(3), item(3));
        assertEquals(item(3).hashCode(), item(3).hashCode());
        assertNotEquals(item(3), item(4));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        final MapboxMap[] ready = new MapboxMap[1];
        mapView.getMapAsync(map -> ready[0] = map);
        // Idling the main looper runs the work queued there, so the callback has had a chance to
        // fill ready[0] before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        MapItem onMap = item(2);
        // The MapView is attached before the map, and getMap must then return the same MapboxMap
        // instance.
        onMap.setMapView(mapView);
        onMap.setMap(ready[0]);
        assertSame(ready[0], onMap.getMap());
    }
}
