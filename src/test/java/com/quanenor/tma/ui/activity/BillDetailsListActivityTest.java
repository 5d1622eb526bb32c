package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.model.BillInfo;
import com.quanenor.tma.ui.view.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import app.route.DateHelper;
import backend.BackendServer;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BillDetailsListActivityTest {
    private BackendServer server;
    private BillDetailsListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The corporates list names ids 1 and 2 only; the filter part of the first test relies on
        // a bill of another corporate being left out.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "+48600100200")
                .putString("corporates", "[{\"id\":\"1\",\"name\":\"Katowice\"},{\"id\":\"2\",\"name\":\"Gliwice\"}]")
                .commit();
        // The screen opens with the 1st to the 20th of November 2026.
        DateHelper.setServerDate(new GregorianCalendar(2026, 10, 20, 12, 0).getTime());
    }

    @After
    public void tearDown() {
        // Without this reset, later tests would still see 20 November 2026 as the server date.
        DateHelper.setServerDate(new java.util.Date());
        server.stop();
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(BillDetailsListActivity.class).setup().get();
        // The loading dialog is itself an AlertDialog: the load has ended once it is dismissed.
        waitUntil(() -> ReflectionHelpers.getField(activity, "loadingDialog") == null);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 50 passes of 100 ms (5 s) and returns quietly on timeout, so the assertions
        // that follow report the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View emptyText() {
        return activity.findViewById(R.id.empty_bills_tv);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.bills_lv);
    }

    private void pickDate(int rowId, int year, int month, int day) {
        // Tapping a date row opens the picker, which is then the latest dialog.
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.year_picker)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.day_picker)).setValue(day);
        // The month is passed as 11 for November, so the picker counts months from 1, unlike the
        // 0-based 10 that GregorianCalendar takes in setUp.
        dialog.findViewById(R.id.right_bottom_btn).performClick();
    }

    @Test
    public void listsBillsOfRangeNewestFirstAndEmptyTextWithout() throws Exception {
        open();
        ListView list = list();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The default range starts on the 1st of the server date's month, here 2026-11-01.
        assertEquals("2026-11-01", ((TextView) activity.findViewById(R.id.from_date_tv)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        // Bills come newest first: numbers 7, 2 and then 1 of November.
        assertEquals("FV/7/11/2026", ((BillInfo) list.getAdapter().getItem(0)).number);
        assertEquals("FV/2/11/2026", ((BillInfo) list.getAdapter().getItem(1)).number);
        assertEquals("FV/1/11/2026", ((BillInfo) list.getAdapter().getItem(2)).number);

        // 6th to 11th: only another phone's bill and one of a corporate not in the list
        pickDate(R.id.from_date, 2026, 11, 6);
        pickDate(R.id.to_date, 2026, 11, 11);
        // Filtering reloads from the backend; the wait ends once the empty text shows.
        activity.findViewById(R.id.filter_btn).performClick();
        waitUntil(() -> emptyText().getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        // An empty result hides the list and shows the empty text instead.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, emptyText().getVisibility());
    }

    @Test
    public void billDetailsAndPdfAddress() throws Exception {
        // Registers an activity that accepts http VIEW intents, so the PDF link has something to
        // resolve to.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(viewer, filter);
        open();

        // Position 2 is the oldest row, FV/1/11/2026, given the newest-first order.
        list().performItemClick(null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("FV/1/11/2026", ((TextView) dialog.findViewById(R.id.bill_number_tv)).getText().toString());
        // The price is shown as a range, "25 - 40".
        assertEquals("25 - 40", ((TextView) dialog.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("2026-11-03", ((TextView) dialog.findViewById(R.id.date_tv)).getText().toString());

        dialog.findViewById(R.id.pdf_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The PDF button starts an intent whose data is this bill's PDF address.
        assertEquals("http://bills.lider.example/bill?l=1&b=1103", intent.getDataString());
    }

    @Test
    public void refusalShowsActualizationDialog() throws Exception {
        // Overrides the phone from setUp with one the backend refuses.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "+48999999999").commit();
        open();
        // The refusal is shown as an alert dialog carrying the actualization_required text.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.actualization_required),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
