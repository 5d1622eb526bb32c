package com.mapbox.mapboxsdk.camera;

/**
 * Stand-in for the Mapbox Maps SDK's CameraUpdate (the map renderer is not rebuilt here): the
 * camera position a move ends at.
 */
public class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public CameraPosition getCameraPosition() {
        return position;
    }
}
