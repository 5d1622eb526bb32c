/*
 * A mutable latitude and longitude pair; toLatLng makes a new Mapbox LatLng from the current
 * values on each call.
 */
package app.route;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng toLatLng(){
        return new LatLng(latitude, longitude);
    }
}
