/*
 * Checks the push-message service in two ways. First, a received data message becomes exactly one
 * notification, and tapping it opens the main screen. Second, a new token is held on the App until
 * saving the profile registers it with the backend. In the second test the App's device token is
 * the only link between the messaging service and the profile screen, so the token must be kept
 * before the profile is saved. MyProfileActivityTest's helpers save the profile with an e-mail and
 * password, then wait until the backend holds the token.
 */
package com.quanenor.tma.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.quanenor.tma.application.App;
import com.quanenor.tma.ui.activity.MainAdvancedActivity;
import com.quanenor.tma.ui.activity.MyProfileActivity;
import com.quanenor.tma.ui.activity.MyProfileActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.Accounts;
import backend.BackendServer;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class TmaFirebaseMessagingServiceTest {

    @Test
    public void pushMessageIsShownAsNotification() {
        TmaFirebaseMessagingService service = Robolectric.buildService(TmaFirebaseMessagingService.class).create().get();
        // The title and body travel as data entries, and the test expects them as the
        // notification's title and text.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Taxi");
        data.put("body", "Your taxi is waiting");

        service.onMessageReceived(new RemoteMessage("push-server", "m1", data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Read as the only notification, since the line above requires exactly one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Taxi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your taxi is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent; its shadow exposes the wrapped intent, which must
        // target the main screen.
        assertEquals(MainAdvancedActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsKeptAndRegisteredWithTheBackend() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("phone", "+48600300400").commit();
            // The new token is handed straight to the service, with no backend registration yet.
            Robolectric.buildService(TmaFirebaseMessagingService.class).create().get().onNewToken("token-42");
            assertEquals("token-42", App.getInstance().getDeviceToken());

            // Saving the profile registers the kept token for the user's e-mail.
            Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            MyProfileActivityTest.save(activity, "jan@example.com", "secret");
            // Registration happens off the test thread, so the test polls until the backend's
            // token map has the key.
            MyProfileActivityTest.await(() -> Accounts.of(server).tokens.containsKey("token-42"));

            JSONObject registration = Accounts.of(server).tokens.get("token-42");
            assertEquals("jan@example.com", registration.getString("email"));
            assertEquals("+48600300400", registration.getString("phone"));
            // After registration the App's token is cleared, so it is held only until it has been
            // registered.
            assertNull(App.getInstance().getDeviceToken());
        } finally {
            // Runs in finally, so the backend stops even on failure.
            server.stop();
        }
    }
}
