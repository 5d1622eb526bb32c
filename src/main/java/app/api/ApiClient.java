package app.api;

import android.util.Log;

import com.quanenor.tma.application.App;
import com.quanenor.tma.city.CityEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import app.response.CityResponse;
import app.response.RouteResponse;
import app.route.RouteItem;
import common.BaseRequest;
import model.Address2;
import model.ApiResult;
import model.Order;
import model.OrderStatus;
import model.PaymentCard;
import model.PlayerData;
import model.PaymentInfo;
import responses.PaymentResponse;
import voucher.Vouchers;

/**
 * The app's client of the taxi backend, for the calls made in the name of the user's credentials.
 * Every call blocks, so it is made off the UI thread.
 */
public class ApiClient {
    /**
     * Fixed for the life of the client; a client built before the user gave a phone number keeps a
     * null one.
     */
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

    /** Registers this device's push token for the user's e-mail; null when the call failed. */
    public ApiResult registerToken(String token, String email, boolean sendPush) {
        try {
            JSONObject body = body();
            body.put("token", token);
            body.put("email", email);
            body.put("push", sendPush);
            BaseRequest.post("/token/register", body);
            return new ApiResult();
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    // Vouchers

    /** The user's voucher accounts with their vouchers per corporate. */
    public Vouchers getVoucherAccounts() throws IOException {
        try {
            return new Vouchers(BaseRequest.post("/vouchers/accounts", body()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Adds the voucher with the given id, as its code was scanned, to the user's accounts. */
    public void addVoucher(String voucherId) throws IOException {
        try {
            JSONObject body = body();
            body.put("voucherId", voucherId);
            BaseRequest.post("/vouchers/add", body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // Maps and addresses

    /** Sends the user's position; the outcome is not reported. */
    public void sendLocation(double latitude, double longitude) {
        try {
            BaseRequest.post("/location", body().put("lat", latitude).put("lon", longitude));
        } catch (IOException | JSONException e) {
            Log.e("ApiClient", "sendLocation failed: " + e);
        }
    }

    // Payments

    /** Asks whether a payment waits for the user; null when the backend cannot be asked. */
    public PaymentResponse pollPayment() {
        try {
            // "status" is required. "payment" is optional, but a present payment missing id,
            // amount or updateTime turns the whole answer into null.
            JSONObject answer = BaseRequest.post("/payment/poll", body());
            PaymentResponse response = new PaymentResponse();
            response.status = answer.getInt("status");
            JSONObject payment = answer.optJSONObject("payment");
            if (payment != null) {
                response.payment = new PaymentInfo(payment.getString("id"), payment.getDouble("amount"), payment.getLong("updateTime"));
            }
            return response;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    // The other public parts: city, saved routes, messages

    /** The corporate serving the caller's licence; throws when the backend cannot tell. */
    public CityResponse fetchCity() throws IOException, JSONException {
        JSONObject answer = BaseRequest.post("/city", body());
        return new CityResponse(new CityEntry(answer.getString("id"), answer.getString("name"), answer.optString("phone")));
    }

    /** Sends one route end of the given kind; null when the request failed. */
    public RouteResponse sendRoute(int kind, RouteItem item) {
        try {
            JSONObject request = body();
            request.put("kind", kind);
            request.put("name", item.name);
            request.put("latitude", item.latitude);
            request.put("longitude", item.longitude);
            return new RouteResponse(BaseRequest.post("/route", request).getBoolean("success"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Sends a message with its detail and the time it was made; false when the request failed. */
    public boolean sendMessage(String text, String detail, Date date) {
        try {
            JSONObject request = body();
            request.put("text", text);
            request.put("detail", detail);
            request.put("date", date.getTime());
            BaseRequest.post("/message", request);
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    // Main screen

    /**
     * Sends a new order for the given corporate, with its via stops (null ones left out); the
     * backend's answer fills in the order's id and status.
     */
    public void sendOrder(String corporateId, PlayerData order, Address2... via) throws IOException {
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
            JSONArray stops = new JSONArray();
            // Stops keep their given order; with no stops an empty "via" array is still sent.
            for (Address2 stop : via) {
                if (stop != null) {
                    stops.put(new JSONObject().put("address", stop.getDisplayName())
                            .put("latitude", stop.latitude).put("longitude", stop.longitude));
                }
            }
            body.put("via", stops);
            JSONObject answer = BaseRequest.post("/order", body);
            order.id = answer.getLong("id");
            order.status = new OrderStatus(answer.getInt("status"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Cancels an order the user placed; the backend then answers its status as cancelled. */
    public void cancelOrder(Order order) throws IOException {
        try {
            JSONObject body = body();
            body.put("orderId", order.id);
            body.put("corporateId", order.corporateId);
            BaseRequest.post("/order/cancel", body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // Order history and payment cards

    /** The user's closed orders, each with its id, From address, time and status. */
    public ArrayList<PlayerData> getOrderHistory() throws IOException {
        try {
            JSONArray array = BaseRequest.post("/order/history", body()).getJSONArray("orders");
            ArrayList<PlayerData> orders = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PlayerData order = new PlayerData();
                order.id = o.getLong("id");
                order.address = o.getString("address");
                order.createdAt = new Date(o.getLong("createdAt"));
                order.status = new OrderStatus(o.getInt("status"));
                orders.add(order);
            }
            return orders;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The payment cards the backend keeps for the given e-mail. */
    public ArrayList<PaymentCard> getPaymentCards(String email) throws IOException {
        try {
            JSONArray array = BaseRequest.post("/payment-cards", body().put("email", email)).getJSONArray("cards");
            ArrayList<PaymentCard> cards = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                cards.add(new PaymentCard(array.getJSONObject(i).getString("number"), array.getJSONObject(i).getString("expiry")));
            }
            return cards;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
