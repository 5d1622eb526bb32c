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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import model.PaymentInfo;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {

    /** Runs what the service's polling thread has due after one interval. */
    static void pollOnce() {
        // The service's looper can only be found by its thread name, so every known looper is
        // scanned; if none matches, nothing runs.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("PaymentService")) {
                shadowOf(looper).idleFor(Duration.ofSeconds(5));
            }
        }
    }

    @Test
    public void aNewPaymentOpensPaymentActivityOnce() throws Exception {
        // The backend reads a copy of its data, so that a later payment can be added.
        File data = Files.createTempDirectory("backend").toFile();
        // The path is relative to the working directory, so the stub data must be reachable from
        // wherever the tests run.
        for (File file : new File("stubs/backend/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        BackendServer server = new BackendServer(data);
        server.start();
        try {
            // The address is set by hand because TestBackend.start builds a server on its default
            // data, not on this copy.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("backend_address", server.address()).commit();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("phone", "+48600100200").commit();
            // The service is created and bound here, but its first poll only runs when the looper
            // clock is advanced.
            ServiceController<PaymentService> controller = Robolectric.buildService(PaymentService.class).create().bind();
            pollOnce();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The stub data holds one pending payment of 42.5 for this phone.
            assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(42.5, ((PaymentInfo) started.getParcelableExtra("payment")).amount, 0);

            // Polling goes on: the same payment does not open the screen twice, a later one does.
            pollOnce();
            // The data is unchanged, so the second poll starts no activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Replaces the whole file with one payment for the same phone that has a new id and an
            // amount of 7.5.
            Files.write(new File(data, "payments.json").toPath(),
                    "[{\"phone\": \"+48600100200\", \"id\": \"PAY-19\", \"amount\": 7.5, \"status\": -1, \"updateTime\": 1765540000000}]".getBytes());
            pollOnce();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(7.5, ((PaymentInfo) started.getParcelableExtra("payment")).amount, 0);
            // The service is destroyed while the server is still running.
            controller.destroy();
        } finally {
            // Runs in finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
