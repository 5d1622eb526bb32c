/*
 * Keeps one process-wide fused-location client and remembers the last non-null location it was
 * handed. requestLocation asks Play services for the cached location asynchronously, stores it in
 * lastLocation and passes the result on to an optional callback. setLastLocation lets other code
 * overwrite the stored value. getLastLocation only reads that field and starts no request.
 */
package app.route;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quanenor.tma.application.App;

public class LocationTracker {
    /**
     * Created when the class first loads, so App.getInstance() must already return a live
     * application by then.
     */
    private static final LocationTracker instance = new LocationTracker();
    private FusedLocationProviderClient locationClient = null;
    /**
     * Null until a request yields a location or setLastLocation is called; a null result never
     * clears an earlier value.
     */
    private Location lastLocation = null;

    private LocationTracker(){
        locationClient = LocationServices.getFusedLocationProviderClient(App.getInstance().getApplicationContext());
    }

    public static LocationTracker getInstance(){
        return instance;
    }

    public Location getLastLocation(){
        return this.lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Asks once for the cached fused location. No fresh fix is requested. The callback always gets
     * called, with null on a missing location, on a missing permission, on a failed request, or on
     * any exception.
     */
    public void requestLocation(final OnSuccessListener<Location> callback){
        try {
            locationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last known location can be null.
                            if (location != null) {
                                Log.d("LocationManagerWrapper", "location " + location.toString());
                                lastLocation = location;
                            } else {
                                Log.d("LocationManagerWrapper", "location null");
                            }

                            if (callback != null){
                                callback.onSuccess(location);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception ex) {
                            Log.d("LocationManagerWrapper", "failure: " + ex.getMessage());
                            if (callback != null){
                                // Failures are reported through onSuccess with null, so callers
                                // handle every outcome in one method.
                                callback.onSuccess(null);
                            }
                        }
                    });
        } catch (SecurityException ex) {
            // Catches the case where the call itself throws for missing location permission; the
            // callback still gets null.
            Log.d("LocationManagerWrapper", "security exception: " + ex.getMessage());
            if (callback != null){
                callback.onSuccess(null);
            }
        }
        catch (Exception ex) {
            Log.d("LocationManagerWrapper", "exception: " + ex.getMessage());
            if (callback != null){
                callback.onSuccess(null);
            }
        }
    }
}
