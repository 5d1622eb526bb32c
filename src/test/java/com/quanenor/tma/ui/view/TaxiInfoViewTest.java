/*
 * Checks that the taxi info panel starts hidden and that both the select button and the close icon
 * hide it.
 */
package com.quanenor.tma.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaxiInfoViewTest {

    @Test
    public void panelStartsHiddenAndSelectOrCloseHideIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaxiInfoView view = new TaxiInfoView(activity, null);
        View panel = view.findViewById(R.id.view_taxi_info);
        assertEquals(View.GONE, panel.getVisibility());

        // The panel is made visible by hand before each click, so each assertion shows that this
        // click alone hid it.
        panel.setVisibility(View.VISIBLE);
        view.findViewById(R.id.select_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        panel.setVisibility(View.VISIBLE);
        view.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
