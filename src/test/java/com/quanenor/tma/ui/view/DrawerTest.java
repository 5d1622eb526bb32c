/*
 * Drives the main screen's drawer under Robolectric: a preference flag is written, the activity is
 * built, the menu button opens the drawer, and the test checks that the flag hides one entry while
 * two others start their screens.
 */
package com.quanenor.tma.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.activity.BillDetailsListActivity;
import com.quanenor.tma.ui.activity.MainAdvancedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void anEntryWhoseFlagIsOffIsHiddenAndOneThatIsOnOpensItsScreen() {
        // Committed before the activity is built, so the drawer already sees the flag as off when
        // setup runs.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("cash_enabled", false).commit();
        Activity activity = Robolectric.buildActivity(MainAdvancedActivity.class).setup().get();
        activity.findViewById(R.id.menu_btn).performClick();
        View drawer = activity.findViewById(R.id.drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.voucher_accounts_btn).getVisibility());

        drawer.findViewById(R.id.bills_btn).performClick();
        // The bills entry is started from the activity itself, so its intent is read from that
        // activity's shadow.
        assertEquals(BillDetailsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With one corporate, the call entry dials its phone.
        drawer.findViewById(R.id.call_btn).performClick();
        // The dial intent is recorded on the application's shadow, not on the activity's.
        Intent dial = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+48322000001", dial.getDataString());
    }
}
