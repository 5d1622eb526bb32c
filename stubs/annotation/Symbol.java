package annotation;

import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox annotation plugin's Symbol (the map renderer is not rebuilt here): an
 * icon at a position, with its opacity and rotation; a change shows once its SymbolManager updates
 * it.
 */
public class Symbol {
    private LatLng latLng;
    private final String iconImage;
    private final float iconSize;
    private float iconOpacity;
    private float iconRotate;
    private final float symbolSortKey;

    Symbol(SymbolOptions options) {
        latLng = options.latLng;
        iconImage = options.iconImage;
        iconSize = options.iconSize;
        iconOpacity = options.iconOpacity;
        symbolSortKey = options.symbolSortKey;
    }

    /** The position as a GeoJSON point. */
    public Geometry getGeometry() {
        return Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public float getIconOpacity() {
        return iconOpacity;
    }

    public void setIconOpacity(float iconOpacity) {
        this.iconOpacity = iconOpacity;
    }

    public float getIconRotate() {
        return iconRotate;
    }

    public void setIconRotate(float iconRotate) {
        this.iconRotate = iconRotate;
    }
}
