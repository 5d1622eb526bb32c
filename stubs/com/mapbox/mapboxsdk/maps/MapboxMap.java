package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox Maps SDK's MapboxMap (the map renderer is not rebuilt here): it keeps the
 * style, the UI settings, the location component and the camera. The camera jumps with
 * setCameraPosition or moves over the given milliseconds with h(update, ms); when it comes to rest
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
        void d();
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

    public void h(CameraUpdate update, int durationMs) {
        moveCamera(update.getCameraPosition(), durationMs);
    }

    public void a(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    /** A jump rests at once; an animation rests at its target after the duration, unless another move took over. */
    private void moveCamera(final CameraPosition position, int durationMs) {
        final int move = ++cameraMoves;
        if (durationMs <= 0) {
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
                    listener.d();
                }
            }
        }, Math.max(durationMs, 0));
    }
}
