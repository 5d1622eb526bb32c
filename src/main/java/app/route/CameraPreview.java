/*
 * Shows a live camera preview on a SurfaceView and restarts it whenever the surface changes. The
 * surface callbacks drive it: surfaceCreated attaches the display, and surfaceChanged stops the
 * preview, rotates it, reattaches the display and preview callback, starts it and triggers one
 * autofocus. The camera is never released here.
 */
package app.route;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        this.holder = getHolder();
        this.holder.addCallback(this);
        // Push buffers are needed on old Android versions; newer ones ignore this setting.
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (this.holder.getSurface() == null) {
            return;
        }
        try {
            // A running preview must stop before it is reconfigured; when none is running, the
            // error is ignored.
            camera.stopPreview();
        } catch (Exception e) {
        }

        try {
            // Rotates the preview by 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(this.holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }

    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("DBG", "Error setting camera preview1: " + e.getMessage());
        } catch (Exception e){
            Log.e("DBG", "Error setting camera preview2: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
