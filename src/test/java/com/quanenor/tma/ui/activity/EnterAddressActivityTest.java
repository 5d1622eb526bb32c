package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quanenor.tma.katowicelider.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.route.LocationTracker;
import backend.BackendServer;
import backend.TestBackend;
import model.Address2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealFilterShadow.class)
public class EnterAddressActivityTest {
    private BackendServer server;
    private EnterAddressActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The location-button test needs the tracker to start with no fix, and the singleton
        // carries fixes across tests.
        LocationTracker.getInstance().setLastLocation(null);
        // The "ActionAddressFrom" action opens the screen for the From field.
        activity = Robolectric.buildActivity(EnterAddressActivity.class, new Intent("ActionAddressFrom"))
                .setup().get();
        list = activity.findViewById(R.id.search_autocomplete_list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the debounced search, the backend and the list run until the list has rows, for up to 5 s. */
    private void waitForRows(int count, String firstTitle) throws InterruptedException {
        // Up to 100 passes of 50 ms (5 s), idling first so that posted work runs. The first row's
        // title is checked as well as the count, so a leftover list of the same size with other
        // rows does not end the wait. On timeout it just returns, and the assertions fail.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getCount() == count && ((Address2) list.getItemAtPosition(0)).getDisplayName().equals(firstTitle)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private void tapRow(int position) {
        // Idling before the tap lets pending list updates run, so the child at that position is
        // current; idling after runs what the tap posts.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(position).findViewById(R.id.autocomplete_address_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedQueriesListMatchesAndChoosingFromThenToReturnsBoth() throws Exception {
        EditText from = activity.findViewById(R.id.search_act_search_from_et);
        EditText to = activity.findViewById(R.id.search_act_search_to_et);
        // Opened for From with no valid To stored, the screen moves on to To; the user taps From.
        assertTrue(to.hasFocus());
        from.performClick();
        from.setText("mariacka");
        waitForRows(1, "Mariacka 5, Katowice");
        tapRow(0);
        // Once From is chosen, focus moves on to To.
        assertTrue(to.hasFocus());

        to.setText("galeria");
        waitForRows(1, "Galeria Katowicka");
        // Choosing To while From is set finishes the screen with both addresses.
        tapRow(0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // From is compared through toString, which gives "street, city"; To is compared by its
        // title.
        assertEquals("Mariacka 5, Katowice", result.getParcelableExtra("addressFrom").toString());
        assertEquals("Galeria Katowicka", ((Address2) result.getParcelableExtra("addressTo")).title);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldListsCatalogEntriesByPriority() throws Exception {
        // The first list is capped at one row; tapping the empty From field lists them all.
        waitForRows(1, "Railway Station");
        // Tapping the empty From field lists all three catalog entries in priority order: Railway
        // Station, Spodek, Katowice Airport.
        activity.findViewById(R.id.search_act_search_from_et).performClick();
        waitForRows(3, "Railway Station");
        assertEquals("Spodek", ((Address2) list.getItemAtPosition(1)).title);
        assertEquals("Katowice Airport", ((Address2) list.getItemAtPosition(2)).title);
    }

    @Test
    public void myLocationShowsToastWithoutFixAndFillsFromWithOne() throws Exception {
        // The button is offered for the From field.
        EditText from = activity.findViewById(R.id.search_act_search_from_et);
        from.performClick();
        View myLocation = activity.findViewById(R.id.my_location_btn);
        // The my-location button is visible while From has focus.
        assertEquals(View.VISIBLE, myLocation.getVisibility());
        myLocation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no fix stored, the button only shows the could_not_find_address toast.
        assertEquals(activity.getString(R.string.could_not_find_address), ShadowToast.getTextOfLatestToast());

        Location fix = new Location("fused");
        fix.setLatitude(50.2586);
        fix.setLongitude(19.0235);
        // A fix near Mariacka 5; the reverse lookup goes through the backend.
        LocationTracker.getInstance().setLastLocation(fix);
        myLocation.performClick();
        // Polls until From has text, for up to 100 passes of 50 ms.
        for (int i = 0; i < 100 && from.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Mariacka 5, Katowice", from.getText().toString());
    }

    @Test
    public void viaRowsAddedThenRemoved() {
        // Via rows show one at a time: the first add shows via1, the second add shows via2.
        View via1 = activity.findViewById(R.id.ll_search_via1);
        View via2 = activity.findViewById(R.id.ll_search_via2);
        activity.findViewById(R.id.add_via).performClick();
        assertEquals(View.VISIBLE, via1.getVisibility());
        assertEquals(View.GONE, via2.getVisibility());
        activity.findViewById(R.id.add_via).performClick();
        assertEquals(View.VISIBLE, via2.getVisibility());

        // Each delete button hides only its own row.
        activity.findViewById(R.id.img_delete_via2_row).performClick();
        assertEquals(View.GONE, via2.getVisibility());
        activity.findViewById(R.id.img_delete_via1_row).performClick();
        assertEquals(View.GONE, via1.getVisibility());
    }

    @Test
    public void aViaStopWhoseRowWasDeletedIsNotReturned() throws Exception {
        activity.findViewById(R.id.add_via).performClick();
        EditText via1 = activity.findViewById(R.id.search_act_search_via1_et);
        via1.performClick();
        via1.setText("mariacka");
        waitForRows(1, "Mariacka 5, Katowice");
        tapRow(0);
        // The via row is deleted after an address was chosen for it.
        activity.findViewById(R.id.img_delete_via1_row).performClick();

        EditText to = activity.findViewById(R.id.search_act_search_to_et);
        to.setText("galeria");
        waitForRows(1, "Galeria Katowicka");
        tapRow(0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The deleted row's address does not appear in the result intent.
        assertNull(shadowOf(activity).getResultIntent().getParcelableExtra("addressVia1"));
    }
}
