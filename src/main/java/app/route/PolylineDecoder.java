/*
 * Decodes a path in the encoded polyline format at six-digit precision into map coordinates.
 */
package app.route;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineDecoder {

    /**
     * Decodes an encoded path string into a sequence of LatLngs.
     */
    public static List<LatLng> decode(String encodedPath) {
        int len = encodedPath.length();
        final List<LatLng> path = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;

        // Each pass reads a latitude delta, then a longitude delta; a trailing half point makes
        // charAt throw.
        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                b = encodedPath.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // Zigzag decoding makes odd values negative. Example: "A@" gives 65-63=2 and then 1,
            // so lat +1 and lng -1, i.e. (0.000001, -0.000001).
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedPath.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Deltas accumulate, so each point is relative to the previous one.
            LatLng p = new LatLng((((double) lat / 1E6)),
                    (((double) lng / 1E6)));

            path.add(p);
        }
        return path;
    }
}
