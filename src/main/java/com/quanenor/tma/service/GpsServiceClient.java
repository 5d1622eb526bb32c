/*
 * Manages one binding to GpsService from a given Context. bindService creates the service if
 * needed, which starts its location updates through onBind, and unbindService releases it. Once
 * connected, the binder is cast to GpsService.GpsBinder to keep the service instance, and that
 * reference is cleared on disconnection and on unbind. Both calls use the single connection
 * object, so each bindService must be paired with unbindService on the same client.
 */
package com.quanenor.tma.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class GpsServiceClient {

    public interface GpsServiceCallback {

    }

    private String tag = "GpsServiceClient";
    private Context context = null;
    private GpsService gpsService = null;
    private boolean bound = false;

    public GpsServiceClient(Context context, GpsServiceClient.GpsServiceCallback callback, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void bindService() {
        Log.d(tag, "bindService()");
        Intent intent = new Intent(context, GpsService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public void unbindService() {
        Log.d(tag, "unbindService()");
        // Unbinds after every bindService, whatever it returned, as Android asks: also before
        // onServiceConnected has run or after the service was disconnected.
        if(bound) {
            context.unbindService(connection);
        }
        bound = false;
        gpsService = null;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds because GpsService.onBind returns its GpsBinder, which works only
            // within the same process.
            GpsService.GpsBinder binder = (GpsService.GpsBinder) service;
            gpsService = binder.getService();

            Log.d(tag, "onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gpsService = null;
            Log.d(tag, "onServiceDisconnected()");
        }
    };

}
