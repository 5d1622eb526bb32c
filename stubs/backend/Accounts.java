package backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's account part: the users the app syncs, by their sign-in uid, and the
 * push tokens the app registers, by token. Both are kept in memory.
 */
public class Accounts {
    private static final Map<BackendServer, Accounts> parts = new WeakHashMap<>();

    /** The users, by uid. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The token registrations, by token. */
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    /** This server's account part. */
    public static synchronized Accounts of(BackendServer server) {
        return parts.get(server);
    }

    static synchronized void register(BackendServer server) {
        final Accounts accounts = new Accounts();
        parts.put(server, accounts);
        server.route("/user/update", request -> {
            server.requireUser(request);
            JSONObject user = new JSONObject();
            for (String key : new String[] {"uid", "phone", "email", "firstName", "lastName", "password"}) {
                user.put(key, request.getString(key));
            }
            accounts.users.put(user.getString("uid"), user);
            return user;
        });
        server.route("/user/delete", request -> {
            server.requireUser(request);
            JSONObject answer = new JSONObject();
            answer.put("deleted", accounts.users.remove(request.getString("uid")) != null);
            return answer;
        });
        server.route("/token/register", request -> {
            server.requireUser(request);
            JSONObject registration = new JSONObject();
            registration.put("phone", request.getString("phone"));
            registration.put("email", request.getString("email"));
            registration.put("push", request.getBoolean("push"));
            accounts.tokens.put(request.getString("token"), registration);
            return registration;
        });
    }
}
