/*
 * Drives the main editing screen through the photo, stickers, background, saving and a return trip
 * through the cut screen. Each test opens the screen with a red photo, which must sit as child 1
 * of the work area. Stickers are added through the chooser grid, and each one becomes the last
 * child of that area. Tests check that only one view shows its border at a time. They also check
 * how drags on each corner handle, and a two-finger pinch, change margins, size and angle. Saving
 * must write one file that holds the background behind the photo.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavik.catdanhinhanh.cutpaste.Activity_Cut;
import com.ixtavik.catdanhinhanh.cutpaste.Activity_Main;
import com.ixtavik.catdanhinhanh.cutpaste.App;
import com.ixtavik.catdanhinhanh.cutpaste.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    /**
     * Opens the chooser grid with the given button and expects it visible with three items. It
     * taps position with a null view, after which the grid must be hidden. It then returns the
     * last child of the work area, where the new sticker is expected.
     */
    private static View_Sticker_With_Transform pick(Activity_Main main, int button, int position) {
        main.findViewById(button).performClick();
        App.idle();
        GridView grid = main.findViewById(R.id.main_gv_items);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        assertEquals(View.GONE, grid.getVisibility());
        App.idle();
        RelativeLayout area = main.findViewById(R.id.main_layout_content);
        return (View_Sticker_With_Transform) area.getChildAt(area.getChildCount() - 1);
    }

    @Test
    public void stickersMoveZoomRotateDeleteOneSelectedAtATime() throws Exception {
        Activity_Main main = App.openMain(Color.RED);
        RelativeLayout area = main.findViewById(R.id.main_layout_content);
        View_User_Photo photo = (View_User_Photo) area.getChildAt(1);
        // The photo's bitmap must be exactly as wide as the work area, and it starts selected.
        assertEquals(area.getWidth(), photo.bmp_drawing.getWidth());
        assertTrue(photo.isBorderVisible);

        // Adding a sticker selects it and clears the photo's border, so only one view is selected.
        View_Sticker_With_Transform sticker = pick(main, R.id.main_btn_Sticker, 0);
        assertTrue(sticker.isBorderVisible);
        assertFalse(photo.isBorderVisible);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        // A drag from the centre by (30, 20) must give margins of exactly 30 and 20, so the
        // sticker starts at margin 0 and follows the finger one-for-one.
        App.touch(sticker, sticker.centerX, sticker.centerY, sticker.centerX + 30, sticker.centerY + 20);
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);

        int width = sticker.bmp_drawing.getWidth();
        // Dragging the bottom-right zoom handle outward by 30 in each direction must widen the
        // sticker's bitmap.
        App.touch(sticker, sticker.rect_right, sticker.rect_bottom, sticker.rect_right + 30, sticker.rect_bottom + 30);
        assertTrue(sticker.bmp_drawing.getWidth() > width);
        App.idle();
        // From the top-right rotate handle to a point level with the centre, right of it. For a
        // square box the start lies 45 degrees above the horizontal through the centre, so the
        // turn is 45 degrees, within half a degree.
        App.touch(sticker, sticker.rect_right, sticker.rect_top, sticker.centerX + 100, sticker.centerY);
        assertEquals(45f, sticker.rotateDegree, 0.5f);

        // Touching the photo's centre selects it again and clears the sticker's border.
        App.touch(photo, photo.centerX, photo.centerY);
        assertTrue(photo.isBorderVisible);
        assertFalse(sticker.isBorderVisible);

        View_Sticker_With_Transform second = pick(main, R.id.main_btn_Sticker, 1);
        // A touch on the top-left delete handle removes the second sticker from the work area,
        // leaving the first one as the last child.
        App.touch(second, second.rect_left, second.rect_top);
        assertNull(second.getParent());
        assertEquals(sticker, area.getChildAt(area.getChildCount() - 1));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, pointer 0 at (0, 0) and pointer 1 at (spacing,
     * 0), so the gap between fingers equals spacing.
     */
    private static void pinch(View view, int action, float spacing) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = spacing;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void photoFollowsALaterParentSizeAndPinchZoomsInProportion() throws Exception {
        Activity_Main main = App.openMain(Color.RED);
        RelativeLayout area = main.findViewById(R.id.main_layout_content);
        View_User_Photo photo = (View_User_Photo) area.getChildAt(1);
        // After the parent size is halved, the border must still be the bitmap's width plus
        // CONST_PADDING on each side, within 1 pixel.
        photo.setParentSize(area.getWidth() / 2, area.getHeight() / 2);
        assertEquals(photo.bmp_drawing.getWidth() + 2 * photo.CONST_PADDING, photo.rect_border.width(), 1f);

        int width = photo.bmp_drawing.getWidth();
        // The second finger goes down with pointer index 1 packed into the action bits, 100 units
        // from the first.
        pinch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        // Spreading from 100 to 120 is a ratio of 1.2. A repeat of the same move must not grow the
        // picture further, so the width ends at 1.2 times within 1 pixel.
        pinch(photo, MotionEvent.ACTION_MOVE, 120);
        pinch(photo, MotionEvent.ACTION_MOVE, 120);
        assertEquals(width * 1.2f, photo.bmp_drawing.getWidth(), 1f);
    }

    @Test
    public void backgroundShowsBehindAndSaveWritesTheWorkArea() throws Exception {
        Activity_Main main = App.openMain(Color.RED);
        // Choosing background item 1 leaves the work area at two children, because the background
        // goes to its own image view.
        pick(main, R.id.main_btn_Background, 1);
        assertEquals(2, ((RelativeLayout) main.findViewById(R.id.main_layout_content)).getChildCount());
        Bitmap background = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_iv_background)).getDrawable()).getBitmap();
        // 0xFFFFCCBC is the colour expected at pixel (5, 5) of background item 1.
        assertEquals(0xFFFFCCBC, background.getPixel(5, 5));

        main.findViewById(R.id.main_btn_Save).performClick();
        // The saves folder must hold exactly one file, and the latest toast must name its full
        // path.
        String[] saves = new File(Supporter.PATH_DIR_SAVES).list();
        assertEquals(1, saves.length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Supporter.PATH_DIR_SAVES + saves[0]));
        Bitmap saved = BitmapFactory.decodeFile(Supporter.PATH_DIR_SAVES + saves[0]);
        // The saved centre is the red photo, while pixel (1, 1) carries the background colour, so
        // the work area is saved with its background behind it.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(0xFFFFCCBC, saved.getPixel(1, 1));
    }

    @Test
    public void recutForResultReloadsThePhoto() throws Exception {
        Activity_Main main = App.openMain(Color.RED);
        RelativeLayout area = main.findViewById(R.id.main_layout_content);
        View photo = area.getChildAt(1);
        // The Cut button must start the cut screen without a "data" extra.
        main.findViewById(R.id.main_btn_Cut).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertNull(request.getStringExtra("data"));
        ActivityController<Activity_Cut> controller = Robolectric.buildActivity(Activity_Cut.class, request);
        // The main screen is set as the caller so the cut screen has someone to return its result
        // to.
        shadowOf(controller.get()).setCallingActivity(main.getComponentName());
        Activity_Cut cut = controller.setup().get();
        App.idle();
        App.outline(cut.findViewById(R.id.cut_view_content));
        cut.findViewById(R.id.cut_btn_cut).performClick();
        cut.findViewById(R.id.cut_btn_Save).performClick();
        App.idle();
        // Cutting and saving must end the cut screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());

        // A RESULT_OK with no data makes the main screen put a new photo view at child 1 in place
        // of the old one.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        View_User_Photo reloaded = (View_User_Photo) area.getChildAt(1);
        assertNotSame(photo, reloaded);
        // The reloaded photo's top-left pixel must be nearly transparent, with alpha under 32,
        // since it lies outside the cut.
        assertTrue(Color.alpha(reloaded.bmp_drawing.getPixel(0, 0)) < 32);

        // With the selected picture file deleted, the same result leaves a single child, so the
        // photo is removed and not reloaded.
        new File(Supporter.PATH_SELECTED_PICTURE).delete();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(1, area.getChildCount());
    }
}
