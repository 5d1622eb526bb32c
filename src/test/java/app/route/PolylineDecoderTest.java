/*
 * Checks that PolylineDecoder turns an encoded polyline into coordinates at six decimal places and
 * that an empty string yields no points.
 */
package app.route;

import static org.junit.Assert.assertEquals;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;

import java.util.List;

public class PolylineDecoderTest {

    @Test
    public void decodesDeltasAtSixDecimals() {
        // The well-known example polyline, read at 1e6 rather than 1e5 precision.
        List<LatLng> path = PolylineDecoder.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        // The decoded deltas add up along the path, so for example the second latitude is 3.85 +
        // 0.22 = 4.07.
        assertEquals(3, path.size());
        assertEquals(3.85, path.get(0).getLatitude(), 1e-9);
        assertEquals(-12.02, path.get(0).getLongitude(), 1e-9);
        assertEquals(4.07, path.get(1).getLatitude(), 1e-9);
        assertEquals(-12.095, path.get(1).getLongitude(), 1e-9);
        assertEquals(4.3252, path.get(2).getLatitude(), 1e-9);
        assertEquals(-12.6453, path.get(2).getLongitude(), 1e-9);
        // An empty input gives an empty list rather than an error.
        assertEquals(0, PolylineDecoder.decode("").size());
    }
}
