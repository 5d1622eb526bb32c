package app.api;

import com.quanenor.tma.application.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import common.BaseRequest;
import model.OrderStatus;
import model.PlayerData;

/**
 * The app's client of the taxi backend, for the calls made in the name of the user's credentials.
 * Every call blocks, so it is made off the UI thread.
 */
public class ApiClient {
    private final App.Credentials credentials;
    private final int licence;

    public ApiClient(App.Credentials credentials, int licence) {
        this.credentials = credentials;
        this.licence = licence;
    }

    /** A request body that names the caller. */
    private JSONObject body() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("phone", credentials.phoneNumber);
        body.put("licence", licence);
        return body;
    }

    // Main screen

    /**
     * Sends a new order for the given corporate; the backend's answer fills in the order's id and
     * status.
     */
    public void sendOrder(String corporateId, PlayerData order) throws IOException {
        try {
            JSONObject body = body();
            body.put("corporateId", corporateId);
            body.put("address", order.address);
            body.put("latitude", order.latitude);
            body.put("longitude", order.longitude);
            body.put("description", order.description);
            body.put("targetLatitude", order.targetLatitude);
            body.put("targetLongitude", order.targetLongitude);
            body.put("contact", order.contact);
            body.put("comment", order.comment);
            body.put("category", order.category);
            body.put("source", order.source);
            body.put("extra", order.extra);
            body.put("reference", order.reference);
            body.put("createdAt", order.createdAt.getTime());
            JSONObject answer = BaseRequest.post("/order", body);
            order.id = answer.getLong("id");
            order.status = new OrderStatus(answer.getInt("status"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
