package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrdersListActivityTest {

    @Test
    public void listsTheUsersClosedOrdersNewestFirst() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            App.getInstance().getPreferences().edit().putString("phone", "+48600100200").commit();
            HistoryOrdersListActivity activity = Robolectric.buildActivity(HistoryOrdersListActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.history_orders_lv);
            // await polls until the list has any rows; the exact count is then checked to be 2.
            MyProfileActivityTest.await(() -> list.getCount() > 0);

            assertEquals(2, list.getCount());
            String newest = (String) list.getItemAtPosition(0);
            // The row text is the assertion message, so a failure shows it.
            assertTrue(newest, newest.startsWith("Order 1004\nChorzowska 150, Katowice\n"));
            assertTrue(newest, newest.endsWith(" - The order was cancelled"));
            // The older of the two orders ended as completed.
            assertTrue(((String) list.getItemAtPosition(1)).endsWith(" - The order was completed"));
        } finally {
            // Runs in finally, so the backend stops even on failure.
            server.stop();
        }
    }
}
