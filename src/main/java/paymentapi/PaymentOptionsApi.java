package paymentapi;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.BaseRequest;
import payments.PaymentOption;

/**
 * Asks the backend for the cashless payment options of a phone number. The call blocks, so it is
 * made off the UI thread.
 */
public class PaymentOptionsApi {

    /** The options of the phone number given as token, or null when the request fails. */
    public List<PaymentOption> fetchOptions(String token) {
        // Any network, status or JSON error gives null. An empty list means the backend has no
        // options.
        try {
            JSONObject body = new JSONObject();
            body.put("phone", token);
            JSONArray array = BaseRequest.post("/payment-options", body).getJSONArray("options");
            List<PaymentOption> options = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PaymentOption option = new PaymentOption();
                // An entry without "name" fails the whole call. "description" is optional and
                // defaults to "".
                option.name = o.getString("name");
                option.description = o.optString("description");
                options.add(option);
            }
            return options;
        } catch (IOException | JSONException e) {
            Log.w("PaymentOptionsApi", String.valueOf(e));
            return null;
        }
    }
}
