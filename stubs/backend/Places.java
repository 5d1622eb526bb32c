package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the backend's place search and location feed (part of the taxi backend stand-in).
 * Search answers with the places and addresses of data/addresses.json within the asked radius
 * (metres) of a point, nearest first: /places/find keeps those whose title or address line
 * ("street, city") contains the query; /places/addresses keeps every address. /location keeps, in
 * memory, each position a known user sends.
 */
public class Places {
    private static final Map<BackendServer, List<JSONObject>> locations = new WeakHashMap<>();

    static void register(BackendServer server) {
        server.route("/location", request -> {
            server.requireUser(request);
            receivedLocations(server).add(request);
            return new JSONObject().put("ok", true);
        });
        server.route("/places/find", request -> {
            String query = request.getString("query").trim().toLowerCase(Locale.ROOT);
            return near(server, request, query);
        });
        server.route("/places/addresses", request -> near(server, request, ""));
    }

    private static JSONObject near(BackendServer server, JSONObject request, String query) throws Exception {
        double lat = request.getDouble("lat");
        double lon = request.getDouble("lon");
        double radius = request.getDouble("radius");
        JSONArray addresses = server.data("addresses");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            String text = (address.optString("title") + "\n" + address.getString("street") + ", "
                    + address.getString("city")).toLowerCase(Locale.ROOT);
            if (text.contains(query) && distance(lat, lon, address) <= radius) {
                found.add(address);
            }
        }
        found.sort(Comparator.comparingDouble(address -> distance(lat, lon, address)));
        return new JSONObject().put("places", new JSONArray(found));
    }

    /** The positions sent to this server so far, each as the app sent it (phone, licence, lat, lon). */
    public static synchronized List<JSONObject> receivedLocations(BackendServer server) {
        List<JSONObject> list = locations.get(server);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<JSONObject>());
            locations.put(server, list);
        }
        return list;
    }

    /** Metres between a point and an address, on a sphere of the Earth's mean radius. */
    private static double distance(double lat, double lon, JSONObject address) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(address.optDouble("lat"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(address.optDouble("lon") - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
