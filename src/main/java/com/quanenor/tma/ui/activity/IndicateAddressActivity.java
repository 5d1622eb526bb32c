/*
 * Lets the user pick an address by panning a Mapbox map under a fixed center marker, then returns
 * the chosen Address2 to the caller as the "address" result extra. Each time the camera comes to
 * rest, its center is reverse-geocoded on a background AsyncTask. That task retries up to three
 * times and drops answers for a spot the camera has since left. The first complete address found
 * is shown and enables the OK button. The intent action picks the From, To or via look, an
 * optional "address" extra sets the starting view, and provider callbacks active between onResume
 * and onPause only toggle the GPS notice and my-location button.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.service.GpsServiceClient;

import analytics.Tracker;
import analytics.TrackingEventBuilder;
import app.route.GeoPoint;
import app.route.LocationTracker;
import model.Address2;
import places.PlaceSearch;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IndicateAddressActivity extends FragmentActivity {

    private Tracker tracker;
    private LocationListener locationListener = null;
    private LocationManager locationManager = null;
    private boolean gpsRequested = false;
    private GpsServiceClient locationService = null;

    /**
     * The address the OK button returns; it becomes null whenever a lookup ends with no complete
     * address, and that also disables the button.
     */
    private Address2 address;
    private boolean addressLoaded = false;

    private TextView titleText;
    private TextView streetText;
    private TextView invalidAddressText;
    private TextView cityText;
    private TextView indicateText;
    private TextView gpsDisabledText;
    private Button okButton;
    private View mapBlock;
    private View mapErrorBlock;
    private View bottomBar;
    private LinearLayout progressBar;
    private MapView mapView;
    private ImageView indicatorImage;
    private LocationComponent locationComponent;
    private View myLocationButton;

    /**
     * Stays null until onMapReady runs, so moveCamera refuses to move the camera before then.
     */
    private MapboxMap mapboxMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Letting the sensor decide the orientation allows rotation, so the activity may be
        // recreated and its map state passed through savedInstanceState.
        if (App.getInstance().isScreenOrientationSensorEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (App.getInstance().isHotelModeEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        tracker = App.getInstance().getAnalyticsTracker();
        setContentView(R.layout.activity_indicate_address);
        // Created once here; onResume binds it and onPause unbinds it, so the binding only lives
        // while the activity is in the foreground.
        locationService = new GpsServiceClient(this, null, "IndicateAddressActivity");

        View topBar = findViewById(R.id.top_bar_layout);
        // Tapping the top bar closes the activity without calling setResult, so the caller
        // receives RESULT_CANCELED and no address.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against returning before any lookup has succeeded, although showAddress
                // also keeps the button disabled while address is null.
                if (address != null) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("address", address));
                    finish();
                }
            }
        });

        gpsDisabledText = (TextView) findViewById(R.id.gps_disabled_tv);
        gpsDisabledText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings; on return, onResume calls refreshGpsState,
                // which hides this notice if GPS was turned on.
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        titleText = ((TextView) findViewById(R.id.title_tv));
        streetText = (TextView) findViewById(R.id.street_tv);
        cityText = (TextView) findViewById(R.id.city_tv);
        indicateText = (TextView) findViewById(R.id.indicate_address_tv);
        invalidAddressText = (TextView) findViewById(R.id.invalid_address_tv);
        mapBlock = findViewById(R.id.map_block);
        mapErrorBlock = findViewById(R.id.map_error_block);

        bottomBar = findViewById(R.id.bottom_bar_layout);
        myLocationButton = findViewById(R.id.my_location);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location location = LocationTracker.getInstance().getLastLocation();
                // A latitude or longitude of exactly zero is treated the same as no fix, which
                // matches the zero check in moveCamera.
                if (location == null
                        || location.getLatitude() == 0 || location.getLongitude() == 0) {
                    App.getInstance().showToast(R.string.my_location_error);
                } else {
                    // Zooms to 17 with animation, so the duration comes from clampedDistance
                    // between the current center and the fix.
                    moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), 17, true);
                }
            }
        });
        progressBar = (LinearLayout) findViewById(R.id.find_address_progress_bar);
        View progressImage = findViewById(R.id.find_address_progress_iv);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.progress_rotation);
        // The spinner rotation starts at once and is never stopped here; whether it is visible
        // depends only on progressBar in the layout.
        progressImage.startAnimation(rotation);

        mapView = (MapView) findViewById(R.id.mapbox_map_view);
        indicatorImage = (ImageView) findViewById(R.id.img_indicator);

        // Must run after mapView is looked up, and must pass savedInstanceState so MapView can
        // restore itself after recreation.
        initMap(savedInstanceState);

        applyAction(getIntent().getAction());
    }

    private void applyAction(String action) {
        // Any action other than the From and To strings, including a via request, falls through to
        // the via button text, background and marker.
        if (action.equals("ActionAddressFrom")) {
            okButton.setText(R.string.confirm_indicate_address_from);
            okButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_rounded_from));
            indicatorImage.setImageResource(R.drawable.geo_alt_from_center);
        } else if (action.equals("ActionAddressTo")) {
            okButton.setText(R.string.confirm_indicate_address_to);
            okButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_rounded_to));
            indicatorImage.setImageResource(R.drawable.geo_alt_to_center);
        } else {
            okButton.setText(R.string.confirm_indicate_address_via);
            okButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_rounded_via));
            indicatorImage.setImageResource(R.drawable.geo_alt_via_center);
        }
    }

    private int clampedDistance(LatLng p1, LatLng p2) {
        // Turns the distance between two points into an animation duration in milliseconds,
        // bounded to the range 1200 to 6000. For example, a 500 m jump animates for 1200 ms, a
        // 3000 m jump for 3000 ms, and a 10 km jump for 6000 ms.
        return Math.min(Math.max((int) p1.distanceTo(p2), 1200), 6000);
    }

    private void showAddress(Address2 newAddress) {
        // The field is replaced even with null, so a failed lookup clears the address that was
        // shown before.
        this.address = newAddress;

        if (address != null) {
            Log.d("IndicateAddressActivity", "address " + address);
            streetText.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            invalidAddressText.setVisibility(View.GONE);
            indicateText.setVisibility(View.GONE);
            streetText.setText(address.getStreet());
            cityText.setText(address.city);
            // Selecting the texts lets single-line views with marquee ellipsizing scroll long
            // street and city names.
            streetText.setSelected(true);
            cityText.setSelected(true);
        } else {
            invalidAddressText.setVisibility(View.VISIBLE);
            streetText.setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
            indicateText.setVisibility(View.GONE);
        }

        // The button is enabled exactly when there is an address to return.
        okButton.setEnabled((address == null) ? false : true);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap mapboxMap) {
                // Stored before the style loads, so moveCamera already works once the map object
                // exists, even while the style is still loading.
                IndicateAddressActivity.this.mapboxMap = mapboxMap;
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {
                        Log.i("IndicateAddressActivity", "Mapbox is ready!");

                        UiSettings uiSettings = mapboxMap.getUiSettings();
                        uiSettings.o0(false);
                        uiSettings.E0(15, 0, 0, 15);

                        LocationComponentOptions options = LocationComponentOptions.builder(IndicateAddressActivity.this).build();
                        LocationComponentActivationOptions locationComponentActivationOptions = LocationComponentActivationOptions.builder(IndicateAddressActivity.this, style)
                                .locationComponentOptions(options)
                                .build();
                        locationComponent = mapboxMap.getLocationComponent();
                        locationComponent.activateLocationComponent(locationComponentActivationOptions);
                        // Without a location permission, enabling the component throws; the error
                        // is logged and the map keeps working without the user's dot.
                        try {
                            locationComponent.setLocationComponentEnabled(true);
                        } catch (SecurityException e) {
                            Log.e("IndicateAddressActivity", "Location permission not granted");
                        }
                        locationComponent.setRenderMode(4);

                        // A passed-in address opens at zoom 17 on that spot, while the corporate
                        // location opens wider at zoom 15. Either move ends with the camera at
                        // rest, which triggers the first lookup.
                        Address2 passedAddress = (Address2) IndicateAddressActivity.this.getIntent().getParcelableExtra("address");
                        if (passedAddress != null) {
                            moveCamera(new LatLng(passedAddress.latitude, passedAddress.longitude), 17, false);
                        } else {
                            moveCamera(App.getInstance().getCorporateLocation().toLatLng(), 15, false);
                        }
                    }
                });
                // Every camera stop, whether from the user panning or from moveCamera, starts a
                // new AddressLookupTask for the map center.
                mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        if (IndicateAddressActivity.this.mapboxMap != null && IndicateAddressActivity.this.mapboxMap.getCameraPosition() != null) {
                            lookupAddress(IndicateAddressActivity.this.mapboxMap.getCameraPosition().target);
                        }
                    }
                });
            }
        });

        // The map block is shown and the error block hidden straight away, before and regardless
        // of whether the map or style loads.
        mapBlock.setVisibility(View.VISIBLE);
        mapErrorBlock.setVisibility(View.GONE);
    }

    private void moveCamera(LatLng position, double startZoom, boolean animate) {
        // The mapView check stops camera calls on a map whose view has already been torn down, for
        // example after onDestroy.
        if (mapboxMap == null || mapView.isDestroyed()) {
            Log.e("IndicateAddressActivity", "updateCameraPosition mMapboxMap == null or mMapView is destroyed");
            return;
        }

        // A coordinate of exactly zero in either axis is treated as unknown and the call does
        // nothing, so the camera stays where it was.
        if (position != null && position.getLatitude() != 0 && position.getLongitude() != 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position)
                    .zoom(startZoom)
                    .bearing(0.0)
                    .build();

            if (animate) {
                // The animation starts from the current camera target, so a far jump takes longer,
                // up to the 6000 ms ceiling.
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), clampedDistance(mapboxMap.getCameraPosition().target, position));
            } else {
                mapboxMap.setCameraPosition(cameraPosition);
            }
        }
    }

    /**
     * Reverse-geocodes one point per instance. Retries are new instances because an AsyncTask can
     * run only once, and each one carries the retry count forward through setTryCounter.
     */
    private class AddressLookupTask extends AsyncTask<GeoPoint, Void, Address2> {

        private int tryCounter = 0;
        /**
         * These hold the requested coordinates so onPostExecute can compare them with the camera
         * and can stamp them on the result.
         */
        private double latitude = 0;
        private double longitude = 0;

        @Override
        protected void onPreExecute() {
            IndicateAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        protected Address2 doInBackground(GeoPoint... params) {
            // Called with no point, the task returns null, which onPostExecute handles as a failed
            // lookup.
            if (params.length <= 0) {
                return null;
            }

            // The search radius is read from the app settings on each attempt, so a changed
            // setting applies to the next lookup.
            PlaceSearch placeSearch = new PlaceSearch(App.getInstance().getAddressSearchRadius());
            GeoPoint point = params[0];
            this.latitude = point.latitude;
            this.longitude = point.longitude;
            List<Address2> addressList = placeSearch.findAddresses(this.latitude, this.longitude);

            Log.i("IndicateAddressActivity", "GetAddressFromLatLngTask "
                    + " size :" + addressList.size() + " tryCounter :" + tryCounter);
            if (addressList.size() > 0) {
                // Only the first complete candidate in the returned order is used; an empty list
                // or one with only incomplete entries gives null.
                for (Address2 candidate : addressList) {
                    if (candidate.isComplete()) {
                        return candidate;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Address2 result) {
            // The camera has come to rest somewhere else since: that spot's own lookup answers,
            // so this older one neither shows its address nor retries.
            LatLng target = mapboxMap.getCameraPosition().target;
            // The comparison uses exact double equality, so even a tiny camera drift counts as
            // having moved.
            if (target.getLatitude() != latitude || target.getLongitude() != longitude) {
                return;
            }
            if (result != null) {
                IndicateAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // keep the coordinates that were looked up
                        if (latitude != 0 && longitude != 0) {
                            result.latitude = latitude;
                            result.longitude = longitude;
                        }
                        showAddress(result);
                    }
                });

                // Resetting the counter only matters to this finished task, since each retry gets
                // its count from setTryCounter.
                this.tryCounter = 0;
            } else {
                // A lookup that starts with counter 0 fails and reschedules with counters 1, 2 and
                // 3. When the task with counter 3 also fails, it stops and shows that there is no
                // address, so one camera stop makes at most four lookups.
                if (tryCounter == 3) {
                    IndicateAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddress(null);
                        }
                    });
                    this.tryCounter = 0;
                } else {
                    final Timer timer = new Timer();
                    // Waits 100 ms before retrying the same coordinates, not the current camera
                    // center.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // One retry per timer, so its thread ends with it.
                            timer.cancel();
                            GeoPoint point = new GeoPoint(latitude, longitude);
                            AddressLookupTask next = new AddressLookupTask();
                            // The pre-increment raises this task's counter and passes the new
                            // value on, so the attempt counts go 0, 1, 2, 3.
                            next.setTryCounter(++AddressLookupTask.this.tryCounter);

                            next.execute(point);
                        }
                    }, 100);
                }
            }
        }

        /**
         * Must be called before execute, because doInBackground logs the count and onPostExecute
         * decides with it.
         */
        public void setTryCounter(int counter) {
            this.tryCounter = counter;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs each lifecycle call forwarded to it; the same pattern runs through
        // onResume, onStart, onStop and onDestroy.
        mapView.onPause();
        locationService.unbindService();
        // Removes the listener registered by the matching onResume call, so provider callbacks
        // stop while the activity is paused.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        tracker.setScreenName("IndicateAddressActivity");
        tracker.send(new TrackingEventBuilder().build());
        locationService.bindService();
        App.getInstance().restartIfNoSession();
        // Each resume builds a fresh listener and locationManager; refreshGpsState runs after this
        // so it can read the new manager.
        startLocationUpdates();
        refreshGpsState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Method to start location updates
     */
    protected void startLocationUpdates() {

        // Both fields are assigned before the permission check, so stopLocationUpdates and
        // refreshGpsState have a manager even when updates are not requested.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // onLocationChanged does nothing; the listener is kept only for provider enable and
        // disable events, which switch between the GPS notice and the my-location button.
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                gpsDisabledText.setVisibility(View.GONE);
                myLocationButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProviderDisabled(String provider) {
                gpsDisabledText.setVisibility(View.VISIBLE);
                myLocationButton.setVisibility(View.GONE);
            }

            @Override
            public void onLocationChanged(Location location) {
            }
        };

        // Updates are requested when either fine or coarse location is granted; only when both are
        // missing does the method return early.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        List<String> providerList = locationManager.getAllProviders();
        // Only the GPS provider is requested, every 2000 ms with no minimum distance, and only if
        // the device has that provider.
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    2000L, 0, locationListener);
        }

    }

    /**
     * Method to stop the location updates
     */
    protected void stopLocationUpdates() {
        // Uses the same permission test as startLocationUpdates, so the listener is removed only
        // in the cases where it could have been registered.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }

    protected void refreshGpsState() {
        boolean isDisabled;

        // A manager that is still null counts as GPS disabled, so the notice shows and the
        // my-location button hides.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isDisabled = false;
        } else {
            isDisabled = true;
        }

        if (isDisabled) {
            gpsDisabledText.setVisibility(View.VISIBLE);
            myLocationButton.setVisibility(View.GONE);
        } else {
            gpsDisabledText.setVisibility(View.GONE);
            myLocationButton.setVisibility(View.VISIBLE);
        }
    }

    private void lookupAddress(LatLng latLng) {
        // A null target starts no task, which leaves the address shown before in place.
        if (latLng != null) {
            new AddressLookupTask().execute(new GeoPoint(latLng.getLatitude(), latLng.getLongitude()));
        }
    }
}
