package com.ixtavik.catdanhinhanh.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

/**
 * Starts screens the way the app joins them, and serves the other-apps feed stand-in in
 * stubs/moreapp on the port that R.string.more names.
 */
public class App {

    public static HttpServer serveFeed() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            File f = new File("stubs/moreapp" + exchange.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Opens the launcher screen with its permissions granted; with sync, AsyncTasks run at once on the main thread. */
    public static Activity_Welcome startWelcome(boolean sync) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (sync) {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ixtavik.catdanhinhanh.cutpaste", Activity_Welcome.class.getName());
        Activity_Welcome welcome = Robolectric.buildActivity(Activity_Welcome.class, launcher).setup().get();
        idle();
        return welcome;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that from started cls next, then opens it with that intent and lets it lay out. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Takes a photo: a camera app writes a width x height picture of color, then Activity_Cut opens. */
    public static Activity_Cut pickWithCamera(int width, int height, int color) throws Exception {
        // Each test has its own external storage folder, while FileProvider keeps the first one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity_Welcome welcome = startWelcome(true);
        welcome.findViewById(R.id.welcome_btn_Camera).performClick();
        Intent capture = shadowOf(welcome).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (OutputStream os = welcome.getContentResolver().openOutputStream(output)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(welcome).receiveResult(capture, Activity.RESULT_OK, null);
        return next(welcome, Activity_Cut.class);
    }

    /** Opens Activity_Main as Activity_Cut does after a save with no cut. */
    public static Activity_Main openMain(int color) throws Exception {
        Activity_Cut cut = pickWithCamera(200, 150, color);
        cut.findViewById(R.id.cut_btn_Save).performClick();
        idle();
        return next(cut, Activity_Main.class);
    }

    /** A 140 x 100 rectangle around the cropper's centre. */
    public static void outline(View cropper) {
        float cx = cropper.getWidth() / 2f;
        float cy = cropper.getHeight() / 2f;
        touch(cropper, cx - 70, cy - 50, cx + 70, cy - 50, cx + 70, cy + 50, cx - 70, cy + 50, cx - 70, cy - 50);
    }

    /** Down at the first point, a move to each next one, up at the last. */
    public static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    public static void writePicture(String path, int width, int height, int color) throws IOException {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
