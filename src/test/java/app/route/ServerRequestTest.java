/*
 * Checks that ServerRequest.send posts a message to a local test backend with the text, the stored
 * phone number and the send time, and that a null detail arrives as "empty".
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.OtherParts;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    @Test
    public void sendPostsTheMessageWithEmptyForNull() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            // The phone number sent with the message is read from the default shared preferences.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("phone", "+48600300400").commit();
            // The message date must be no earlier than this time in milliseconds, so it is taken
            // when sending.
            long before = System.currentTimeMillis();
            ServerRequest.send("order_failed", null);
            // Polls for up to 100 × 50 ms, about 5 s, until the backend has recorded the message.
            for (int i = 0; i < 100 && OtherParts.messages.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(1, OtherParts.messages.size());
            JSONObject message = OtherParts.messages.get(0);
            assertEquals("order_failed", message.getString("text"));
            assertEquals("empty", message.getString("detail"));
            assertEquals("+48600300400", message.getString("phone"));
            assertTrue(message.getLong("date") >= before);
        } finally {
            // Stopping in finally means a failed assertion does not leave the backend running.
            server.stop();
        }
    }
}
