package com.quanenor.tma.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.location.LocationResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.route.LocationTracker;
import backend.BackendServer;
import backend.Places;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "+48600100200").commit();
        // The tracker is a singleton that outlives each test, so its last fix is cleared here to
        // keep an earlier test's location out of this one.
        LocationTracker.getInstance().setLastLocation(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a bare fix with only latitude and longitude set; "fused" is just the provider label.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void fixUpdatesTrackerAndIsSentOnceInRoundTripModeOnly() throws Exception {
        GpsService service = Robolectric.buildService(GpsService.class).create().get();
        service.onBind(new Intent());

        Location first = fix(50.2585, 19.0236);
        // Round-trip mode is still off here, so this fix only updates the tracker; the final count
        // of 1 shows that it is not sent.
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(first)));
        assertSame(first, LocationTracker.getInstance().getLastLocation());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("round_trip", true).commit();
        Location second = fix(50.2592, 19.0198);
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(second)));
        // This fix has the same coordinates as the second one but is a different object; the
        // tracker still holds the second fix and the backend gets only one location, so a repeated
        // position is neither stored nor sent again.
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(50.2592, 19.0198))));
        assertSame(second, LocationTracker.getInstance().getLastLocation());

        // The loop below re-reads this list's size, so it depends on the list filling in as posts
        // arrive.
        List<JSONObject> sent = Places.receivedLocations(server);
        // Waits up to 100 × 50 ms = 5 s for the first post, because the send does not finish
        // inside the callback.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // A further 300 ms gives an unwanted second post time to arrive before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(1, sent.size());
        assertEquals(50.2592, sent.get(0).getDouble("lat"), 1e-9);
        assertEquals(19.0198, sent.get(0).getDouble("lon"), 1e-9);
    }

    @Test
    public void aFailedLocationRequestStillCallsBackWithNull() throws Exception {
        // Without Play services the request fails; the caller is told so, with null.
        final Location[] answer = {fix(1, 1)};
        // The slot starts non-null, so null can only come from the callback.
        LocationTracker.getInstance().requestLocation(location -> answer[0] = location);
        // Each pass sleeps 50 ms and then runs the main looper's due tasks, for up to 100 passes
        // (5 s), in case the callback is posted there.
        for (int i = 0; i < 100 && answer[0] != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(answer[0]);
    }
}
