package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * The backend's order intake (part of the taxi backend stand-in): takes a user's new order and
 * holds it among the orders whose status the server answers (Orders), under the next free id, with
 * no taxi yet; answers that id with the order's status: 1 (scheduled) for an order placed for a
 * later time, else 0 (new). It also cancels a held order of the user: its status becomes 7
 * (closed, not completed).
 */
public class OrderIntake {

    static void register(BackendServer server) {
        server.route("/order", request -> {
            server.requireUser(request);
            JSONObject order = new JSONObject(request.toString());
            // "phone" is the driver's in the orders held; the user's goes under "user".
            order.put("user", request.getString("phone"));
            order.put("state", order.getLong("createdAt") > System.currentTimeMillis() ? 1 : 0);
            order.put("taxi", new JSONObject().put("latitude", 0).put("longitude", 0));
            order.put("driver", "").put("car", "").put("phone", "").put("arrivalMinutes", 0).put("route", new JSONArray());
            long id = Orders.hold(server, order);
            return new JSONObject().put("id", id).put("corporateId", order.getString("corporateId"))
                    .put("status", order.getInt("state"));
        });
        server.route("/order/cancel", request -> {
            server.requireUser(request);
            JSONObject order = Orders.order(server, request.getLong("orderId"));
            if (order == null || !request.getString("phone").equals(order.optString("user"))) {
                throw new BackendServer.Refused(HttpURLConnection.HTTP_NOT_FOUND);
            }
            synchronized (order) {
                order.put("state", 7);
            }
            return new JSONObject().put("id", order.getLong("id")).put("status", 7);
        });
    }
}
