package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend's order intake (part of the taxi backend stand-in): takes a user's new order, keeps
 * it in memory with the next free id, and answers that id with the order's status: 1 (scheduled)
 * for an order placed for a later time, else 0 (new).
 */
public class OrderIntake {
    private static final Map<BackendServer, List<JSONObject>> TAKEN = new WeakHashMap<>();

    /** The orders the server took, as they were sent plus their id and status. */
    public static synchronized List<JSONObject> orders(BackendServer server) {
        List<JSONObject> orders = TAKEN.get(server);
        if (orders == null) {
            orders = new ArrayList<>();
            TAKEN.put(server, orders);
        }
        return orders;
    }

    static void register(BackendServer server) {
        server.route("/order", request -> {
            server.requireUser(request);
            JSONObject order = new JSONObject(request.toString());
            synchronized (OrderIntake.class) {
                List<JSONObject> orders = orders(server);
                long id = 1;
                for (JSONObject taken : orders) {
                    id = Math.max(id, taken.getLong("id") + 1);
                }
                order.put("id", id);
                order.put("status", order.getLong("createdAt") > System.currentTimeMillis() ? 1 : 0);
                orders.add(order);
            }
            return new JSONObject().put("id", order.getLong("id")).put("corporateId", order.getString("corporateId"))
                    .put("status", order.getInt("status"));
        });
    }
}
