/*
 * Polls a payment API every 5 seconds on its own background thread, starting when a client binds.
 * Each poll first checks App: only with prepaid enabled and a non-zero session status does it call
 * ApiClient.pollPayment. A response with status -1, a payment, and an update time different from
 * the one stored in App makes it store that time and open PaymentActivity. Whatever the response,
 * the runnable reposts itself, so polling continues until stopPolling or onDestroy removes it.
 * onCreate must create the handler thread before onBind posts the first poll.
 */
package com.quanenor.tma.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.quanenor.tma.application.App;
import com.quanenor.tma.ui.activity.PaymentActivity;

import app.api.ApiClient;

import responses.PaymentResponse;

import model.PaymentInfo;

public class PaymentService extends Service {

    /**
     * Milliseconds between polls, and also the delay before the first poll.
     */
    private final int interval = 5000;
    private final IBinder binder = new PaymentBinder();
    private String tag = "PaymentService";

    /**
     * Bound to handlerThread's looper, so pollRunnable and its network call run off the main
     * thread.
     */
    private Handler handler = null;
    private HandlerThread handlerThread = null;

    public class PaymentBinder extends Binder {
        PaymentService getService() {
            return PaymentService.this;
        }
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "run");

            // While this is false the poll is skipped but still rescheduled, so it resumes by
            // itself once both settings allow it.
            boolean cardPaymentOn = App.getInstance().isPrepaidEnabled() && App.getInstance().getSessionStatus() != 0;

            if(!cardPaymentOn) {
                Log.d(tag, "Sipped! card payment disabled.");
                handler.postDelayed(this, interval);
                return;
            }

            ApiClient api = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());
            PaymentResponse response = api.pollPayment();

            // Every response keeps polling, so a payment that comes after this one is found too.
            if(response != null && response.status == -1 && response.payment != null) {
                // Opens the activity once per change of update time. Example: with 100 stored, a
                // response carrying 100 does nothing; one carrying 120 stores 120 and opens
                // PaymentActivity, and later polls returning 120 do nothing.
                if(App.getInstance().getLastUpdateTime() != response.payment.updateTime) {
                    App.getInstance().setLastUpdateTime(response.payment.updateTime);
                    startPaymentActivity(response.payment);
                }
                handler.postDelayed(this, interval);
            }
            else {
                handler.postDelayed(this, interval);
            }
        }
    };

    private void createTaskThread() {
        Log.d(tag, "createTaskThread");
        // Background-priority thread named after the log tag, which gives the handler its looper.
        handlerThread = new HandlerThread(tag, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void destroyTaskThread() {
        Log.d(tag, "destroyTaskThread");
        if(handlerThread != null) {
            // Quitting discards queued messages, including a poll waiting for its next interval.
            handlerThread.quit();
            handlerThread = null;
        }
        handlerThread = null;
    }

    public void startPolling() {
        Log.d(tag, "start");
        // The first poll runs one interval after binding, not immediately.
        handler.postDelayed(pollRunnable, interval);
    }

    public void startPaymentActivity(PaymentInfo paymentInfo) {
        Log.d(tag, "startPaymentActivity");
        Intent intent = new Intent(this, PaymentActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK removes the
        // activities already in that task before showing the payment.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("payment", paymentInfo);
        startActivity(intent);

    }

    public void stopPolling() {
        Log.d(tag, "stop");
        if(handler != null)
            handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate");
        createTaskThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");
        // Queued polls are removed while the handler still exists, then its thread is quit.
        stopPolling();
        destroyTaskThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(tag, "onBind");
        startPolling();
        return binder;
    }
}
