/*
 * Manages one binding to PaymentService from a given Context. bindService creates the service if
 * needed, which starts its polling through onBind, and unbindService releases it. When connected,
 * the binder is cast to PaymentService.PaymentBinder to keep the service instance, and that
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

public class PaymentServiceClient {
    public interface PaymentServiceCallback {

    }

    private String tag = "PaymentServiceClient";
    private Context context = null;
    private PaymentService paymentService = null;
    private boolean bound = false;

    public PaymentServiceClient(Context context, PaymentServiceClient.PaymentServiceCallback callback, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void bindService() {
        Log.d(tag, "bindService()");
        Intent intent = new Intent(context, PaymentService.class);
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
        paymentService = null;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds because PaymentService.onBind returns its PaymentBinder, which works
            // only within the same process.
            PaymentService.PaymentBinder binder = (PaymentService.PaymentBinder) service;
            paymentService = binder.getService();

            Log.d(tag, "onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            paymentService = null;
            Log.d(tag, "onServiceDisconnected()");
        }
    };

}
