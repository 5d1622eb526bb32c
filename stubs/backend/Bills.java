package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

/**
 * Stand-in for the taxi backend's bills (part of BackendServer): the bills of one corporate for one
 * phone number whose date falls in the asked range, from data/bills.json.
 */
class Bills {
    static void register(BackendServer server) {
        server.route("/bills", request -> {
            server.requireUser(request);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray found = new JSONArray();
            JSONArray bills = server.data("bills");
            for (int i = 0; i < bills.length(); i++) {
                JSONObject bill = bills.getJSONObject(i);
                long date = format.parse(bill.getString("date")).getTime();
                if (bill.getString("corporate").equals(request.getString("corporate"))
                        && bill.getString("phone").equals(request.getString("phone"))
                        && date >= request.getLong("from") && date <= request.getLong("to")) {
                    JSONObject answer = new JSONObject(bill.toString());
                    answer.put("date", date);
                    found.put(answer);
                }
            }
            return new JSONObject().put("bills", found);
        });
    }
}
