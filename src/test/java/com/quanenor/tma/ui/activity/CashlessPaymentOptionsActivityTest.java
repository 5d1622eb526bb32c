/*
 * Checks the cashless payment options screen. A known phone lists its options, a phone with none
 * gets a toast and the empty text, an empty phone sends no request, and closing the screen
 * mid-load dismisses the loading dialog. open stores the phone, builds the screen, and pumps the
 * main looper until the list or the empty text is visible, for at most five seconds. Only tests
 * that start the backend set the server field.
 */
package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.quanenor.tma.katowicelider.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import backend.BackendServer;
import backend.TestBackend;
import payments.PaymentOption;

@RunWith(RobolectricTestRunner.class)
public class CashlessPaymentOptionsActivityTest {
    private BackendServer server;

    @After
    public void tearDown() {
        // The no-phone test and the slow-backend test never start the backend, so server stays
        // null for them.
        if (server != null) {
            server.stop();
        }
    }

    private CashlessPaymentOptionsActivity open(String phone) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", phone).commit();
        CashlessPaymentOptionsActivity activity = Robolectric.buildActivity(CashlessPaymentOptionsActivity.class).setup().get();
        View list = activity.findViewById(R.id.cashless_payment_options_lv);
        View empty = activity.findViewById(R.id.empty_cashless_payment_options_tv);
        // Runs while neither the list nor the empty text is visible, up to 50 passes of 100 ms.
        for (int i = 0; i < 50 && list.getVisibility() != View.VISIBLE && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void listsOptionsOfKnownPhone() throws Exception {
        server = TestBackend.start();
        ListView list = (ListView) open("+48600100200").findViewById(R.id.cashless_payment_options_lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The stub data holds two options for this phone, the first being "Company account ACME".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Company account ACME", ((PaymentOption) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void phoneWithoutOptionsGivesToastAndEmptyText() throws Exception {
        server = TestBackend.start();
        CashlessPaymentOptionsActivity activity = open("+48600300400");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_cashless_payment_options_tv).getVisibility());
        // A phone with no options gets the update-failed toast, even though the backend did
        // answer.
        assertEquals(activity.getString(R.string.cashless_payment_options_update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPhoneMakesNoRequest() throws Exception {
        // No task starts: no loading dialog, no toast.
        CashlessPaymentOptionsActivity activity = open("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_cashless_payment_options_tv).getVisibility());
        // A null latest dialog shows that no loading dialog was ever made.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheScreenWhileOptionsLoadDismissesTheLoadingDialog() throws Exception {
        // A backend that takes the request but has not answered yet.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("backend_address", "http://localhost:" + slow.getLocalPort())
                    .putString("phone", "+48600100200").commit();
            ActivityController<CashlessPaymentOptionsActivity> controller = Robolectric.buildActivity(CashlessPaymentOptionsActivity.class).setup();
            // While the request hangs, the latest dialog is the loading one.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Pause, stop and destroy run in the order of a real close.
            controller.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }
}
