package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's city, saved-route and message paths (the company's server is not part of
 * this project). The city is looked up by the caller's licence in cities.json; a route end is
 * accepted when it lies within that city's radius; every route and message sent is kept here.
 */
public class OtherParts {
    /** What the app sent, in order, since the last server registered these paths. */
    public static final List<JSONObject> routes = new ArrayList<>();
    public static final List<JSONObject> messages = new ArrayList<>();

    static void register(final BackendServer server) {
        routes.clear();
        messages.clear();
        server.route("/city", request -> city(server, request));
        server.route("/route", request -> {
            server.requireUser(request);
            synchronized (routes) {
                routes.add(request);
            }
            JSONObject city = city(server, request);
            double meters = distance(request.getDouble("latitude"), request.getDouble("longitude"),
                    city.getDouble("latitude"), city.getDouble("longitude"));
            return new JSONObject().put("success", meters <= city.getDouble("radius"));
        });
        server.route("/message", request -> {
            synchronized (messages) {
                messages.add(request);
                return new JSONObject().put("received", messages.size());
            }
        });
    }

    /** The city of the request's licence; 404 when no city has it. */
    private static JSONObject city(BackendServer server, JSONObject request) throws Exception {
        JSONArray cities = server.data("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getInt("licence") == request.optInt("licence")) {
                return cities.getJSONObject(i);
            }
        }
        throw new BackendServer.Refused(HttpURLConnection.HTTP_NOT_FOUND);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
