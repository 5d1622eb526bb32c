package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox Maps SDK's LatLng (the map renderer is not rebuilt here): a latitude and
 * longitude in degrees, read back with getLatitude() and getLongitude(), and the distance between two of them.
 */
public class LatLng {
    private double latitude;
    private double longitude;

    /**
     * Unchecked here; Mapbox throws on NaN or latitude beyond ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(LatLng other) {
        this(other.latitude, other.longitude);
    }

    /** The latitude. */
    public double getLatitude() {
        return latitude;
    }

    /** The longitude. */
    public double getLongitude() {
        return longitude;
    }

    /** The great-circle distance to another point, in metres. */
    public double distanceTo(LatLng other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
