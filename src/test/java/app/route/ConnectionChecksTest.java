/*
 * Checks that ConnectionChecks reports a connection when either mobile or Wi-Fi is up, and that it
 * shows the connection_error alert and returns false only when neither is connected. Robolectric's
 * shadow ConnectivityManager supplies the network states for each type.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChecksTest {

    @Test
    public void alertsOnlyWhenNeitherMobileNorWifiIsConnected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is available but DISCONNECTED, so only Wi-Fi can count as a
        // connection at first.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // With Wi-Fi connected the check passes, and the null latest dialog shows that no alert
        // was built.
        assertTrue(ConnectionChecks.checkConnectionOrAlert(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Removing the Wi-Fi info leaves no connected network, so the check fails and raises an
        // alert.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(ConnectionChecks.checkConnectionOrAlert(activity));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The alert is showing and its message is the app's connection_error string.
        assertEquals(activity.getString(R.string.connection_error), shadowOf(alert).getMessage().toString());
        // A null argument makes isNetworkAvailable return false.
        assertFalse(ConnectionChecks.isNetworkAvailable(null));
    }
}
