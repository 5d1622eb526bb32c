/*
 * Feeds camera frames holding QR codes made with ZXing into the voucher scanner and checks what it
 * gives back. A valid code yields a result intent with voucherId, a wrong one yields a toast and a
 * stopped preview, and the cancel button yields a cancelled result. A shadow gives each
 * SurfaceView a holder with a surface so the camera preview can start. The private camera and
 * cameraPreview fields are read by reflection to drive the camera shadow and to check the preview
 * view.
 */
package com.quanenor.tma.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Registers the surface view shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoucherScannerActivityTest.ShadowShownSurfaceView.class)
public class VoucherScannerActivityTest {

    /** A surface view whose holder has a surface, as it has once the view is on screen. */
    @Implements(SurfaceView.class)
    public static class ShadowShownSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadowed view. getSurface hands back a new Surface on each call, which is
         * enough for the holder to count as having one.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Opens the scanner, lets its preview start and hands the camera one 640x480 frame showing a QR code of text. */
    private static VoucherScannerActivity scan(String text) throws Exception {
        VoucherScannerActivity activity = Robolectric.buildActivity(VoucherScannerActivity.class).setup().get();
        // The first child of this block is the preview's SurfaceView, and reporting a 640x480
        // surface change through its holder lets the preview start.
        FrameLayout previewBlock = activity.findViewById(R.id.activity_configuration_scanner_camera_preview);
        ((ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) previewBlock.getChildAt(0)).getHolder())
                .emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);

        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // A 640x480 NV21 frame, the camera's default preview format, is 307200 luminance bytes
        // followed by 153600 chroma bytes, 460800 in all. Filling it with 255 makes the luminance
        // white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (code.get(x, y)) {
                    // Dark modules become 0 in the luminance plane at row y+40 and column x+120,
                    // which centres the 400x400 code: (640-400)/2 = 120 and (480-400)/2 = 40.
                    frame[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        // The frame reaches the scanner's preview callback, and the tests read its result right
        // after scan returns.
        shadowOf(camera(activity)).invokePreviewCallback(frame);
        return activity;
    }

    private static Camera camera(VoucherScannerActivity activity) {
        return ReflectionHelpers.getField(activity, "camera");
    }

    @Test
    public void plainCodeAndJsonPayloadReturnTheVoucherId() throws Exception {
        // A plain 16-digit code is taken as the id as it stands, with its leading zeros kept.
        VoucherScannerActivity plain = scan("0012345678901234");
        assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
        assertEquals("0012345678901234", shadowOf(plain).getResultIntent().getStringExtra("voucherId"));

        // A JSON payload of type voucher hands back its id field.
        VoucherScannerActivity json = scan("{\"type\":\"voucher\",\"id\":\"9876543210987654\"}");
        assertTrue(json.isFinishing());
        assertEquals("9876543210987654", shadowOf(json).getResultIntent().getStringExtra("voucherId"));
    }

    @Test
    public void wrongCodeShowsToastThenScanRestartsAndCancelCancels() throws Exception {
        // A 17-digit code is rejected, and the screen stays open with the preview stopped.
        VoucherScannerActivity activity = scan("12345678901234567");
        assertEquals("The code is incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && !shadowOf(camera(activity)).isPreviewing());

        // Scan restarts the preview.
        activity.findViewById(R.id.activity_configuration_scanner_scan).performClick();
        assertTrue(shadowOf(camera(activity)).isPreviewing());

        activity.findViewById(R.id.activity_configuration_scanner_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterPauseAndResumeOnlyTheNewPreviewIsShown() {
        ActivityController<VoucherScannerActivity> controller = Robolectric.buildActivity(VoucherScannerActivity.class).setup();
        controller.pause().resume();
        FrameLayout previewBlock = controller.get().findViewById(R.id.activity_configuration_scanner_camera_preview);
        // After pause and resume the block holds one view, the one the cameraPreview field now
        // points at, so no earlier preview stays beside it.
        assertEquals(1, previewBlock.getChildCount());
        assertSame(ReflectionHelpers.getField(controller.get(), "cameraPreview"), previewBlock.getChildAt(0));
    }
}
