package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox Maps SDK's LatLng (the map renderer is not rebuilt here): a latitude and
 * longitude in degrees, read back with c() and d().
 */
public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(LatLng other) {
        this(other.latitude, other.longitude);
    }

    /** The latitude. */
    public double c() {
        return latitude;
    }

    /** The longitude. */
    public double d() {
        return longitude;
    }
}
