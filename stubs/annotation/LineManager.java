package annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox annotation plugin's LineManager (the map renderer is not rebuilt here):
 * it keeps the lines it creates on one map's style until they are deleted.
 */
public class LineManager {
    private final MapboxMap mapboxMap;
    private final Style style;
    private final List<Line> lines = new ArrayList<>();

    public LineManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        this.mapboxMap = mapboxMap;
        this.style = style;
    }

    /**
     * Only listed here; the plugin also renders it.
     */
    public Line create(LineOptions options) {
        Line line = new Line(options);
        lines.add(line);
        return line;
    }

    public void delete(Line line) {
        lines.remove(line);
    }
}
