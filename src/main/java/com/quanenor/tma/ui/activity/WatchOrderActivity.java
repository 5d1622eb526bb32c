/*
 * Follows one order on a Mapbox map, showing the pickup, destination and taxi markers, the taxi's
 * route, a status title and the driver's name and car. onCreate finds the order's details among
 * the app's current orders and starts the map setup, which builds the markers and line manager
 * once the style has loaded. Each onResume, after a short delay, frames the markers and starts a
 * polling chain: GetOrderStatusTask runs a status request on a background handler thread, applies
 * the reply on the UI thread and queues a fresh task five seconds later while polling stays set.
 * onPause stops the chain and unbinds the payment and location services that onResume binds.
 */
package com.quanenor.tma.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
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
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.service.GpsServiceClient;
import com.quanenor.tma.service.PaymentServiceClient;

import annotation.Line;
import annotation.LineManager;
import annotation.LineOptions;
import annotation.Symbol;
import annotation.SymbolManager;
import annotation.SymbolOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Tracker;
import analytics.TrackingEventBuilder;
import app.dialog.CallDialog;
import app.dialog.MessageDialog;
import app.route.DateHelper;
import app.route.GeoPoint;
import app.route.RouteUtils;
import dialogs.LoadingDialog;
import model.OrderStatus;
import model.PlayerData;
import model.TaxiInfoCallback;
import model.Address;
import model.Order;
import net.ixvevel.ExtendedStatus;
import task.OrderStatusRequest;
import version.VersionChecker;

public class WatchOrderActivity extends FragmentActivity implements VersionChecker.Listener {
    /**
     * Each instance performs one status request on the background handler. Both callbacks move to
     * the UI thread before touching views or map objects, and each queues a new instance rather
     * than reposting itself.
     */
    class GetOrderStatusTask extends OrderStatusRequest {

        Order order;

        public GetOrderStatusTask(Order o) {
            super(o.id, WatchOrderActivity.this, App.getInstance().getCorporateAddress(o.corporateId));
            order = o;
        }

        @Override
        public void onFailure(final int resultCode) {
            // Only the first request of a chain can close the screen, because statusRequested
            // stays true until a success clears it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissProgress();
                    if (statusRequested) {
                        MessageDialog dialog = new MessageDialog(WatchOrderActivity.this, getString(R.string.connection_error), null);
                        dialog.setRightButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    else if (polling) {
                        // After the first success, a failure is not shown and the next poll is
                        // simply scheduled five seconds later.
                        handler.postDelayed(new GetOrderStatusTask(order), 5000L);
                    }
                }
            });
        }

        @Override
        public void onSuccess(final ExtendedStatus status) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissProgress();
                    Log.i("GetOrderStatusRunnable", "GetOrderStatusTask m_status=" + status.status);

                    // With status 1 the taxi marker, route and camera follow the reply; when the
                    // order code is 14 the route is cleared and the camera is framed without it.
                    if (status.status == 1) {
                        boolean routeDropped = status.orderStatus.code == 14;
                        updateMarkerPosition(taxiMarker, new LatLng(status.taxi.latitude, status.taxi.longitude));
                        updateRoute(routeDropped ? null : status.points);
                        fitCameraToRoute(routeDropped);
                        updateOrderStatus(status);
                    }

                    else if (status.status == 2) {
                        // With status 2 the taxi marker is moved to (0, 0), which
                        // updateMarkerPosition treats as no position and hides. The code is
                        // replaced by 10, which updateOrderStatus handles in its default branch:
                        // the closed dialog with the deleted-order text, then stopPolling.
                        updateMarkerPosition(taxiMarker, new LatLng(0, 0));
                        status.orderStatus = new OrderStatus(10);
                        updateOrderStatus(status);
                    }

                    // Cleared after any reply, so later failures in this chain retry quietly
                    // instead of closing the screen.
                    statusRequested = false;

                    // updateOrderStatus may just have stopped polling for a closed order; in that
                    // case no next request is queued.
                    if (polling) {
                        handler.postDelayed(new GetOrderStatusTask(order), 5000L);
                    }
                }
            });
        }
    }

    private MapboxMap mapboxMap;
    private MapView mapView;
    private LocationComponent locationComponent;
    private PlayerData orderDetails;
    private Order order;
    private TextView driverNameView;
    private TextView carNameView;
    private TextView titleView;
    private View mapBlock;
    private View mapErrorBlock;
    private View bottomBar;

    private Symbol startMarker;
    private Symbol endMarker;
    private Symbol taxiMarker;
    private SymbolManager symbolManager;
    private TaxiInfoCallback driver;
    private Line routeLine;
    private LineManager lineManager;

    private Tracker tracker;

    private Handler handler = null;
    private HandlerThread handlerThread = null;
    private LoadingDialog progressDialog;
    /**
     * True while a status chain is running; set by requestOrderStatus and cleared by stopPolling.
     */
    private boolean polling = false;
    private boolean statusRequested;
    private PaymentServiceClient paymentService = null;
    private GpsServiceClient locationService = null;

    /**
     * Collects the points to frame: the route's coordinates unless the flag is set, the visible
     * start and taxi markers, and the end marker only when there is no taxi marker and no route,
     * or when the flag is set. initSymbols always creates the taxi marker, so once the map is
     * ready the end marker is framed only with the flag set. Example: on resume, with start and
     * end visible and the taxi hidden, two points are framed.
     */
    private void fitCameraToRoute(boolean cancelled) {
        // Padding in pixels, in Mapbox's left, top, right, bottom order.
        int padding[] = new int[]{200, 300, 200, 500};
        List<Point> points = new ArrayList<>();

        if (routeLine != null && !cancelled) {
            points.addAll(((LineString)routeLine.getGeometry()).coordinates());
        }
        // A hidden marker stands at its (0, 0) placeholder and is left out.
        if (startMarker != null && startMarker.getIconOpacity() > 0) {
            points.add((Point)startMarker.getGeometry());
        }
        if (taxiMarker != null && taxiMarker.getIconOpacity() > 0) {
            points.add((Point)taxiMarker.getGeometry());
        }
        if ((taxiMarker == null && routeLine == null) || cancelled) {
            if (endMarker != null && endMarker.getIconOpacity() > 0) {
                points.add((Point)endMarker.getGeometry());
            }
        }

        LineString linearRing = null;

        // With fewer than two points nothing is framed and the camera stays where it is.
        if (points.size() >= 2) {
            linearRing = LineString.fromLngLats(points);
        }

        // This can run from the delayed callback in onResume after the view has been destroyed,
        // hence the check.
        if (linearRing != null && !mapView.isDestroyed()) {
            CameraPosition position = mapboxMap.getCameraForGeometry(linearRing, padding, 0, 0);
            if (position != null) {
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), getAnimationDuration(mapboxMap.getCameraPosition().target, position.target));
            }
        }
    }

    private void startHandlerThread() {
        // Status requests run on this background thread so that network work stays off the UI
        // thread.
        handlerThread = new HandlerThread("WatchOrderActivity", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void stopHandlerThread() {
        if (handlerThread != null) {
            // quit drops any poll still queued on the looper.
            handlerThread.quit();
            handlerThread = null;
        }

        handlerThread = null;
    }

    private int getAnimationDuration(LatLng from, LatLng to) {
        // Uses the distance in meters as milliseconds, clamped to 1200–6000: 500 m gives 1200 ms,
        // 3 km gives 3000 ms and 20 km gives 6000 ms.
        return Math.min(Math.max((int) from.distanceTo(to), 1200), 6000);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActualizationRequired() {
        // The version checker may call back off the UI thread, so the dialog is posted to it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                App.getInstance().showActualizationDialog(WatchOrderActivity.this);
            }
        });
    }

    @Override
    public void onActualizationNotRequired() {

    }

    private void initLineManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        lineManager = new LineManager(mapView, mapboxMap, style);
    }

    private void addMarkerIcons(Style style) {
        // These names are what initSymbols passes to withIconImage; onStyleLoaded adds them to the
        // style just before the markers are created.
        style.addImage("icon-image-address-from", BitmapUtils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_map_start)), false);
        style.addImage("icon-image-address-to", BitmapUtils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_map_end)), false);
        style.addImage("icon-image-taxi", BitmapUtils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_map_taxi)), false);
    }

    /**
     * All three markers are always created. One without a position sits at (0, 0) with opacity 0,
     * which is what fitCameraToRoute and updateMarkerPosition read as hidden. The taxi marker
     * starts hidden until a status places it, and icon overlap is allowed so markers stay drawn
     * when they are close together.
     */
    private void initSymbols(MapView mapView, MapboxMap mapboxMap, Style style, PlayerData orderData) {
        GeoJsonOptions geoJsonOptions = new GeoJsonOptions().withTolerance(0.4f);
        symbolManager = new SymbolManager(mapView, mapboxMap, style, null, geoJsonOptions);
        symbolManager.setIconAllowOverlap(true);

        Address startAddr = (orderData != null) ? orderData.getStartAddress() : null;
        LatLng startPos = (startAddr != null && startAddr.hasPosition()) ? startAddr.getPosition().toLatLng() : new LatLng(0, 0);
        startMarker = symbolManager.create(new SymbolOptions().withLatLng(startPos).withIconImage("icon-image-address-from").withIconSize(1.1f).withIconOpacity((startAddr != null && startAddr.hasPosition()) ? 1.0f : 0.0f).withSymbolSortKey(10.0f));

        Address endAddr = (orderData != null) ? orderData.getEndAddress() : null;
        LatLng endPos = (endAddr != null && endAddr.hasPosition()) ? endAddr.getPosition().toLatLng() : new LatLng(0, 0);
        endMarker = symbolManager.create(new SymbolOptions().withLatLng(endPos).withIconImage("icon-image-address-to").withIconSize(1.1f).withIconOpacity((endAddr != null && endAddr.hasPosition()) ? 1.0f : 0.0f).withSymbolSortKey(10.0f));

        LatLng taxiPos = new LatLng(0,0);
        taxiMarker = symbolManager.create(new SymbolOptions().withLatLng(taxiPos).withIconImage("icon-image-taxi").withIconSize(1.1f).withIconOpacity(0.0f).withSymbolSortKey(9.0f));
    }

    /**
     * mapView.onCreate must receive the saved state before the map is requested. The map itself
     * comes asynchronously, and once its style has loaded the location puck, line manager, icons
     * and markers are set up and the camera is centred. The map block is shown at once, before
     * either callback has run.
     */
    private void initMap(final Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final MapboxMap mbMap) {
                mapboxMap = mbMap;
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                        new Style.OnStyleLoaded() {

                            @Override
                            public void onStyleLoaded(Style style) {

                                Log.i("WatchOrderActivity", "Mapbox is ready!");

                                UiSettings uiSettings = mbMap.getUiSettings();
                                uiSettings.o0(false);
                                uiSettings.E0(15, 0, 0, 315);

                                LocationComponentOptions locationComponentOptions = LocationComponentOptions.builder(WatchOrderActivity.this)
                                        .build()
                                        ;

                                LocationComponentActivationOptions locationComponentActivationOptions = LocationComponentActivationOptions.builder(WatchOrderActivity.this, style)
                                        .locationComponentOptions(locationComponentOptions)
                                        .build();

                                // Activate with options
                                locationComponent = mapboxMap.getLocationComponent();
                                locationComponent.activateLocationComponent(locationComponentActivationOptions);

                                locationComponent.setLocationComponentEnabled(true);

                                locationComponent.setRenderMode(4);

                                initLineManager(mapView, mapboxMap, style);
                                addMarkerIcons(style);
                                // orderDetails may still be null here; initSymbols then hides the
                                // start and end markers.
                                initSymbols(mapView, mapboxMap, style, orderDetails);

                                LatLng center = App.getInstance().getCorporateLocation().toLatLng();
                                double zoom = 11;
                                // Jumps without animation to the corporate location at zoom 11;
                                // moveCamera skips this if either coordinate is exactly 0.
                                moveCamera(center, zoom, false);
                            }
                        });
            }
        });
        mapBlock.setVisibility(View.VISIBLE);
        mapErrorBlock.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Codes not listed give an empty message. The dialog cannot be dismissed except by OK, which
     * closes the screen.
     */
    private void showOrderClosedDialog(int status) {
        String info = "";
        switch (status) {
        case 6: info = getString(R.string.watch_order_closed_ok_info); break;
        case 7: info = getString(R.string.watch_order_closed_nok_info); break;
        case 8: info = getString(R.string.watch_order_closed_by_transfer_info); break;
        case 9: info = getString(R.string.watch_order_closed_by_resignation_info); break;
        case 10: info = getString(R.string.watch_order_closed_by_deleted_info); break;
        case 13: info = getString(R.string.watch_order_closed_by_no_taxi_info); break;
        }
        MessageDialog dialog = new MessageDialog(this, getString(R.string.order_closed), info);
        dialog.setRightButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showProgress(final int id) {
        // Reuses the dialog already open and only replaces its message.
        if (progressDialog == null)
            progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(id));
        progressDialog.show();
    }

    /**
     * Without order data nothing is polled; onResume has already shown the dialog that closes the
     * screen. Both flags are set before the first task is posted, so its failure handling sees
     * this as the first request.
     */
    private void requestOrderStatus() {
        if (orderDetails == null || order == null) {
            return;
        }
        statusRequested = true;
        polling = true;
        handler.post(new GetOrderStatusTask(order));
        showProgress(R.string.please_wait);
    }

    private void stopPolling() {
        polling = false;
        // A poll still queued would see polling set again after a quick resume and run beside the
        // new chain.
        handler.removeCallbacksAndMessages(null);
    }

    private void moveCamera(final LatLng center, final double zoom, boolean smooth) {

        if (mapboxMap == null || mapView.isDestroyed()) {
            Log.e("WatchOrderActivity", "updateCameraPosition mMapboxMap == null or mMapView is destroyed");
            return;
        }
        // A coordinate with latitude or longitude exactly 0 is treated as a missing position and
        // leaves the camera unchanged.
        if (center != null && center.getLatitude() != 0.0 && center.getLongitude() != 0.0) {
            CameraPosition position = new CameraPosition.Builder()
                .target(center)
                .zoom(zoom)
                .bearing(0)
                .build();

            if (smooth) {
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), getAnimationDuration(mapboxMap.getCameraPosition().target, center));
            } else {
                mapboxMap.setCameraPosition(position);
            }
        }
    }

    /**
     * Maps the order code to the title and driver row. Any code not listed counts as closed: it
     * shows the closed dialog and stops polling. orderDetails is non-null here, since
     * requestOrderStatus starts no chain without it.
     */
    private void updateOrderStatus(final ExtendedStatus status) {
        Log.d("WatchOrderActivity", "updateOrderStatus state=" + status.orderStatus.code);
        // Kept in the order's data, so that a closed order leaves the count of pending ones.
        orderDetails.status = status.orderStatus;
        switch(status.orderStatus.code) {
        case 0:
        case 1:
        case 2:
            titleView.setText(getString(R.string.waiting_for_taxi));
            updateDriver(null);
            break;
        case 3:
        case 4:
        case 11:
        case 12:
        // Under 7200 seconds, two hours, the remaining time is shown: an arrival 1800 seconds away
        // shows the arrival-time text followed by the minutes left. A later or past-due time
        // beyond that shows the unknown text.
        if (DateHelper.secondsUntil(this, status.arrivalTime) < 7200) {
            titleView.setText(getString(R.string.arrival_time) + DateHelper.remainingMinutesText(this, status.arrivalTime, true));
        }
        else
            titleView.setText(getString(R.string.arrival_time_unknown));
        updateDriver(status.taxi);
        break;
        case 14:
            titleView.setText(getString(R.string.order_in_progress));
            updateDriver(status.taxi);
            break;
        case 16:
        case 5:
            titleView.setText(getString(R.string.waiting_for_taxi));
            updateDriver(null);
            break;
        default:
            titleView.setText(getString(R.string.order_closed));
            updateDriver(status.taxi);
            showOrderClosedDialog(status.orderStatus.code);
            stopPolling();
            break;
        }
    }

    /**
     * Before initSymbols has run the marker is null and nothing happens. A position with a zero
     * latitude or longitude hides the marker but keeps its last place. Otherwise the icon is
     * rotated to the bearing between the new and previous positions, and keeps its old rotation
     * when that bearing is null. symbolManager.update makes the change appear on the map.
     */
    private void updateMarkerPosition(Symbol marker, LatLng geoPosition) {
        if (marker == null) {
            return;
        }
        if (geoPosition != null && geoPosition.getLatitude() != 0.0 && geoPosition.getLongitude() != 0.0) {
            Float azimuth = RouteUtils.bearingBetween(geoPosition, marker.getLatLng());
            marker.setLatLng(geoPosition);
            marker.setIconOpacity(1.0f);
            if (azimuth != null) {
                marker.setIconRotate(azimuth.floatValue());
            }
        } else {
            marker.setIconOpacity(0.0f);
        }
        symbolManager.update(marker);
    }

    /**
     * The driver is kept so the bottom bar can dial their phone; null clears both the name and the
     * car rows.
     */
    private void updateDriver(TaxiInfoCallback newDriver) {
        if (newDriver != null) {
            driverNameView.setText(this.getString(R.string.driver_caps) + newDriver.driverName);
            carNameView.setText(newDriver.carName);
            carNameView.setVisibility(newDriver.carName.length()>0? View.VISIBLE : View.GONE);
            // Remembered for the bottom bar's call action, which dials this driver when delivery
            // is enabled.
            driver = newDriver;
        }
        else {
            driverNameView.setText("-");
            carNameView.setVisibility(View.GONE);
            driver = null;
        }
    }

    /**
     * The old line is always removed first, so a null or empty list clears the route. Before the
     * style has loaded there is no line manager, and the route waits for the next status.
     */
    private void updateRoute(List<GeoPoint> points) {
        if (routeLine != null) {
            lineManager.delete(routeLine);
            routeLine = null;
        }

        if (points == null || points.isEmpty() || lineManager == null) {
            return;
        }

        List<LatLng> convertedPoints = new ArrayList<>();

        for (GeoPoint geoPoint : points) {
            convertedPoints.add(new LatLng(geoPoint.toLatLng()));
        }

        routeLine = lineManager.create(new LineOptions()
            .withLatLngs(convertedPoints)
            .withLineColor(ColorUtils.colorToRgbaString(Color.parseColor("#6717FB")))
            .withLineOpacity(0.5f)
            .withLineWidth(5.0f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (App.getInstance().isScreenOrientationSensorEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (App.getInstance().isHotelModeEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Mapbox must be set up with the access token before setContentView inflates the MapView.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        tracker = App.getInstance().getAnalyticsTracker();

        locationService = new GpsServiceClient(this, null, "WatchOrderActivity");

        // Started before anything can post to the handler; onResume's request depends on it.
        startHandlerThread();
        setContentView(R.layout.activity_watch_order);

        paymentService = new PaymentServiceClient(this, null, "WatchOrderActivity");

        Intent intent = getIntent();
        order = (Order)intent.getParcelableExtra("order");
        HashMap<Order, PlayerData> currentOrders = App.getInstance().getCurrentOrders();
        // Finds the details by equality with the order passed in the intent; with no match
        // orderDetails stays null, and onResume then closes the screen.
        for (Order o : currentOrders.keySet()) {
            if (o.equals(order)) {
                orderDetails = currentOrders.get(o);
            }
        }

        driverNameView = findViewById(R.id.driver_name_tv);
        driverNameView.setSelected(true);
        carNameView = findViewById(R.id.car_name_tv);
        carNameView.setSelected(true);
        titleView = findViewById(R.id.title_tv);
        titleView.setSelected(true);
        mapBlock = findViewById(R.id.map_block);
        mapErrorBlock = findViewById(R.id.map_error_block);
        bottomBar = findViewById(R.id.bottom_bar_layout);
        mapView = findViewById(R.id.mapbox_map_view);
        initMap(savedInstanceState);

        findViewById(R.id.top_bar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WatchOrderActivity.this, CurrentOrdersActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

        Button callButton = findViewById(R.id.call_btn);
        // With delivery enabled and a known driver phone, the driver is dialled. Otherwise, with
        // several corporates the user picks one in a dialog, and with one corporate its phone is
        // dialled.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getInstance().isDeliveryEnabled() && driver != null && !driver.phoneNumber.isEmpty()) {
                    App.getInstance().dialPhone(driver.phoneNumber);
                } else if (App.getInstance().getCorporates().size() > 1) {
                    new CallDialog(WatchOrderActivity.this).show();

                } else {
                    // getCorporatePhone gives the corporate's phone number, dialled here.
                    String taxiCenterPhoneNumber = App.getInstance().getCorporatePhone();
                    if (taxiCenterPhoneNumber != null && !taxiCenterPhoneNumber.isEmpty()) {
                        App.getInstance().dialPhone(taxiCenterPhoneNumber);
                    } else {
                        App.getInstance().showToast(R.string.corporate_phone_number_not_set);
                    }
                }
            }
        });
        // The button does not take taps itself.
        callButton.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        dismissProgress();
        // Quits the background looper, dropping any poll that stopPolling left.
        stopHandlerThread();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        // Every MapView lifecycle call is forwarded, as Mapbox requires; the same holds in the
        // other lifecycle methods below.
        super.onPause();
        mapView.onPause();
        // Unbinds the services bound in onResume, keeping the two calls paired.
        paymentService.unbindService();
        locationService.unbindService();
        // Stops the chain here, so each onResume can start a fresh one without two running at
        // once.
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        tracker.setScreenName("WatchOrderActivity");
        tracker.send(new TrackingEventBuilder().build());

        App.getInstance().restartIfNoSession();

        paymentService.bindService();
        locationService.bindService();

        // Missing order data leaves nothing to follow, so a dialog that cannot be cancelled closes
        // the screen.
        if (orderDetails == null) {
            MessageDialog dialog = new MessageDialog(WatchOrderActivity.this, getString(R.string.watching_order_is_not_posible_order_data_is_missing), null);
            dialog.setRightButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

        if (mapView != null) {
            // A main-thread handler delays the first framing and request by 500 ms. If the map or
            // markers are not ready yet, both do nothing useful until the next status reply.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fitCameraToRoute(true);
                    requestOrderStatus();
                }
            }, 500);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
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
}
