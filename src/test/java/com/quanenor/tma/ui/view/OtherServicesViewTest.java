/*
 * Checks that the services view lets only one service be active at a time. A service is set
 * through its dialog and reported to the listener as mode and data. A second choice is refused
 * with a toast, and the active service's dialog can clear the choice.
 */
package com.quanenor.tma.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherServicesViewTest {

    @Test
    public void oneServiceIsChosenThroughItsDialogAndCancelClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtherServicesView view = new OtherServicesView(activity, null);
        // A one-element array lets the lambda keep the last report, written as "mode:data".
        final String[] reported = new String[1];
        view.setListener((mode, data) -> reported[0] = mode + ":" + data);

        view.findViewById(R.id.shopping_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.service_data_et)).setText("bread, milk");
        dialog.findViewById(R.id.right_bottom_btn).performClick();
        // The shopping dialog reports mode 1, and its button is swapped for the active variant.
        assertEquals("1:bread, milk", reported[0]);
        assertEquals(View.VISIBLE, view.findViewById(R.id.shopping_active_btn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.shopping_btn).getVisibility());

        view.findViewById(R.id.parcel_btn).performClick();
        // Idling runs the work posted to the main looper, so the warning toast exists before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.service_only_one_warning), ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.shopping_active_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reopening through the active button shows the text entered earlier in the dialog.
        assertEquals("bread, milk", ((EditText) dialog.findViewById(R.id.service_data_et)).getText().toString());
        dialog.findViewById(R.id.left_bottom_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:", reported[0]);
        assertEquals(0, view.getMode());
    }
}
