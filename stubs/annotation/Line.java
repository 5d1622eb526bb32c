package annotation;

import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox annotation plugin's Line (the map renderer is not rebuilt here): a line
 * through its points, with its colour, opacity and width.
 */
public class Line {
    private final List<LatLng> latLngs;
    private final String lineColor;
    private final float lineOpacity;
    private final float lineWidth;

    Line(LineOptions options) {
        latLngs = new ArrayList<>(options.latLngs);
        lineColor = options.lineColor;
        lineOpacity = options.lineOpacity;
        lineWidth = options.lineWidth;
    }

    /** The points as a GeoJSON line string. */
    public Geometry getGeometry() {
        List<Point> points = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            points.add(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
        }
        return LineString.fromLngLats(points);
    }
}
