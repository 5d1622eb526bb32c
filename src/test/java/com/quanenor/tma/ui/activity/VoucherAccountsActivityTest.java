/*
 * Checks the voucher accounts screen. setUp starts the test backend, opens the screen and waits
 * for its three accounts, so each test begins with the list loaded. Rows are built straight from
 * the adapter to read the name, job, code and limit, and the limit's colour depends on the voucher
 * type. Tapping an account fills the per-city limits list, and a code returned by the scanner adds
 * a fourth account.
 */
package com.quanenor.tma.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class VoucherAccountsActivityTest {
    private BackendServer server;
    private VoucherAccountsActivity activity;
    private ListView accounts;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "+48600100200").commit();
        activity = Robolectric.buildActivity(VoucherAccountsActivity.class).setup().get();
        accounts = activity.findViewById(R.id.voucher_accounts_lv);
        // Fails the setup after about 5 s if the three rows do not arrive.
        awaitRows(accounts, 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void awaitRows(ListView list, int count) throws InterruptedException {
        // Each pass sleeps 50 ms and then runs main-looper callbacks, for up to 100 passes; the
        // loop stops as soon as the count matches.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    private static TextView text(ListView list, int row, int id) {
        // With no convertView the adapter builds a fresh row, so the binding for that position is
        // read without touching what is on screen.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void listsAccountsWithTheirLimitsAndVouchersPerCorporate() {
        assertEquals("Anna Nowak", text(accounts, 0, R.id.name_tv).getText().toString());
        assertEquals("Accountant", text(accounts, 0, R.id.job_tv).getText().toString());
        assertEquals("1234567890123456", text(accounts, 0, R.id.qr_code_tv).getText().toString());
        assertEquals("250", text(accounts, 0, R.id.limit_tv).getText().toString());
        // An account with no limit shows words instead of a number.
        assertEquals("no limit", text(accounts, 1, R.id.limit_tv).getText().toString());
        // another type: limit 0, in the secondary colour
        TextView otherType = text(accounts, 2, R.id.limit_tv);
        assertEquals("0", otherType.getText().toString());
        assertEquals(activity.getColor(R.color.text_main_secondary), otherType.getCurrentTextColor());
        // That row, recycled for a type -1 voucher, is in the main colour again.
        View recycled = accounts.getAdapter().getView(0, (View) otherType.getParent(), accounts);
        assertEquals(activity.getColor(R.color.text_main), ((TextView) recycled.findViewById(R.id.limit_tv)).getCurrentTextColor());

        // Tapping the first account fills the second list with its limits per city. The second
        // city appears as "Unknown city", and amounts keep two decimals, as in "7.50".
        shadowOf(accounts).performItemClick(0);
        ListView limits = activity.findViewById(R.id.voucher_limits_lv);
        assertEquals(2, limits.getAdapter().getCount());
        assertEquals("Katowice", text(limits, 0, R.id.city_name_tv).getText().toString());
        assertEquals("250", text(limits, 0, R.id.limit_tv).getText().toString());
        assertEquals("Unknown city", text(limits, 1, R.id.city_name_tv).getText().toString());
        assertEquals("7.50", text(limits, 1, R.id.limit_tv).getText().toString());
    }

    @Test
    public void scannedVoucherIsAddedToTheAccounts() throws Exception {
        activity.findViewById(R.id.voucher_scan_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VoucherScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner's result carries the code under voucherId. The new row arrives
        // asynchronously, so the list is awaited at four rows.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("voucherId", "5555666677778888"));
        awaitRows(accounts, 4);
        assertEquals("5555666677778888", text(accounts, 3, R.id.qr_code_tv).getText().toString());
        assertEquals("4.25", text(accounts, 3, R.id.limit_tv).getText().toString());
    }
}
