package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox Maps SDK's map-ready callback (the map renderer is not rebuilt here).
 */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
