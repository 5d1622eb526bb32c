/*
 * Scans a voucher code from the camera preview with zbar and returns its 16-digit id to the caller
 * as the "voucherId" extra with RESULT_OK; the cancel button returns RESULT_CANCELED instead. Each
 * preview frame goes through the scanner. A hit stops the preview and the detected text is
 * checked, and a rejected code leaves the preview stopped until the scan button restarts it. The
 * autofocus callback and runnable keep refocusing once a second while the previewing flag is set.
 * The camera is released in onPause and reopened with a fresh preview view in onResume.
 */
package com.quanenor.tma.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import app.route.CameraPreview;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class VoucherScannerActivity extends FragmentActivity {

	private Camera camera;
	private CameraPreview cameraPreview;
	private Handler handler;
	/**
	 * Set once a code has been read; the scan button restarts the preview only while this is true,
	 * so taps during live scanning do nothing.
	 */
	private boolean scanned = false;
	/**
	 * Cleared before the camera is stopped or released, so the autofocus runnable still queued on
	 * the handler does not call into it.
	 */
	private boolean previewing = true;

	static {
        // Loaded once, when the class is loaded, before any ImageScanner is built in onCreate.
        System.loadLibrary("iconv");
    }

	ImageScanner scanner;

	/**
	 * Posted one second after each focus pass by autoFocusCallback, so focusing repeats until
	 * previewing is cleared.
	 */
	private Runnable autoFocusRunnable = new Runnable() {
        public void run() {
            if (previewing)
                camera.autoFocus(autoFocusCallback);
        }
    };

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// The raw frame bytes are handed to zbar as Y800, 8-bit luminance, at the preview size
			// read from the camera's current parameters.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// A nonzero result means at least one symbol was found; the frame callback and the
			// preview are then stopped, so no further frames are scanned while the result is
			// handled.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				previewing = false;
				VoucherScannerActivity.this.camera.setPreviewCallback(null);
				VoucherScannerActivity.this.camera.stopPreview();

				SymbolSet syms = scanner.getResults();

				for (Symbol sym : syms) {
					scanned = true;
					String voucherId = sym.getData();
					Log.d("VoucherScannerActivity", "scanner voucherId=" + voucherId);

					try {
                        // a JSON payload carries the 16-digit id after the "id" key
                        if (voucherId.contains("\"type\":\"voucher\",\"id\":")) {
                            // Worked offsets: in ..."id":"1234567890123456"... indexOf lands on
                            // the i, the next three characters are quote, colon and quote, so +5
                            // is the first digit and the following 16 characters are taken.
                            int startPosition = voucherId.indexOf("id") + 5;
                            int endPosition = startPosition + 16;
                            voucherId = voucherId.substring(startPosition, endPosition);
                        }
                        // Only a 16-character value gets past this check, and Long.valueOf throws
                        // on non-numeric text; a numeric 16-digit id always fits in a long. Either
                        // failure lands in the catch and shows a toast.
                        if (voucherId.length() != 16) { throw new Exception(); }
						Long.valueOf(voucherId);
						Intent intent = new Intent();
						intent.putExtra("voucherId", voucherId);
						setResult(RESULT_OK, intent);
						finish();
					} catch (Exception e) {
						App.getInstance().showToast(R.string.qr_code_is_incorrect);
					}
				}
			}
		}

	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};

	/**
	 * Returns null instead of throwing when Camera.open fails; that null is then passed on to
	 * CameraPreview.
	 */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	private void releaseCamera() {
		if (camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (App.getInstance().isScreenOrientationSensorEnabled()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		if (App.getInstance().isHotelModeEnabled()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.activity_voucher_scanner);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler = new Handler();
		camera = openCamera();
		scanner = new ImageScanner();
		// Symbol type 0 applies the setting to every symbology; a density of 3 scans every third
		// pixel row and column of each frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
		final FrameLayout previewBlock = (FrameLayout) findViewById(R.id.activity_configuration_scanner_camera_preview);
		previewBlock.addView(cameraPreview);

		Button mScan = (Button) findViewById(R.id.activity_configuration_scanner_scan);
		mScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (scanned) {
					scanned = false;
					// Re-arms the frame callback that was cleared after the last hit, then
					// restarts the preview and the focus loop.
					camera.setPreviewCallback(previewCallback);
					camera.startPreview();
					previewing = true;
					camera.autoFocus(autoFocusCallback);
				}
			}
		});

		Button cancel = (Button) findViewById(R.id.activity_configuration_scanner_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		App.getInstance().restartIfNoSession();
		// onPause releases the camera, so a new one is opened here and a new preview view takes the
		// place of the old one, which still holds the released camera.
		if (camera == null) {
			camera = openCamera();
			previewing = true;
			cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
			final FrameLayout previewBlock = (FrameLayout) findViewById(R.id.activity_configuration_scanner_camera_preview);
			previewBlock.removeAllViews();
			previewBlock.addView(cameraPreview);
		}
	}
}
