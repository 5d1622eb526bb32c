package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import model.OrderStatus;
import model.TaxiInfoCallback;
import net.ixvevel.Packet;
import net.ixvevel.PacketBuffer;
import version.VersionChecker;

/**
 * Stand-in for a corporate's order server: answers an order's status as one packet, a type byte
 * (45, ExtendedStatus) and its payload written with Packet's writers, from the orders in
 * data/orders.json. The orders are read once per server and kept in memory, where a test may change
 * them between polls. A request naming an app version below data/versions.json's minimum is
 * refused with 426 (Upgrade Required).
 * It also answers a user's payment poll with the user's latest payment in data/payments.json (by
 * update time) and its status, or status 0 when the user has none, and a user's order history:
 * the closed orders held for the user's phone ("user").
 */
public class Orders {
    private static final Map<BackendServer, JSONArray> held = new WeakHashMap<>();

    static void register(final BackendServer server) {
        server.route("/order/status", request -> status(server, request));
        server.route("/payment/poll", request -> payment(server, request));
        server.route("/order/history", request -> history(server, request));
    }

    /** The order with the given id as this server holds it, or null. */
    public static JSONObject order(BackendServer server, long id) throws Exception {
        JSONArray orders;
        synchronized (held) {
            orders = held.get(server);
            if (orders == null) {
                orders = server.data("orders");
                held.put(server, orders);
            }
        }
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getLong("id") == id) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** Holds a new order under the next free id, so that its status can be asked; returns the id. */
    public static long hold(BackendServer server, JSONObject order) throws Exception {
        order(server, 0);
        synchronized (held) {
            JSONArray orders = held.get(server);
            long id = 1;
            for (int i = 0; i < orders.length(); i++) {
                id = Math.max(id, orders.getJSONObject(i).getLong("id") + 1);
            }
            order.put("id", id);
            orders.put(order);
            return id;
        }
    }

    private static byte[] status(BackendServer server, JSONObject request) throws Exception {
        if (request.optInt("version") < server.data("versions").getJSONObject(0).getInt("minVersionCode")) {
            throw new BackendServer.Refused(VersionChecker.UPGRADE_REQUIRED);
        }
        JSONObject order = order(server, request.getLong("orderId"));
        PacketBuffer pb = new PacketBuffer();
        OrderStatus state = new OrderStatus();
        TaxiInfoCallback taxi = new TaxiInfoCallback();
        long arrival = System.currentTimeMillis();
        JSONArray route = new JSONArray();
        // Status 1: the server knows the order; 2: it does not (any more).
        int known = 2;
        if (order != null) {
            synchronized (order) {
                known = 1;
                state.code = order.getInt("state");
                taxi.driverName = order.getString("driver");
                taxi.carName = order.getString("car");
                taxi.phoneNumber = order.getString("phone");
                taxi.latitude = order.getJSONObject("taxi").getDouble("latitude");
                taxi.longitude = order.getJSONObject("taxi").getDouble("longitude");
                arrival += order.getLong("arrivalMinutes") * 60000L;
                route = order.getJSONArray("route");
            }
        }
        pb.appendAll(Packet.encodeByte(45));
        pb.appendAll(Packet.writeShort(known));
        pb.appendAll(Packet.writeOrderStatus(state));
        pb.appendAll(Packet.writeTaxiInfo(taxi));
        pb.appendAll(Packet.writeDouble(0));
        pb.appendAll(Packet.writeDate(new Date(arrival)));
        pb.appendAll(Packet.writeShort(0));
        pb.appendAll(Packet.writeShort(route.length()));
        for (int i = 0; i < route.length(); i++) {
            pb.appendAll(Packet.writeDouble(route.getJSONArray(i).getDouble(0)));
            pb.appendAll(Packet.writeDouble(route.getJSONArray(i).getDouble(1)));
        }
        pb.appendAll(Packet.writeDate(new Date(0)));
        return pb.toByteArray();
    }

    private static JSONObject history(BackendServer server, JSONObject request) throws Exception {
        server.requireUser(request);
        order(server, 0);
        JSONArray found = new JSONArray();
        synchronized (held) {
            JSONArray orders = held.get(server);
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (request.getString("phone").equals(order.optString("user")) && new OrderStatus(order.getInt("state")).isClosed()) {
                    found.put(new JSONObject().put("id", order.getLong("id")).put("address", order.getString("address"))
                            .put("createdAt", order.getLong("createdAt")).put("status", order.getInt("state")));
                }
            }
        }
        return new JSONObject().put("orders", found);
    }

    private static JSONObject payment(BackendServer server, JSONObject request) throws Exception {
        server.requireUser(request);
        JSONArray payments = server.data("payments");
        JSONObject latest = null;
        for (int i = 0; i < payments.length(); i++) {
            JSONObject payment = payments.getJSONObject(i);
            if (payment.getString("phone").equals(request.getString("phone"))
                    && (latest == null || payment.getLong("updateTime") > latest.getLong("updateTime"))) {
                latest = payment;
            }
        }
        JSONObject answer = new JSONObject().put("status", 0);
        if (latest != null) {
            answer.put("status", latest.getInt("status"));
            answer.put("payment", new JSONObject().put("id", latest.getString("id"))
                    .put("amount", latest.getDouble("amount")).put("updateTime", latest.getLong("updateTime")));
        }
        return answer;
    }
}
