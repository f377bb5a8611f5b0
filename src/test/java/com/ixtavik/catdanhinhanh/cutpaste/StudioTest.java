/*
 * Checks that a picture chosen on the studio screen goes back to the welcome screen and opens in
 * the cut screen. Two pictures are written into the studio folder, and the studio grid must list
 * both. Tapping the second one must finish the studio. Its result is then handed to the welcome
 * screen, whose next screen must be the cut screen carrying the chosen path and showing its blue
 * pixels.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.GridView;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.View_Bitmap_Cropper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioTest {

    @Test
    public void pickedCutOpensInCut() throws Exception {
        Activity_Welcome welcome = App.startWelcome(true);
        // The second file is the blue one, expected at grid position 1, and its full path is what
        // the cut screen must receive as its "data" extra.
        String second = Supporter.PATH_DIR_STUDIO + "20260102_000000.png";
        App.writePicture(Supporter.PATH_DIR_STUDIO + "20260101_000000.png", 40, 40, Color.RED);
        App.writePicture(second, 40, 40, Color.BLUE);
        welcome.findViewById(R.id.welcome_btn_Studio).performClick();
        Activity_Studio studio = App.next(welcome, Activity_Studio.class);
        GridView grid = studio.findViewById(R.id.studio_gv_items);
        assertEquals(2, grid.getChildCount());
        // Position 1 and id 1 pick the blue picture; the tap must end the studio at once rather
        // than open the cut screen itself.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(studio.isFinishing());

        // The studio's own intent and result intent are fed to the welcome screen by hand, as that
        // delivery does not happen on its own here.
        shadowOf(welcome).receiveResult(studio.getIntent(), Activity.RESULT_OK, shadowOf(studio).getResultIntent());
        Activity_Cut cut = App.next(welcome, Activity_Cut.class);
        assertEquals(second, cut.getIntent().getStringExtra("data"));
        // Pixel (5, 5) of the cropper's source bitmap must be blue, showing the file was decoded
        // and not only its path passed on.
        assertEquals(Color.BLUE, ((View_Bitmap_Cropper) cut.findViewById(R.id.cut_view_content)).getOriBitmap().getPixel(5, 5));
    }
}
