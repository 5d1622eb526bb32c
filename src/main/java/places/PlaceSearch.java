package places;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import common.BaseRequest;
import model.Address2;

/**
 * Asks the backend for places and addresses around a point, within the search radius in metres
 * given to the constructor. Every call blocks, so it is made off the UI thread; a failed call gives
 * an empty list.
 */
public class PlaceSearch {
    private final int radius;

    public PlaceSearch(int radius) {
        this.radius = radius;
    }

    /** Places whose name or address matches the query, nearest first. */
    public ArrayList<Address2> find(String query, double latitude, double longitude) {
        try {
            // put throws only for a NaN or infinite coordinate, which also gives an empty list.
            return ask("/places/find", point(latitude, longitude).put("query", query));
        } catch (JSONException e) {
            return new ArrayList<Address2>();
        }
    }

    /** The addresses at the point, nearest first. */
    public ArrayList<Address2> findAddresses(double latitude, double longitude) {
        try {
            return ask("/places/addresses", point(latitude, longitude));
        } catch (JSONException e) {
            return new ArrayList<Address2>();
        }
    }

    private JSONObject point(double latitude, double longitude) throws JSONException {
        // The radius goes with every request.
        return new JSONObject().put("lat", latitude).put("lon", longitude).put("radius", radius);
    }

    private ArrayList<Address2> ask(String path, JSONObject request) {
        ArrayList<Address2> addresses = new ArrayList<Address2>();
        try {
            // A missing "places" key gives an empty list. Entries read before a bad one are kept,
            // so if the third is not an object, the first two are returned.
            JSONArray places = BaseRequest.post(path, request).getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                addresses.add(new Address2(places.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.e("PlaceSearch", path + " failed: " + e);
        }
        return addresses;
    }
}
