package requests;

import android.util.Log;

import com.quanenor.tma.city.CityEntry;
import com.quanenor.tma.model.BillInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import common.BaseRequest;

/**
 * Asks the backend for the bills of each corporate for one phone number and date range, and hands
 * them all to onBillsLoaded on the request's thread.
 */
public class BillsRequest extends BaseRequest {
    private final ArrayList<CityEntry> corporates;
    private final String phoneNumber;
    private final Date from;
    private final Date to;
    private final Callback callback;

    public BillsRequest(ArrayList<CityEntry> corporates, String phoneNumber, Date from, Date to, Callback callback) {
        this.corporates = corporates;
        this.phoneNumber = phoneNumber;
        this.from = from;
        this.to = to;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<BillInfo> bills = new ArrayList<>();
        boolean refused = false;
        // Corporates are asked one after another on this thread, with one call each.
        for (CityEntry corporate : corporates) {
            try {
                JSONObject body = new JSONObject();
                body.put("corporate", corporate.id);
                body.put("phone", phoneNumber);
                // Dates are sent as milliseconds since the epoch.
                body.put("from", from.getTime());
                body.put("to", to.getTime());
                JSONArray array = post("/bills", body).getJSONArray("bills");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // A missing or mistyped field ends this corporate's list at that bill. Bills
                    // already added are kept.
                    BillInfo bill = new BillInfo(o.getString("number"), o.getString("host"));
                    bill.billId = o.getString("billId");
                    bill.limitFrom = o.getDouble("limitFrom");
                    bill.limitTo = o.getDouble("limitTo");
                    bill.date = new Date(o.getLong("date"));
                    bills.add(bill);
                }
            } catch (AuthFailedException e) {
                refused = true;
                break;
            } catch (IOException | JSONException e) {
                // The bills of a corporate that cannot be asked are left out.
                Log.w("BillsRequest", "bills of " + corporate.id + ": " + e);
            }
        }
        // Order: onAuthFailed on a refusal, then onBillsLoaded with what was gathered, then
        // onComplete only without a refusal. Exactly one of the two callbacks runs.
        if (refused) {
            callback.onAuthFailed();
        }
        // Handed over even after a failure, so the caller always learns that the request ended.
        onBillsLoaded(bills);
        if (!refused) {
            callback.onComplete();
        }
    }

    /**
     * An empty hook. A subclass overrides it to receive the bills.
     */
    public void onBillsLoaded(ArrayList<BillInfo> bills) {
    }
}
