/*
 * Drives the welcome screen through start-up, the camera, gallery and studio entry points, the
 * other-apps row and the back-key rating prompt. Start-up must create the studio and saves folders
 * and ask for camera and storage permissions. A picture from the camera or the gallery must open
 * the cut screen. The other-apps row is filled from a local feed, and each item or the home button
 * opens a market page. A second refusal of permissions, or declining to rate, closes the screen.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.View_Bitmap_Cropper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

    @Test
    public void startMakesFoldersAsksPermissionsWarnsThenCloses() {
        Activity_Welcome welcome = Robolectric.buildActivity(Activity_Welcome.class).setup().get();
        assertTrue(new File(Supporter.PATH_DIR_STUDIO).isDirectory());
        assertTrue(new File(Supporter.PATH_DIR_SAVES).isDirectory());
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        // The request may hold more than these three permissions, but it must hold all of them.
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        int[] refused = {PackageManager.PERMISSION_DENIED};
        // Request code 3 is passed as the permission request being answered. The first refusal
        // shows the warning and keeps the screen open, and a second refusal finishes it.
        welcome.onRequestPermissionsResult(3, asked, refused);
        assertEquals("You need to allow these permissions to use this app", App.message(App.dialog()));
        assertFalse(welcome.isFinishing());
        welcome.onRequestPermissionsResult(3, asked, refused);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void cameraPictureOpensCut() throws Exception {
        // A 200 by 150 blue picture taken with the camera must reach the cropper, checked at pixel
        // (10, 10).
        Activity_Cut cut = App.pickWithCamera(200, 150, Color.BLUE);
        View_Bitmap_Cropper cropper = cut.findViewById(R.id.cut_view_content);
        assertEquals(Color.BLUE, cropper.getOriBitmap().getPixel(10, 10));
    }

    @Test
    public void noCameraApp() {
        Activity_Welcome welcome = App.startWelcome(true);
        welcome.findViewById(R.id.welcome_btn_Camera).performClick();
        // With no camera app, a dialog says so and nothing is started.
        assertEquals("No camera found!", App.message(App.dialog()));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void galleryPictureIsCopiedAndOpensCut() {
        Activity_Welcome welcome = App.startWelcome(true);
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        // One address serves a real PNG and the other three bytes that cannot decode as a picture.
        Uri picked = Uri.parse("content://media/external/images/1");
        Uri notPicture = Uri.parse("content://media/external/images/2");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(notPicture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        welcome.findViewById(R.id.welcome_btn_Gallery).performClick();
        Intent chooser = shadowOf(welcome).getNextStartedActivity();
        // The Gallery button must go through a chooser rather than straight to a gallery app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A result that does not decode must start nothing and keep the welcome screen open.
        shadowOf(welcome).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(notPicture));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        shadowOf(welcome).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The chosen picture is copied to PATH_SELECTED_PICTURE before the cut screen opens, and
        // the welcome screen then finishes.
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(Supporter.PATH_SELECTED_PICTURE).getPixel(5, 5));
        App.next(welcome, Activity_Cut.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void otherAppsListedAndOpenTheirMarketPages() throws Exception {
        // Supporter.arrayListmoreapp is static, so it is emptied first so that the count of 3
        // reflects the feed alone.
        Supporter.arrayListmoreapp.clear();
        HttpServer feed = App.serveFeed();
        try {
            Activity_Welcome welcome = App.startWelcome(true);
            ViewGroup row = (ViewGroup) ((ViewGroup) welcome.findViewById(R.id.listhome)).getChildAt(0);
            assertEquals(3, row.getChildCount());
            assertEquals("Collage", ((TextView) row.getChildAt(1).findViewById(R.id.item_moreapp_tvName)).getText().toString());
            ImageView picture = row.getChildAt(1).findViewById(R.id.item_moreapp_ivIcon);
            // The picture comes through Universal Image Loader's own threads.
            for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5) == 0xFF00897B); i++) {
                Thread.sleep(20);
                App.idle();
            }
            assertEquals(0xFF00897B, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
            // Tapping an item opens its market details page, and the home button opens the
            // publisher search.
            row.getChildAt(1).performClick();
            assertEquals("market://details?id=com.example.moreapp.collage", shadowOf(welcome).getNextStartedActivity().getDataString());
            welcome.findViewById(R.id.home).performClick();
            assertEquals("market://search?q=pub:toolapp", shadowOf(welcome).getNextStartedActivity().getDataString());
        } finally {
            // The feed server is stopped even when an assertion fails, so later tests are not left
            // with it running.
            feed.stop(0);
        }
    }

    @Test
    public void backAsksForRating() {
        Activity_Welcome welcome = App.startWelcome(true);
        welcome.onBackPressed();
        // Agreeing to rate opens this app's market page and keeps the screen open; declining
        // closes it.
        App.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.ixtavik.catdanhinhanh.cutpaste", shadowOf(welcome).getNextStartedActivity().getDataString());
        assertFalse(welcome.isFinishing());
        welcome.onBackPressed();
        App.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
    }
}
