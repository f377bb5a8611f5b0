/*
 * Drives the cut screen end to end through the App helpers. Each camera-based test starts from a
 * solid red picture taken through the welcome screen. It then outlines, cuts, saves or reloads,
 * and checks the result in pixels, in files under Supporter's paths, in dialogs and in the next
 * started screen. Cut sizes are checked against a feather of 15 dp on each side.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.View_Bitmap_Cropper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes bitmap pixels and PNG encoding real, which the pixel and file checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutTest {

    @Test
    public void outlineCutAndSaveKeepsTheInside() throws Exception {
        Activity_Cut cut = App.pickWithCamera(200, 150, Color.RED);
        App.outline(cut.findViewById(R.id.cut_view_content));
        cut.findViewById(R.id.cut_btn_Save).performClick();
        assertEquals("Do you want to cut your selected part ?", App.message(App.dialog()));
        App.answer(DialogInterface.BUTTON_POSITIVE);

        Bitmap saved = BitmapFactory.decodeFile(Supporter.PATH_SELECTED_PICTURE);
        // The 140-wide outline gains the feather on both sides; with a 15-pixel feather the saved
        // picture is 170 wide and the outline's centre sits at 85, 65.
        int feather = Supporter.convertDpToPixel(15);
        assertEquals(140 + 2 * feather, saved.getWidth());
        int inside = saved.getPixel(feather + 70, feather + 50);
        // OR-ing in full alpha compares only the colour; alpha is checked on its own, nearly
        // opaque inside and nearly clear at the feathered corner.
        assertEquals(Color.RED, inside | 0xFF000000);
        assertTrue(Color.alpha(inside) > 240);
        assertTrue(Color.alpha(saved.getPixel(0, 0)) < 32);
        String[] studio = new File(Supporter.PATH_DIR_STUDIO).list();
        assertEquals(1, studio.length);
        // Studio names are the save time as eight digits, an underscore and six digits.
        assertTrue(studio[0].matches("\\d{8}_\\d{6}\\.png"));
        App.next(cut, Activity_Main.class);
    }

    @Test
    public void saveWithoutCutWritesNothing() throws Exception {
        Activity_Cut cut = App.pickWithCamera(200, 150, Color.RED);
        byte[] picture = Files.readAllBytes(Paths.get(Supporter.PATH_SELECTED_PICTURE));
        cut.findViewById(R.id.cut_btn_Save).performClick();
        App.idle();
        // Without a cut, saving leaves the picture byte for byte as it was and adds nothing to the
        // studio.
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(Supporter.PATH_SELECTED_PICTURE)));
        assertEquals(0, new File(Supporter.PATH_DIR_STUDIO).list().length);
        assertEquals(Activity_Main.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutButtonReloadAndReadyToCut() throws Exception {
        Activity_Cut cut = App.pickWithCamera(200, 150, Color.RED);
        View_Bitmap_Cropper cropper = cut.findViewById(R.id.cut_view_content);
        float cx = cropper.getWidth() / 2f;
        // A single short stroke doesn't close a shape, so the cropper isn't ready.
        App.touch(cropper, cx, 100, cx + 40, 100);
        assertFalse(cropper.isReadyToCut());
        App.outline(cropper);
        assertTrue(cropper.isReadyToCut());
        cut.findViewById(R.id.cut_btn_cut).performClick();
        // Cutting uses the outline up; outside it the corner becomes transparent while the centre
        // stays red.
        assertFalse(cropper.isReadyToCut());
        assertEquals(0, Color.alpha(cropper.getBitmap().getPixel(0, 0)));
        assertEquals(Color.RED, cropper.getBitmap().getPixel(100, 70));

        cut.findViewById(R.id.cut_btn_Reload).performClick();
        // Reload brings back the whole picture, corner included.
        assertEquals(Color.RED, cropper.getBitmap().getPixel(0, 0));
    }

    @Test
    public void cutZoneIsClampedToThePicture() throws Exception {
        Activity_Cut cut = App.pickWithCamera(200, 100, Color.RED);
        View_Bitmap_Cropper cropper = cut.findViewById(R.id.cut_view_content);
        int w = cropper.getWidth();
        int h = cropper.getHeight();
        // The outline runs along the view's own edges, beyond the picture; the cut's height still
        // comes out as the picture's plus the two feathers.
        App.touch(cropper, 0, 0, w, 0, w, h, 0, h);
        cut.findViewById(R.id.cut_btn_cut).performClick();
        Bitmap picture = cropper.getOriBitmap();
        int feather = Supporter.convertDpToPixel(15);
        assertEquals(picture.getHeight() + 2 * feather, cropper.getBitmap().getHeight());
        assertEquals(Color.RED, cropper.getBitmap().getPixel(w / 2, cropper.getBitmap().getHeight() - 1 - feather));
    }

    @Test
    public void failedSaveWarnsAndReloadStillShowsThePicture() throws Exception {
        Activity_Cut cut = App.pickWithCamera(200, 150, Color.RED);
        View_Bitmap_Cropper cropper = cut.findViewById(R.id.cut_view_content);
        App.outline(cropper);
        cut.findViewById(R.id.cut_btn_cut).performClick();
        // Removing the empty studio folder makes the save's write fail.
        new File(Supporter.PATH_DIR_STUDIO).delete();
        ExecutorService background = Executors.newSingleThreadExecutor();
        // The save task runs on a real thread; awaiting it and then idling the main looper
        // delivers its result, here a warning instead of the next screen.
        ShadowPausedAsyncTask.overrideExecutor(background);
        cut.findViewById(R.id.cut_btn_Save).performClick();
        background.shutdown();
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        App.idle();
        assertTrue(App.message(App.dialog()).startsWith(Supporter.PATH_DIR_STUDIO));
        assertNull(shadowOf(cut).getNextStartedActivity());

        cut.findViewById(R.id.cut_btn_Reload).performClick();
        assertEquals(Color.RED, cropper.getBitmap().getPixel(0, 0));
    }

    @Test
    public void leavingBeforeThePictureLoads() {
        // Without sync the picture load stays pending, so the screen is destroyed before it
        // finishes; the test passes if that throws nothing.
        App.startWelcome(false);
        Robolectric.buildActivity(Activity_Cut.class).create().destroy();
    }

    @Test
    public void backAsksToQuitToWelcome() throws Exception {
        Activity_Cut cut = App.pickWithCamera(200, 150, Color.RED);
        cut.onBackPressed();
        assertEquals("Do you want to quit!", App.message(App.dialog()));
        // Confirming the quit dialog starts the welcome screen and finishes this one.
        App.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity_Welcome.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cut.isFinishing());
    }
}
