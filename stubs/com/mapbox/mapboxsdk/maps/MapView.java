package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mapbox Maps SDK's MapView (the map renderer is not rebuilt here): a plain view
 * usable in a layout that holds one MapboxMap, hands it to getMapAsync callbacks on the main thread
 * once created, and follows the activity's lifecycle calls.
 */
public class MapView extends FrameLayout {
    private MapboxMap map;
    private boolean destroyed = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new MapboxMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // Dropped if onCreate has not run yet; Mapbox holds it until ready.
                if (!destroyed && map != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
