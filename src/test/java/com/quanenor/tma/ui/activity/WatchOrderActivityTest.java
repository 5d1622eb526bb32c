/*
 * Tests the screen that watches one held order. After a 500 ms delay it asks the backend for the
 * order's status, shows the taxi, driver, car and route, and keeps polling on its own
 * HandlerThread until the order closes. Each test binds the payment and GPS services by hand, puts
 * the order into App's current orders, and drives both the main looper and the polling looper. The
 * failure cases cover a stopped backend, an app version the backend no longer serves, and an order
 * App does not hold. Private fields are read by reflection to check the markers, dialogs and
 * queued polls.
 */
package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.service.GpsService;
import com.quanenor.tma.service.PaymentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import annotation.Symbol;
import app.route.RouteUtils;
import backend.BackendServer;
import backend.Orders;
import backend.TestBackend;
import model.Order;
import model.PlayerData;

@RunWith(RobolectricTestRunner.class)
public class WatchOrderActivityTest {

    /** Android creates a bound service and hands its binder to the client; Robolectric is told to. */
    private static void bindServices() {
        // Robolectric connects the activity's bindService calls only to what is registered here,
        // so each service is created once and its onBind binder is handed over for its intent.
        Application app = RuntimeEnvironment.getApplication();
        Intent payment = new Intent(app, PaymentService.class);
        Intent gps = new Intent(app, GpsService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(payment, payment.getComponent(), Robolectric.buildService(PaymentService.class, payment).create().get().onBind(payment));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(gps, gps.getComponent(), Robolectric.buildService(GpsService.class, gps).create().get().onBind(gps));
    }

    /**
     * Binds both services first. The PlayerData carries the start (50.2651, 19.0297) and the
     * destination, and the returned key is the order that goes into the intent.
     */
    private static Order holdOrder(long id) {
        bindServices();
        Order order = new Order(id, "1");
        PlayerData data = new PlayerData();
        data.latitude = 50.2651;
        data.longitude = 19.0297;
        data.targetLatitude = 50.2599;
        data.targetLongitude = 19.0216;
        App.getInstance().getCurrentOrders().put(order, data);
        return order;
    }

    /** Lets the 500 ms start delay pass, then waits (up to 5 s) for the status request's answer. */
    private static void awaitAnswer(WatchOrderActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The progressDialog field is cleared once the answer is handled. Up to 100 passes of 50
        // ms give about 5 s, and on timeout the helper returns without failing, which leaves the
        // checks to fail.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(activity, "progressDialog") != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Looper pollingLooper(WatchOrderActivity activity) {
        // The polling thread is the activity's private handlerThread, and its looper holds the
        // scheduled polls.
        return ((HandlerThread) ReflectionHelpers.getField(activity, "handlerThread")).getLooper();
    }

    /** The status polls waiting on the polling thread. */
    private static int queuedPolls(WatchOrderActivity activity) {
        StringBuilder queue = new StringBuilder();
        pollingLooper(activity).dump(queue::append, "");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of task names even when the dump ends with one. For example, "x
        // GetOrderStatusTask y GetOrderStatusTask" gives 3 pieces, so 2 polls.
        return queue.toString().split("GetOrderStatusTask", -1).length - 1;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void watchesAnAssignedOrderUntilItCloses() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            // The backend holds a record for id 1001, which the test later changes through
            // Orders.order.
            holdOrder(1001);
            // Current orders lists the order; tapping it opens the watch screen with it.
            CurrentOrdersActivity list = Robolectric.buildActivity(CurrentOrdersActivity.class).setup().get();
            ListView listView = list.findViewById(R.id.current_orders_lv);
            // Tapping the first row starts the watch screen. Its intent is reused so the screen
            // gets what the list sends.
            listView.performItemClick(null, 0, 0);
            Intent intent = shadowOf(list).getNextStartedActivity();
            ActivityController<WatchOrderActivity> controller = Robolectric.buildActivity(WatchOrderActivity.class, intent).setup();
            WatchOrderActivity activity = controller.get();
            awaitAnswer(activity);

            // The arrival time, driver and car come from the first status answer.
            assertEquals(activity.getString(R.string.arrival_time) + "6 minutes", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(activity.getString(R.string.driver_caps) + "Piotr Zielinski", ((TextView) activity.findViewById(R.id.driver_name_tv)).getText().toString());
            assertEquals("Skoda Octavia SK 12345", ((TextView) activity.findViewById(R.id.car_name_tv)).getText().toString());
            Symbol taxi = ReflectionHelpers.getField(activity, "taxiMarker");
            assertEquals(50.2651, taxi.getLatLng().getLatitude(), 1e-6);
            assertEquals(19.0297, taxi.getLatLng().getLongitude(), 1e-6);
            assertEquals(1.0f, taxi.getIconOpacity(), 0);
            // The marker's rotation is the bearing from the taxi toward (0, 0), as RouteUtils
            // computes it, within 0.001.
            assertEquals(RouteUtils.bearingBetween(new LatLng(50.2651, 19.0297), new LatLng(0, 0)), taxi.getIconRotate(), 1e-3);
            assertNotNull(ReflectionHelpers.getField(activity, "routeLine"));
            // A nonzero next task time means the following poll is already scheduled on the
            // polling looper.
            assertNotEquals(Duration.ZERO, shadowOf(pollingLooper(activity)).getNextScheduledTaskTime());
            // Paused and resumed before the next poll, the screen polls on in one chain.
            controller.pause().resume();
            awaitAnswer(activity);
            // Exactly one queued poll shows that resume did not start a second chain beside the
            // first.
            assertEquals(1, queuedPolls(activity));

            // The next poll, 5 s later, finds the order closed: the dialog shows and polling stops.
            Orders.order(server, 1001).put("state", 6);
            // Advancing the polling looper 5 s runs the scheduled poll; idling the main looper
            // then applies its answer to the views.
            shadowOf(pollingLooper(activity)).idleFor(Duration.ofSeconds(5));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Order closed", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("The order was completed", text(dialog, R.id.dialog_base_content));
            // With nothing left scheduled, polling has stopped, and the closed order no longer
            // counts as pending.
            assertEquals(Duration.ZERO, shadowOf(pollingLooper(activity)).getNextScheduledTaskTime());
            assertEquals(0, App.getInstance().countPendingOrders());
            dialog.findViewById(R.id.right_bottom_btn).performClick();
            // Confirming the dialog finishes the screen.
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailingFirstRequestClosesTheScreen() throws Exception {
        BackendServer server = TestBackend.start();
        // Stopping the backend right after starting it leaves no server for the status request to
        // reach, so the first request fails.
        server.stop();
        Order order = holdOrder(1001);
        WatchOrderActivity activity = Robolectric.buildActivity(WatchOrderActivity.class, new Intent().putExtra("order", order)).setup().get();
        awaitAnswer(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure is reported in the dialog's title, and confirming it closes the screen.
        assertEquals("Connection error. Please try again later.", text(dialog, R.id.dialog_base_title));
        dialog.findViewById(R.id.right_bottom_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerThatNoLongerServesThisVersionAsksForAnUpdate() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Setting the installed versionCode to 0 makes the app report version 0, which the
            // backend answers with an update demand shown in an alert dialog.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
            Order order = holdOrder(1001);
            WatchOrderActivity activity = Robolectric.buildActivity(WatchOrderActivity.class, new Intent().putExtra("order", order)).setup().get();
            awaitAnswer(activity);

            assertEquals(activity.getString(R.string.actualization_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anOrderTheAppDoesNotHoldCannotBeWatched() throws Exception {
        bindServices();
        // Order 1002 is never put into current orders, so after the 500 ms delay the screen finds
        // no data for it, shows the message and schedules no poll.
        WatchOrderActivity activity = Robolectric.buildActivity(WatchOrderActivity.class, new Intent().putExtra("order", new Order(1002, "1"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The order cannot be watched: its data is missing", text(dialog, R.id.dialog_base_title));
        assertEquals(Duration.ZERO, shadowOf(pollingLooper(activity)).getNextScheduledTaskTime());
        dialog.findViewById(R.id.right_bottom_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theCameraFitsTheMarkersShownNotTheHiddenTaxi() throws Exception {
        BackendServer server = TestBackend.start();
        server.stop();
        Order order = holdOrder(1001);
        WatchOrderActivity activity = Robolectric.buildActivity(WatchOrderActivity.class, new Intent().putExtra("order", order)).setup().get();
        // No status comes, so the taxi marker stays hidden; the camera fits the start and the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        MapboxMap map = ReflectionHelpers.getField(activity, "mapboxMap");
        // The camera centres between start and end: (50.2651 + 50.2599) / 2 = 50.2625 and (19.0297
        // + 19.0216) / 2 ≈ 19.0256, checked within 0.01°.
        assertEquals(50.2625, map.getCameraPosition().target.getLatitude(), 0.01);
        assertEquals(19.0256, map.getCameraPosition().target.getLongitude(), 0.01);
    }
}
