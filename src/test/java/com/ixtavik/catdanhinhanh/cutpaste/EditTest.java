/*
 * Checks the edit screen from a main screen opened with a solid picture. The sliders recompute the
 * preview from the untouched picture, back does nothing, and save writes the adjusted picture and
 * has main reload its photo. A second test calls the contrast and brightness formula directly.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import processing.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

    @Test
    public void slidersPreviewAndSaveReturnsToMain() throws Exception {
        // This colour keeps +40 brightness in range, while contrast 2 then pushes blue past 255:
        // 200 * 2 + 40 = 440, clamped to 255.
        Activity_Main main = App.openMain(Color.rgb(100, 50, 200));
        ViewGroup area = main.findViewById(R.id.main_layout_content);
        View photo = area.getChildAt(1);
        main.findViewById(R.id.main_btn_Edit).performClick();
        Activity_Edit edit = App.next(main, Activity_Edit.class);
        ImageView preview = edit.findViewById(R.id.edit_iv_content);
        SeekBar contrast = edit.findViewById(R.id.edit_sb_contrast);
        int start = contrast.getProgress();
        contrast.setProgress(5);
        // Moving contrast away and back restores the original colour, so the preview is rebuilt
        // from the unchanged picture.
        contrast.setProgress(start);
        assertEquals(Color.rgb(100, 50, 200), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 5));

        ((SeekBar) edit.findViewById(R.id.edit_sb_bright)).setProgress(255 + 40);
        assertEquals(Color.rgb(140, 90, 240), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 5));
        contrast.setProgress(2);
        ((SeekBar) edit.findViewById(R.id.edit_sb_transparent)).setProgress(51);
        assertEquals(0.8f, preview.getAlpha(), 0.01f);

        int dialogs = ShadowDialog.getShownDialogs().size();
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        edit.findViewById(R.id.edit_btn_Save).performClick();
        // The saved pixel is channel * 2 + 40: 240, 140, and 440 clamped to 255.
        assertEquals(Color.rgb(240, 140, 255), BitmapFactory.decodeFile(Supporter.PATH_SELECTED_PICTURE).getPixel(5, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        assertNotSame(photo, area.getChildAt(1));
    }

    @Test
    public void formulaClampsAtBothEnds() {
        Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bm.setPixel(0, 0, Color.rgb(200, 10, 100));
        // 200 * 2 - 30 = 370 clamps to 255, 10 * 2 - 30 = -10 clamps to 0, and 100 * 2 - 30 = 170.
        assertEquals(Color.rgb(255, 0, 170), BitmapLoader.changeBitmapContrastBrightness(bm, 2f, -30f).getPixel(0, 0));
    }
}
