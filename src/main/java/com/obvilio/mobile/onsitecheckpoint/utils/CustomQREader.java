/*
 * Opens the first camera with the wanted facing, sets continuous focus and the nearest preview
 * size when asked, draws the preview on a SurfaceView and decodes each preview frame as a QR code
 * with ZXing, passing each decoded text to the listener. Instances are made through Builder. start
 * opens the camera and stop releases it, and isCameraRunning, toggleFlash and onPreviewFrame all
 * depend on the camera field those two set. initAndStart moves the preview to another SurfaceView
 * by stopping first.
 */
package com.obvilio.mobile.onsitecheckpoint.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import github.nisrulz.qreader.QRDataListener;

import java.io.IOException;
import java.util.List;

/**
 * Shows the device camera's preview on a SurfaceView and decodes each preview frame as a QR code.
 * Every frame that holds a code is handed to the listener, so callers gate repeated detections.
 */
public class CustomQREader implements Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private QRDataListener listener;
    private int facing;
    private boolean autofocus;
    private int width, height;
    private Camera camera;
    /**
     * One reader is reused for every frame, and the reset after each decode clears its state.
     */
    private final QRCodeReader reader = new QRCodeReader();

    private CustomQREader(Builder builder) {
        this.surfaceView = builder.surfaceView;
        this.listener = builder.listener;
        this.facing = builder.facing;
        this.autofocus = builder.autofocus;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class Builder {
        private SurfaceView surfaceView;
        private QRDataListener listener;
        private int facing;
        private boolean autofocus;
        private int width, height;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener listener) {
            this.surfaceView = surfaceView;
            this.listener = listener;
        }

        /**
         * A Camera.CameraInfo facing value: 0 is the back camera, 1 the front one.
         */
        public Builder facing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder enableAutofocus(boolean autofocus) {
            this.autofocus = autofocus;
            return this;
        }

        /**
         * The wanted preview height; 0 keeps the camera's own preview size.
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * As with height, both sizes must be above 0 before start chooses a preview size.
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public CustomQREader build() {
            return new CustomQREader(this);
        }
    }

    /**
     * Moves the preview to the given view and starts the camera with the flash on or off.
     */
    public void initAndStart(SurfaceView surfaceView, boolean flash) {
        this.surfaceView = surfaceView;
        // Stopping first releases any camera still bound to the earlier surface, since start
        // returns at once while a camera is open.
        stop();
        start();
        // The flash is set after start because toggleFlash does nothing while no camera is open.
        toggleFlash(flash);
    }

    public void start() {
        // Calling start twice keeps the one camera that is already open.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera whose facing matches, so with two back cameras the lower index
        // wins.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
            }
        }
        // With no matching camera the reader stays stopped, so isCameraRunning reports false and
        // toggleFlash does nothing.
        if (camera == null) {
            Log.d("CustomQREader", "no camera facing " + facing);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when it is asked for and supported; otherwise the
        // camera's default focus mode stays.
        if (autofocus && focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (width > 0 && height > 0 && parameters.getSupportedPreviewSizes() != null) {
            // Picks the supported size with the smallest sum of width and height differences,
            // starting from the current size and replacing it only on a strictly smaller sum. For
            // a wanted 1280x720, 1920x1080 scores 640 + 360 = 1000 and 1280x960 scores 0 + 240 =
            // 240, so 1280x960 is chosen.
            Camera.Size best = parameters.getPreviewSize();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (Math.abs(size.width - width) + Math.abs(size.height - height)
                        < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            // A failed attach is only logged, and the preview still starts; surfaceCreated
            // attaches the display once the surface exists.
            Log.e("CustomQREader", "preview display", e);
        }
        // Covers a surface that is not created yet, because surfaceCreated attaches it when it
        // appears.
        surfaceView.getHolder().addCallback(surfaceCallback);
        // From here on, every preview frame reaches onPreviewFrame on this object.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        surfaceView.getHolder().removeCallback(surfaceCallback);
        // The frame callback is cleared before release, so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Clearing the field lets a later start open the camera again.
        camera = null;
    }

    public boolean isCameraRunning() {
        return camera != null;
    }

    public void toggleFlash(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode, such as torch on a device without a flash, is skipped silently and
        // the flash keeps its current mode.
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The preview frame is NV21: its first width * height bytes are the luminance that ZXing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera on each frame, so it matches whatever preview size
        // start set.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame as the crop, without mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            listener.onDetected(text);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs whether or not decoding succeeded, so the next frame starts fresh.
            reader.reset();
        }
    }

    /**
     * A surface that appears after the camera started gets the preview then.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A surface created while the reader is stopped is ignored; the next start attaches
            // it.
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e("CustomQREader", "preview display", e);
            }
        }

        // Size changes are ignored, and the preview size chosen in start stays.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        // Destroying the surface does not stop the camera; the owner must call stop for that.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };
}
