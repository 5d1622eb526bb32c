package com.mapbox.mapboxsdk.maps;

import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox Maps SDK's MapboxMap (the map renderer is not rebuilt here): it keeps the
 * style, the UI settings, the location component and the camera. The camera jumps with
 * setCameraPosition or moves over the given milliseconds with animateCamera(update, ms); when it comes to rest
 * the camera-idle listeners are called on the main thread.
 */
public class MapboxMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private Style style;
    private int cameraMoves = 0;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setStyle(String styleUri, final Style.OnStyleLoaded callback) {
        style = new Style(styleUri);
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (!mapView.isDestroyed()) {
                    callback.onStyleLoaded(style);
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(position, 0);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update.getCameraPosition(), durationMs);
    }

    /**
     * The camera that shows the whole geometry (a point or a line) inside the view less the padding
     * (left, top, right, bottom, in pixels), on a 512-pixel Web Mercator world; null when the view
     * leaves no room for it.
     */
    public CameraPosition getCameraForGeometry(Geometry geometry, int[] padding, double bearing, double tilt) {
        List<Point> points = new ArrayList<>();
        if (geometry instanceof LineString) {
            points.addAll(((LineString) geometry).coordinates());
        } else if (geometry instanceof Point) {
            points.add((Point) geometry);
        }
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        if (points.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        double minX = 1, maxX = 0, minY = 1, maxY = 0;
        for (Point point : points) {
            double x = (point.longitude() + 180) / 360;
            double sin = Math.sin(Math.toRadians(point.latitude()));
            double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        double zoom = Math.min(25.5, Math.log(Math.min(width / Math.max((maxX - minX) * 512, 1e-9), height / Math.max((maxY - minY) * 512, 1e-9))) / Math.log(2));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - (minY + maxY)))));
        LatLng center = new LatLng(latitude, (minX + maxX) * 180 - 180);
        return new CameraPosition.Builder().target(center).zoom(zoom).bearing(bearing).build();
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    /** A jump rests at once; an animation rests at its target after the duration, unless another move took over. */
    private void moveCamera(final CameraPosition position, int durationMs) {
        final int move = ++cameraMoves;
        // Zero or negative durations jump here; Mapbox's animateCamera throws for them.
        if (durationMs <= 0) {
            // During an animation getCameraPosition keeps the start until the end; Mapbox reports
            // the camera as it moves.
            cameraPosition = position;
        }
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (move != cameraMoves || mapView.isDestroyed()) {
                    return;
                }
                cameraPosition = position;
                for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) {
                    listener.onCameraIdle();
                }
            }
        }, Math.max(durationMs, 0));
    }
}
