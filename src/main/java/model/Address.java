package model;

import app.route.GeoPoint;

/**
 * One end of an order: a position, (0, 0) when it is not known.
 */
public class Address {
    public double lat;
    public double lon;

    public Address(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public boolean hasPosition() {
        // Only exactly (0, 0) counts as missing. A point with one zero coordinate still has a
        // position.
        return lat != 0 || lon != 0;
    }

    public boolean isValid() {
        return hasPosition();
    }

    public GeoPoint getPosition() {
        return new GeoPoint(lat, lon);
    }
}
