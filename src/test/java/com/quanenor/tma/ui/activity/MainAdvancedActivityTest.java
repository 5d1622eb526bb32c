/*
 * Drives the ordering screen under Robolectric against a test backend that setUp starts for each
 * test and tearDown stops. Addresses enter as the result the address screen would return. Message
 * dialogs are answered through their bottom buttons, and the order dialog is polled until its
 * title reaches the expected state. Each test then checks the orders App holds, what the screen
 * shows and what the backend stored for the order. chooseAddresses and awaitTitle read the
 * activity field, so start() must run first, and answerYes or cancel must follow the click that
 * raises a dialog.
 */
package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;
import model.Address2;

@RunWith(RobolectricTestRunner.class)
public class MainAdvancedActivityTest {
    /**
     * Held so tearDown can stop it and so tests can read the stored order through Orders.order.
     */
    private BackendServer server;
    /**
     * Set by start() and null until then.
     */
    private MainAdvancedActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Committed synchronously before the activity is built; the first test checks that the
        // backend records this number as the order's user.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString("phone", "+48600100200").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the location permission
        // request checked in the first test has already been made.
        activity = Robolectric.buildActivity(MainAdvancedActivity.class).setup().get();
    }

    /** Chooses From, To and the first via stop as the address screen returns them. */
    private void chooseAddresses(Address2 from, Address2 to, Address2 via) {
        // The From row opens the address screen for a result; getNextStartedActivityForResult
        // takes that recorded start off Robolectric's queue, so each call sees the newest one.
        activity.findViewById(R.id.from_row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EnterAddressActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ActionAddressFrom", started.getAction());
        // Answering with the same started intent lets the activity match the result to its
        // request. A null To or via stop goes in as a null extra, as three of the tests pass it.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("addressFrom", from).putExtra("addressTo", to).putExtra("addressVia1", via));
    }

    /** Presses the right button of the message dialog shown and returns its text. */
    private String answerYes() {
        // Runs what the click posted to the main looper, so the dialog is on screen before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.findViewById(R.id.dialog_base_content);
        // A dialog whose content view is hidden carries its message in the title, so the visible
        // view is read. It is read after the click and still holds the text.
        TextView text = content.getVisibility() == View.VISIBLE ? content : (TextView) dialog.findViewById(R.id.dialog_base_title);
        dialog.findViewById(R.id.right_bottom_btn).performClick();
        return text.getText().toString();
    }

    /** Lets the order dialog's requests run until its title is the given one, for up to 5 s. */
    private void awaitTitle(int resId) throws InterruptedException {
        TextView title = null;
        // Each pass sleeps 100 ms so the background request can answer, then runs its posted
        // callbacks and rereads the title from the latest dialog. 50 passes give the 5 s limit,
        // and the loop ends early once the title matches.
        for (int i = 0; i < 50 && (title == null || !title.getText().toString().equals(activity.getString(resId))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv);
        }
        // If the time runs out with a different title, this fails the test and shows both texts.
        assertEquals(activity.getString(resId), title.getText().toString());
    }

    private static Address2 address(String street, double latitude, double longitude) {
        // These tests use only street, city and coordinates. The screen shows such an address as
        // "street, city", for example "Mariacka 1, Katowice".
        return new Address2("", "", street, "Katowice", latitude, longitude, 0);
    }

    @Test
    public void orderingSendsTheOrderAndShowsItsStatus() throws Exception {
        start();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        chooseAddresses(address("Mariacka 1", 50.2599, 19.0216), address("Chorzowska 150", 50.2700, 18.9900), address("Stawowa 1", 50.2590, 19.0200));
        assertEquals("Mariacka 1, Katowice", ((TextView) activity.findViewById(R.id.from_tv)).getText().toString());
        assertEquals("Chorzowska 150, Katowice", ((TextView) activity.findViewById(R.id.to_tv)).getText().toString());

        activity.findViewById(R.id.order_btn).performClick();
        // The first prompt after Order is the acceptance question, and answering yes sends the
        // order.
        assertEquals(activity.getString(R.string.new_order_acceptance), answerYes());

        awaitTitle(R.string.add_order_dialog_title_order_in_new_state);
        assertEquals(1, App.getInstance().getCurrentOrders().size());
        // With one order held, the first key is that order, and its id finds the backend's record.
        JSONObject taken = Orders.order(server, App.getInstance().getCurrentOrders().keySet().iterator().next().id);
        assertEquals("+48600100200", taken.getString("user"));
        // The stored target is the To address (50.2700), not the via stop, checked within 1e-9.
        assertEquals(50.2700, taken.getDouble("targetLatitude"), 1e-9);
        assertEquals("Stawowa 1, Katowice", taken.getJSONArray("via").getJSONObject(0).getString("address"));
        // The counter of current orders on the main screen follows the held order.
        assertEquals("1", ((TextView) activity.findViewById(R.id.current_orders_number)).getText().toString());

        // The next order first asks about the active one.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // A second order first raises the active-orders notice instead of the acceptance question.
        activity.findViewById(R.id.order_btn).performClick();
        assertEquals(activity.getString(R.string.active_orders_info), answerYes());
    }

    @Test
    public void theOrderDialogFollowsTheOrderAtTheBackendAndCancelsIt() throws Exception {
        start();
        chooseAddresses(address("Mariacka 1", 50.2599, 19.0216), address("Chorzowska 150", 50.2700, 18.9900), null);
        activity.findViewById(R.id.order_btn).performClick();
        answerYes();
        awaitTitle(R.string.add_order_dialog_title_order_in_new_state);
        // taken is the backend's own record. A put on it changes what the next status request
        // returns, and the cancel shows up in it as state 7 below.
        JSONObject taken = Orders.order(server, App.getInstance().getCurrentOrders().keySet().iterator().next().id);

        // The backend looks for a taxi: the dialog shows it after the next ask, 5 s later.
        taken.put("state", 2);
        // Advancing the main looper's clock by 5 s lets the scheduled status request go out;
        // awaitTitle then waits for its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitTitle(R.string.add_order_dialog_title_order_in_onstock_state);

        // Cancel reaches the backend, and the dialog shows the order cancelled.
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        awaitTitle(R.string.add_order_dialog_title_order_canceled);
        assertEquals(7, taken.getInt("state"));
        // The cancelled order no longer counts as pending.
        assertEquals(0, App.getInstance().countPendingOrders());
    }

    @Test
    public void aTripTooShortShowsItsMessageAndSendsNothing() {
        start();
        // From and To differ by 0.0001° latitude and 0.0002° longitude, a few tens of metres at
        // most, which the screen rejects as too short.
        chooseAddresses(address("Mariacka 1", 50.2599, 19.0216), address("Mariacka 5", 50.2600, 19.0218), null);
        activity.findViewById(R.id.order_btn).performClick();
        // This first answer accepts the order prompt. The length check comes after it, so the next
        // dialog is the too-short message.
        answerYes();
        assertEquals(activity.getString(R.string.min_order_len_exc), answerYes());
        assertTrue(App.getInstance().getCurrentOrders().isEmpty());
    }

    @Test
    public void promptsFollowTheFlagsAndTheOrderMode() {
        start();
        // Only From is chosen, so these prompts come up with no destination.
        chooseAddresses(address("Mariacka 1", 50.2599, 19.0216), null, null);
        // The flag is written after the screen started and still takes effect, so the screen reads
        // it when Order is pressed.
        flag("tariff_flag_set", true);
        activity.findViewById(R.id.order_btn).performClick();
        assertEquals(activity.getString(R.string.check_force_only_price_guaranted_orders), answerYes());
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming this prompt ends the flow, and no further dialog is shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        flag("tariff_flag_set", false);
        flag("discount_enabled", false);
        flag("sms_only", true);
        activity.findViewById(R.id.order_btn).performClick();
        // With the flags changed, a yes to the accuracy prompt leads to the estimated-price
        // acceptance question, which cancel declines.
        assertEquals(activity.getString(R.string.check_price_guaranteed_when_addresses_are_accurate), answerYes());
        assertEquals(activity.getString(R.string.new_order_acceptance_estimated), cancel());

        // Switching to the fixed-tariff mode makes the acceptance question the plain one again
        // after the first prompt.
        activity.findViewById(R.id.view_fixy_tariff_btn).performClick();
        activity.findViewById(R.id.order_btn).performClick();
        answerYes();
        assertEquals(activity.getString(R.string.new_order_acceptance), cancel());
    }

    private void flag(String name, boolean value) {
        // commit() writes before returning, so the next click sees the value.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean(name, value).commit();
    }

    /** Presses the left button of the message dialog shown and returns its content. */
    private String cancel() {
        // Unlike answerYes, it reads the content view with no fallback to the title.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.left_bottom_btn).performClick();
        return ((TextView) dialog.findViewById(R.id.dialog_base_content)).getText().toString();
    }
}
