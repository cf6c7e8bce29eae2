/*
 * Sets up the simulated device for the job tests and gives them helpers to drive it. prepare
 * grants the camera permission, adds one back camera and records in sounds each data source a
 * media player takes. sound builds the same kind of source for a raw resource, so a test can
 * compare it with what was played. waitFor advances the main looper in small steps while real time
 * passes. next, open, texts and showQrCode use it and the shadows to follow started screens, read
 * the text on show and feed one QR frame to the reader's camera.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomQREader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The host's part of a run, what a device and Android's VM give the app. */
public final class Host {

    /** The sounds played so far, as their data sources. */
    public static final List<DataSource> sounds = new ArrayList<>();

    /**
     * Only static members, so no instances.
     */
    private Host() {
    }

    public static void prepare() {
        // Retrofit answers on the main thread only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        // Granted up front so a screen can open the camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A single back-facing camera with id 0 is registered, so opening the default camera finds
        // one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The list is static, so each prepare empties it before recording starts again.
        sounds.clear();
        // Called for each data source a media player is given: the source is recorded, then
        // reported as 300 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /**
     * Builds an android.resource URI from the package name and the raw id, the form a player gets
     * for a raw resource, so it can be looked up in sounds.
     */
    public static DataSource sound(int rawId) {
        return DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId);
    }

    /** Lets the main looper run, in real time, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is in real time, not looper time, so background threads that answer network
        // calls get real time to finish.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves simulated time on by 10 ms, so delayed posts on the main thread
            // also come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short real pause between rounds lets other threads deliver their answers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The deadline passed without the condition holding; a millis of 0 or less returns here
        // without any check.
        return false;
    }

    /**
     * Same wait with a 10 second limit, failing the test on timeout instead of returning false.
     */
    public static void waitFor(BooleanSupplier condition) {
        if (!waitFor(condition, 10000)) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The cast is unchecked: if T differs from the started class, the caller fails with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start and resume, so its views are in
            // place when it is returned.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that this one starts within the time, opened, or null. */
    public static <T extends Activity> T next(Activity from, long millis) {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // returned once.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return next[0] == null ? null : open(next[0]);
    }

    /**
     * Waits up to 10 seconds and fails the test if no screen was started.
     */
    public static <T extends Activity> T next(Activity from) {
        T next = next(from, 10000);
        if (next == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return next;
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither do its children.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so blank fields do not show up as "" entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked in index order after the parent, giving the texts top to bottom in
        // tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The camera shows a QR code of the text to the reader, as one preview frame. */
    public static void showQrCode(CustomQREader reader, String text) throws WriterException {
        // The reader's camera is read from its private field "camera".
        Camera camera = ReflectionHelpers.getField(reader, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn square at the frame's height, so it fits in any frame wider than tall.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes;
        // for a 640x480 preview that is 307200 + 153600 = 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luma plane set below carries the image.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixels right of the square, for example x from 480 to 639 in a 640x480 frame,
                // fall outside the matrix and stay light.
                boolean dark = x < matrix.getWidth() && y < matrix.getHeight() && matrix.get(x, y);
                nv21[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        // Delivers the buffer as one preview frame to the callback the reader set on the camera.
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
