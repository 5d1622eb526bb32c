/*
 * Checks the map screen where the user points at an address. The address under the camera is
 * looked up from the backend and shown, OK returns it, a spot without an address disables OK, and
 * closing the screen destroys the map view. The intent action chooses which field the screen
 * serves and so sets OK's label. waitUntilVisible pumps the main looper and sleeps until a view
 * shows or five seconds pass.
 */
package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.service.GpsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.TestBackend;
import model.Address2;

@RunWith(RobolectricTestRunner.class)
public class IndicateAddressActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // GpsServiceClient binds GpsService in onResume; hand Robolectric the service's binder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsService.class);
        // After this, binding to that component gives the screen this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GpsService.class),
                Robolectric.buildService(GpsService.class, intent).create().get().onBind(intent));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static IndicateAddressActivity start(Intent intent) {
        return Robolectric.buildActivity(IndicateAddressActivity.class, intent).setup().get();
    }

    /** Lets the map, the lookups and their retries run until the view shows, for up to 5 s. */
    private static void waitUntilVisible(View view) throws InterruptedException {
        // Up to 100 passes of 50 ms (5 s), idling first; returns quietly on timeout.
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void cameraAtAnAddressShowsItAndOkReturnsIt() throws Exception {
        // Only the coordinates of Mariacka 5 are given; street and city are empty, so the text
        // shown must come from the lookup.
        Address2 start = new Address2("", "", "", "", 50.2585, 19.0236, 0);
        // The "ActionAddressTo" action gives OK the confirm_indicate_address_to label.
        IndicateAddressActivity activity = start(new Intent("ActionAddressTo").putExtra("address", start));
        TextView street = activity.findViewById(R.id.street_tv);
        waitUntilVisible(street);

        assertEquals("Mariacka 5", street.getText().toString());
        assertEquals("Katowice", ((TextView) activity.findViewById(R.id.city_tv)).getText().toString());
        Button ok = activity.findViewById(R.id.ok_btn);
        assertEquals(activity.getString(R.string.confirm_indicate_address_to), ok.getText().toString());
        // OK is enabled once an address has been found.
        assertTrue(ok.isEnabled());

        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address2 result = shadowOf(activity).getResultIntent().getParcelableExtra("address");
        // The returned address joins street and city with ", " and keeps latitude 50.2585.
        assertEquals("Mariacka 5, Katowice", result.toString());
        assertEquals(50.2585, result.latitude, 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pointWithoutAddressShowsInvalidTextAndDisablesOk() throws Exception {
        // Without an address the map opens at the corporate location, where the data has none.
        IndicateAddressActivity activity = start(new Intent("ActionAddressVia1"));
        TextView invalid = activity.findViewById(R.id.invalid_address_tv);
        waitUntilVisible(invalid);

        assertEquals(View.VISIBLE, invalid.getVisibility());
        // When the invalid text shows, the street and the pointing hint are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.street_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.indicate_address_tv).getVisibility());
        Button ok = activity.findViewById(R.id.ok_btn);
        // With no address under the camera, OK is disabled and labelled for a via stop.
        assertFalse(ok.isEnabled());
        assertEquals(activity.getString(R.string.confirm_indicate_address_via), ok.getText().toString());
    }

    @Test
    public void panningOnFromASpotWithoutAddressShowsTheNewSpotsAddressAndClosingStopsTheMap() throws Exception {
        ActivityController<IndicateAddressActivity> controller = Robolectric.buildActivity(IndicateAddressActivity.class, new Intent("ActionAddressTo")).setup();
        IndicateAddressActivity activity = controller.get();
        // The lookups for the corporate location, where there is no address, are still retrying.
        MapboxMap map = ReflectionHelpers.getField(activity, "mapboxMap");
        // Moves the camera to Mariacka 5 at zoom 17 while lookups for the earlier spot are still
        // retrying; the new spot's address must be the one shown.
        map.setCameraPosition(new CameraPosition.Builder().target(new LatLng(50.2585, 19.0236)).zoom(17).build());
        // Pumps for a fixed 30 passes of 50 ms (about 1.5 s), with no early exit.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Mariacka 5", ((TextView) activity.findViewById(R.id.street_tv)).getText().toString());
        assertTrue(activity.findViewById(R.id.ok_btn).isEnabled());

        MapView mapView = activity.findViewById(R.id.mapbox_map_view);
        // Closing runs pause, stop and destroy in order; the map view must be destroyed
        // afterwards.
        controller.pause().stop().destroy();
        assertTrue(mapView.isDestroyed());
    }
}
