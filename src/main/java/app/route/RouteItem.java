package app.route;

/**
 * A named place the user keeps as a route end.
 */
public class RouteItem {
    /**
     * These three fields are what is sent to the backend and kept in the saved routes.
     */
    public String name;
    public double latitude;
    public double longitude;

    public RouteItem(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
