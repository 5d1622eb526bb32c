/*
 * Keeps a shared last-known location up to date from the first bind until the service is
 * destroyed, using the fused location provider at balanced power accuracy every 5 seconds. Binding
 * starts the updates and onDestroy removes them. onCreate must run first because it creates the
 * client that both calls use. Each delivered batch is reduced to its newest fix, which is stored
 * in LocationTracker only when isNewLocation accepts it, and is also sent through SendLocationTask
 * while App reports a round trip.
 */
package com.quanenor.tma.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.quanenor.tma.application.App;

import java.util.List;

import app.task.SendLocationTask;

import app.route.LocationTracker;

public class GpsService extends Service {

    /**
     * Returned to each binding client; GpsBinder hands back this very instance, which a client can
     * use only from the same process.
     */
    private final IBinder binder = new GpsBinder();

    /**
     * Milliseconds, used as both the requested and the fastest interval, so fixes are neither
     * asked for nor accepted more often than every 5 seconds.
     */
    private final int updateInterval = 5000;

    /**
     * Null until onCreate, so startLocationUpdates and stopLocationUpdates depend on onCreate
     * having run.
     */
    private FusedLocationProviderClient locationClient;

    public class GpsBinder extends Binder {
        GpsService getService() {
            return GpsService.this;
        }
    }

    /**
     * Accepts a fix only if it is non-null and has non-zero latitude and longitude, and either
     * there is no usable previous fix (null or with a zero coordinate) or at least one coordinate
     * differs exactly. Example: stored (50.1, 19.0) and new (50.1, 19.2) passes, while a repeat of
     * (50.1, 19.0) or a new (0, 19.2) is dropped.
     */
    private boolean isNewLocation(Location location, Location lastLocation) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0
                && (lastLocation == null || lastLocation.getLatitude() == 0 || lastLocation.getLongitude() == 0
                        || lastLocation.getLatitude() != location.getLatitude()
                        || lastLocation.getLongitude() != location.getLongitude());
    }

    private void saveAndSendLocation(Location location) {
        // Stored before any send, so the next comparison sees this fix even when nothing is sent.
        LocationTracker.getInstance().setLastLocation(location);
        if(App.getInstance().isRoundTrip()) {
            SendLocationTask sendTask = new SendLocationTask(location.getLatitude(), location.getLongitude());
            sendTask.execute();
        }
    }

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }

            List<Location> locations = locationResult.getLocations();
            if (locations.size() > 0) {
                // The fused provider orders a batch from oldest to newest, so this is the latest
                // fix and the earlier ones are dropped.
                Location location = locations.get(locations.size() - 1);

                if (isNewLocation(location, LocationTracker.getInstance().getLastLocation())) {
                    saveAndSendLocation(location);
                }
            }
        }
    };

    public void startLocationUpdates() {
        Log.d("GpsService", "start");
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(updateInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        try {
            // A null looper delivers callbacks on the calling thread's looper. Without location
            // permission this throws SecurityException, which is swallowed, so binding still
            // succeeds but no updates arrive.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } catch (SecurityException e) {}
    }

    public void stopLocationUpdates() {
        Log.d("GpsService", "stop");
        locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onCreate() {
        Log.d("GpsService", "onCreate");

        Context context = App.getInstance().getApplicationContext();
        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    public void onDestroy() {
        Log.d("GpsService", "onDestroy");
        stopLocationUpdates();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("GpsService", "onBind");
        // Updates begin when a client binds, not on a plain start.
        startLocationUpdates();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after its process is killed; no work is started
        // here.
        return START_STICKY;
    }
}
