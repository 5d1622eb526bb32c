package com.quanenor.tma.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quanenor.tma.ui.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import backend.BackendServer;
import backend.TestBackend;
import model.PaymentInfo;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {

    /** Runs what the service's polling thread has due after one interval. */
    static void pollOnce() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("PaymentService")) {
                shadowOf(looper).idleFor(Duration.ofSeconds(5));
            }
        }
    }

    @Test
    public void aNewPaymentOpensPaymentActivityOnce() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("phone", "+48600100200").commit();
            ServiceController<PaymentService> controller = Robolectric.buildService(PaymentService.class).create().bind();
            pollOnce();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(42.5, ((PaymentInfo) started.getParcelableExtra("payment")).amount, 0);

            // Binding again polls again; the same payment does not open the screen twice.
            controller.bind();
            pollOnce();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            controller.destroy();
        } finally {
            server.stop();
        }
    }
}
