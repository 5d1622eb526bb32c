package voucher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's voucher accounts as the backend lists them, each with its vouchers per corporate.
 */
public class Vouchers {

    /**
     * A voucher account (name, job title, code) or one of its vouchers at a corporate (corporateId).
     * Only type -1 has a limit amount; a negative limit means no limit.
     */
    public static class Voucher {
        public String name;
        public String jobTitle;
        public String qrCode;
        public int type;
        public double limit;
        public String corporateId;

        /**
         * type and limit are required and throw JSONException when missing. The text fields become
         * null when absent.
         */
        Voucher(JSONObject json) throws JSONException {
            name = json.optString("name", null);
            jobTitle = json.optString("jobTitle", null);
            qrCode = json.optString("qrCode", null);
            type = json.getInt("type");
            limit = json.getDouble("limit");
            corporateId = json.optString("corporateId", null);
        }
    }

    public final ArrayList<Voucher> accounts = new ArrayList<>();

    /**
     * Keyed by the account object itself. Voucher keeps Object identity for equals and hashCode,
     * so only the instances in accounts find their list.
     */
    private final HashMap<Voucher, ArrayList<Voucher>> corporateVouchers = new HashMap<>();

    public Vouchers(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("accounts");
        for (int i = 0; i < array.length(); i++) {
            JSONObject account = array.getJSONObject(i);
            Voucher voucher = new Voucher(account);
            ArrayList<Voucher> vouchers = new ArrayList<>();
            // Every account needs a vouchers array. One without it aborts the whole parse.
            JSONArray accountVouchers = account.getJSONArray("vouchers");
            for (int j = 0; j < accountVouchers.length(); j++) {
                vouchers.add(new Voucher(accountVouchers.getJSONObject(j)));
            }
            accounts.add(voucher);
            corporateVouchers.put(voucher, vouchers);
        }
    }

    /** The account's vouchers, one per corporate. */
    public ArrayList<Voucher> getCorporateVouchers(Voucher account) {
        // Returns null for any object not taken from accounts, even one with equal fields.
        return corporateVouchers.get(account);
    }
}
