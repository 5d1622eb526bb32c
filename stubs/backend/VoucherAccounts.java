package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the taxi backend's vouchers (part of BackendServer): the vouchers the corporates
 * issued are in data/vouchers.json, each under its 16-digit id and, once handed out, the phone of
 * its holder. A user's voucher accounts are the vouchers of the user's phone and those the user
 * added by their id.
 */
class VoucherAccounts {

    static void register(final BackendServer server) {
        // voucher ids added by each phone
        final Map<String, Set<String>> added = new HashMap<>();

        server.route("/vouchers/accounts", request -> {
            server.requireUser(request);
            String phone = request.getString("phone");
            JSONArray accounts = new JSONArray();
            JSONArray vouchers = server.data("vouchers");
            synchronized (added) {
                Set<String> ids = added.getOrDefault(phone, new HashSet<>());
                for (int i = 0; i < vouchers.length(); i++) {
                    JSONObject voucher = vouchers.getJSONObject(i);
                    if (phone.equals(voucher.optString("phone")) || ids.contains(voucher.getString("id"))) {
                        accounts.put(new JSONObject()
                                .put("name", voucher.getString("name"))
                                .put("jobTitle", voucher.getString("jobTitle"))
                                .put("qrCode", voucher.getString("id"))
                                .put("type", voucher.getInt("type"))
                                .put("limit", voucher.getDouble("limit"))
                                .put("vouchers", voucher.getJSONArray("vouchers")));
                    }
                }
            }
            return new JSONObject().put("accounts", accounts);
        });

        server.route("/vouchers/add", request -> {
            server.requireUser(request);
            String voucherId = request.getString("voucherId");
            JSONArray vouchers = server.data("vouchers");
            for (int i = 0; i < vouchers.length(); i++) {
                if (vouchers.getJSONObject(i).getString("id").equals(voucherId)) {
                    synchronized (added) {
                        added.computeIfAbsent(request.getString("phone"), phone -> new HashSet<>()).add(voucherId);
                    }
                    return new JSONObject().put("voucherId", voucherId);
                }
            }
            // no voucher was issued under this id
            throw new BackendServer.Refused(HttpURLConnection.HTTP_NOT_FOUND);
        });
    }
}
