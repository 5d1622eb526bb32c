package model;

import java.util.List;

import app.route.GeoPoint;

/**
 * A named route: its outline and its stops.
 */
public class Route {
    public final String name;
    public final List<GeoPoint> coordinates;
    public final List<Stop> stops;

    /**
     * The lists are stored as passed, not copied, so later changes to them show through.
     */
    public Route(String name, List<GeoPoint> coordinates, List<Stop> stops) {
        this.name = name;
        this.coordinates = coordinates;
        this.stops = stops;
    }
}
