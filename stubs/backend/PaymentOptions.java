package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the taxi backend's cashless payment options (part of BackendServer): the options of
 * one phone number, from data/payment_options.json; and the payment cards kept for one e-mail, from
 * data/payment_cards.json.
 */
class PaymentOptions {
    static void register(BackendServer server) {
        server.route("/payment-options", request -> {
            server.requireUser(request);
            JSONArray found = new JSONArray();
            JSONArray options = server.data("payment_options");
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                if (option.getString("phone").equals(request.getString("phone"))) {
                    found.put(option);
                }
            }
            return new JSONObject().put("options", found);
        });
        server.route("/payment-cards", request -> {
            server.requireUser(request);
            JSONArray found = new JSONArray();
            JSONArray cards = server.data("payment_cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (card.getString("email").equals(request.getString("email"))) {
                    found.put(new JSONObject().put("number", card.getString("number")).put("expiry", card.getString("expiry")));
                }
            }
            return new JSONObject().put("cards", found);
        });
    }
}
