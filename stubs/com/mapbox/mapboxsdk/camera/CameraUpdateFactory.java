package com.mapbox.mapboxsdk.camera;

/**
 * Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (the map renderer is not rebuilt here).
 */
public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
