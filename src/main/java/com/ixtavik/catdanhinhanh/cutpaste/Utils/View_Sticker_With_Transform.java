/*
 * Shows one bitmap as a sticker with a white selection border, a delete icon on the border's
 * top-left corner, a rotate icon on its top-right corner and an L-shaped mark at its bottom-right,
 * and lets the user drag, scale, rotate or delete it by touch. setImageBitmap and setParentSize
 * fit the bitmap to the parent, then initOverlayBorder derives a square view size and a border
 * rectangle centred in it, which onMeasure reports. One-finger events go through onActionDown,
 * which picks a handle, and then onActionMove, which acts on it; two-finger events go to
 * handleMultiTouch for pinch scaling. Down events fill point_start, oldDist, oldRot, saveDegree
 * and matrix_saved, and move events read them, so a move needs a prior down.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtavik.catdanhinhanh.cutpaste.R;

import processing.BitmapLoader;

public class View_Sticker_With_Transform extends View {

    /**
     * Handle chosen at touch-down and read by every following move event; null when nothing was
     * hit or after a delete.
     */
    protected Handle handle;
    /**
     * Called without a null check when an unselected sticker is touched on its move area, so it
     * must be set before such a touch.
     */
    protected IOnSelectedStickerChanged callback;
    /**
     * The bitmap actually drawn; zooming rebuilds it from bmp_ori, and after resizeImage both
     * fields refer to the same fitted bitmap.
     */
    protected Bitmap bmp_drawing = null;
    protected Bitmap bmp_ori = null;
    /**
     * Both icons load when the view is constructed, and the delete icon's width becomes
     * CONST_BUTTON_SIZE.
     */
    protected final Bitmap icon_delete = BitmapLoader.loadBitmapFromResource(R.drawable.icon_transform_border_delete, 0, 0);
    protected final Bitmap icon_rotate = BitmapLoader.loadBitmapFromResource(R.drawable.icon_transform_border_rotate, 0, 0);

    protected int bmpW, bmpH, parentW, parentH;
    /**
     * rotateDegree is the angle in degrees that onDraw rotates everything by around the view
     * centre, and saveDegree holds it at touch-down; centerX and centerY mark that centre and are
     * also the zoom pivot.
     */
    protected float rect_left = 0f, rect_top = 0f, rect_right = 0f, rect_bottom = 0f, oldRot = 0f, oldDist = 0f, savedDist = 0f, lastScaleValue = 0f, savedScaleValue = 0f, currentScaleValue = 0f, rotateDegree = 0f, saveDegree = 0f, centerX = 0f, centerY = 0f, stickerDrawingX = 0f, stickerDrawingY = 0f, tempScaleWidth = 0f, tempScaleHeight = 0f, lastLeft = -9999f, lastTop = -9999f;
    protected int hor, ver;
    protected float lastEvent[] = null;
    protected final int CONST_PADDING = Supporter.convertDpToPixel(5);
    protected final int CONST_BORDER_WIDTH = Supporter.convertDpToPixel(3);
    protected final int CONST_CORNER_WIDTH = Supporter.convertDpToPixel(6);
    protected final int CONST_CORNER_LENGTH = Supporter.convertDpToPixel(20);
    protected final int CONST_HANDLE_RADIUS = Supporter.convertDpToPixel(24);
    protected final int CONST_MINIMUM_SIZE = Supporter.convertDpToPixel(100);
    /**
     * Feeds the view size in initOverlayBorder, so the icons centred on the border corners stay
     * inside the view.
     */
    protected final int CONST_BUTTON_SIZE = icon_delete.getWidth();
    protected final int CONST_TOUCH_NONE = 0;
    protected final int CONST_TOUCH_DRAG = 1;
    protected final int CONST_TOUCH_ZOOM = 2;
    protected int touching_mode;
    /**
     * Side length of the square view; 100 px until a bitmap sets it.
     */
    protected int outerRectWidth = 100;
    protected int view_left = 0, view_top = 0, view_right = 0, view_bottom = 0;
    /**
     * Filled in onLayout and changed by dragging, so a drag needs a layout pass and a
     * RelativeLayout parent first.
     */
    protected RelativeLayout.LayoutParams params;
    protected RectF rect_border;
    protected Paint paint_bitmap, paint_border, paint_corner_move, paint_button_delete, paint_button_rotate;

    //Matrix for real-time zoom
    protected final Matrix matrix_drawing = new Matrix();

    //Matrix for backup last transform
    protected final Matrix matrix_saved = new Matrix();

    //Point for start touch to x,y
    protected PointF point_start = new PointF();
    protected PointF point_curr_touched = new PointF();

    //Center point of the view
    protected PointF point_center = new PointF();

    //Midpoint between two fingers
    protected PointF point_mid_touch = new PointF();

    protected boolean isBorderVisible = true;
    protected boolean isFirstLoad = true;

    public View_Sticker_With_Transform(Context context) {
        super(context);
        init(context);
    }

    public View_Sticker_With_Transform(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View_Sticker_With_Transform(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever super measured: the view is always a square of outerRectWidth,
        // whatever the parent offers.
        setMeasuredDimension(outerRectWidth, outerRectWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The cast needs a RelativeLayout parent.
        params = (RelativeLayout.LayoutParams) getLayoutParams();
        Log.d("test_sticker_load", "load");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("test_view_size", "canvas width = " + canvas.getWidth());
        Log.d("test_view_size", "canvas height = " + canvas.getHeight());

        // Nothing is drawn until a bitmap is set.
        if (bmp_drawing != null) {
            // A value of -1 draws without rotating the canvas; any other value rotates bitmap,
            // border and icons together.
            if (rotateDegree != -1) {
                paint_border.setColor(Color.WHITE);
                canvas.save();
                // getWidth()/2 and getHeight()/2 equal centerX and centerY because the view is
                // measured as a square of outerRectWidth.
                canvas.rotate(rotateDegree, getWidth() / 2, getHeight() / 2);
                canvas.drawBitmap(bmp_drawing, stickerDrawingX, stickerDrawingY, paint_bitmap);
                if (isBorderVisible) {
                    canvas.drawRect(rect_border, paint_border);
                    drawAllCorners(canvas);
                }
                canvas.restore();
            } else {
                canvas.drawBitmap(bmp_drawing, stickerDrawingX, stickerDrawingY, paint_bitmap);
                if (isBorderVisible) {
                    canvas.drawRect(rect_border, paint_border);
                    drawAllCorners(canvas);
                }
            }
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One pointer uses the handles; two or more pointers use pinch scaling.
        return event.getPointerCount() == 1 ? handleSingleTouch(event) : handleMultiTouch(event);
    }

    /**
     * Sets the bitmap as both the drawn and source bitmap, fits it to the parent only if
     * setParentSize already gave a size, then sizes the border and view.
     */
    public void setImageBitmap(Bitmap bmp) {
        bmp_drawing = bmp;
        bmp_ori = bmp_drawing;
        bmpW = bmp_drawing.getWidth();
        bmpH = bmp_drawing.getHeight();
        resizeImage();
        initOverlayBorder();

        // Centres the square view in the Supporter maximum area, using the outerRectWidth just
        // computed; for example a width of 1000 and a view of 400 give x = 300.
        int x = (Supporter.SIZE_MAXIMUM_WIDTH - outerRectWidth) / 2;
        int y = (Supporter.SIZE_MAXIMUM_HEIGHT - outerRectWidth) / 2;
        setX(x);
        setY(y);
    }

    public void setParentSize(int width, int height) {
        parentW = width;
        parentH = height;
        resizeImage();
        // A bitmap set before the parent size was just rescaled, so its border must follow.
        if (bmp_drawing != null) initOverlayBorder();
    }

    public void setSelectedState(boolean isSelected) {
        isBorderVisible = isSelected;

        invalidate();
    }

    public void setOnSelectedStickerChangedListener(IOnSelectedStickerChanged listener) {
        callback = listener;
    }

    public boolean isNull() {
        return bmp_drawing == null;
    }

    /**
     * Returns false when no handle is hit, so the view does not take the gesture and receives none
     * of its later events.
     */
    protected boolean onActionDown(float x, float y) {
        Log.d("test_point", " ---------------------------------- ");
        Log.d("test_point", " center X : " + centerX);
        Log.d("test_point", " touch X : " + x);
        Log.d("test_point", " touch Y : " + y);

        // HandleUtil picks the handle from the touch point, the border rectangle, the handle
        // radius, the view centre pivot and the current rotation.
        handle = HandleUtil.getPressedHandle(x, y, rect_left, rect_top, rect_right, rect_bottom, CONST_HANDLE_RADIUS, getWidth() / 2, getHeight() / 2, rotateDegree);
        if (handle == null) return false;

        // An unselected sticker reacts only to its move area: the callback is told, and the drag
        // then goes on in the same gesture.
        if (!isBorderVisible) {
            if (handle != Handle.MOVE) return false;
            callback.onChanged(this);
        }

        if (handle == Handle.MOVE) {
            point_start.set(x, y);
        } else if (handle == Handle.ZOOM) {
            matrix_saved.set(matrix_drawing);
            point_start.set(centerX, centerY);
            oldDist = spacing(x, y);
            Log.d("test_zoom", "zoom X : " + x);
            Log.d("test_zoom", "zoom Y : " + y);
        } else if (handle == Handle.ROTATE) {
            point_start.set(centerX, centerY);
            oldRot = rotation(x, y);
            saveDegree = rotateDegree;
        }
        else if (handle == Handle.DELETE)
        {
            // Clearing the handle first makes later move events of this gesture do nothing.
            handle = null;
            remove();
        }
        invalidate();
        return true;
    }

    protected void onActionMove(float x, float y) {
        if (handle == Handle.MOVE) {
                    if (parentH != 0) {
                        Log.d("test_parent", "--------------- PHOTO ---------------");
                        Log.d("test_parent", "left : " + params.leftMargin);
                        Log.d("test_parent", "top : " + params.topMargin);
                    } else {
                        Log.d("test_parent", "--------------- STICKER ---------------");
                        Log.d("test_parent", "left : " + params.leftMargin);
                        Log.d("test_parent", "top : " + params.topMargin);
                    }


            // point_start is not updated because the view moves with the finger and touch
            // coordinates are view-relative, so the offset from the down point is the movement
            // since the last layout; down at (50,50) and a move at (58,47) shift the margins by +8
            // and -3, truncated to int by the compound assignment.
            float dx = x - point_start.x;
            float dy = y - point_start.y;
            params.leftMargin += dx;
            params.topMargin += dy;
            setLayoutParams(params);

        } else {
            if (handle == Handle.ZOOM) {
                // Starting from the touch-down matrix makes each step scale the original state
                // instead of compounding on the last step.
                matrix_drawing.set(matrix_saved);

                Log.d("test_zoom", "------------------------------------------------");
                Log.d("test_zoom", "X : " + x);
                Log.d("test_zoom", "Y : " + y);

                doZoomTouchEvent(spacing(x, y));
            } else if (handle == Handle.ROTATE) {
                float newRot = rotation(x, y);

                // The angle turned since touch-down is added to the saved angle: saveDegree 30,
                // oldRot 45 and newRot 60 give 45 degrees.
                float r = newRot - oldRot;
                rotateDegree = saveDegree + r;

                Log.d("test_rotate", "------------------------------------------------");
                Log.d("test_rotate", "bmpW : " + getWidth());
                Log.d("test_rotate", "bmpH : " + getHeight());
                Log.d("test_rotate", "centerX : " + centerX);
                Log.d("test_rotate", "centerY : " + centerY);
                Log.d("test_rotate", "new angle : " + newRot);
                Log.d("test_rotate", "old angle : " + oldRot);
                Log.d("test_rotate", "additional angle : " + r);
                Log.d("test_rotate", "last angle : " + saveDegree);
                Log.d("test_rotate", "result angle : " + rotateDegree);
            }
        }

        invalidate();
    }

    protected void onActionUp(float x, float y) {
    }

    protected boolean handleSingleTouch(MotionEvent event) {
        Log.d("test_touch", "single touch");

        // Stays true for move, up and cancel, so the gesture keeps being consumed once its down
        // was accepted.
        boolean handled = true;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            Log.d("test", "isBorderVisible: " + isBorderVisible);
            handled = onActionDown(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            onActionMove(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onActionUp(event.getX(), event.getY());
        }
        return handled;
    }

    protected boolean handleMultiTouch(MotionEvent event) {
        Log.d("test_touch", "multi touch");

        float x = event.getX();
        float y = event.getY();

        // Masking strips the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP are
        // recognised for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Handle touchedHandle = HandleUtil.getPressedHandle(x, y, rect_left, rect_top, rect_right, rect_bottom, CONST_HANDLE_RADIUS, getWidth() / 2, getHeight() / 2, rotateDegree);
                // Only a touch on the move area starts a two-finger gesture.
                if (touchedHandle != Handle.MOVE || touchedHandle == null)
                    return false;

                if (!isBorderVisible) {
                    if (handle != Handle.MOVE) return false;
                    callback.onChanged(this);
                }

                // Drag mode is recorded, but ACTION_MOVE below acts only in zoom mode.
                matrix_saved.set(matrix_drawing);
                point_start.set(event.getX(), event.getY());
                touching_mode = CONST_TOUCH_DRAG;
                lastEvent = null;

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // oldDist here is the spacing between the first two pointers, the same field the
                // zoom handle uses and doZoomTouchEvent divides by; a spread of 10 px or less
                // leaves the mode unchanged.
                oldDist = spacing(event);

                if (oldDist > 10f) {
                    matrix_saved.set(matrix_drawing);
                    // The midpoint is stored, but scaling pivots on centerX and centerY.
                    midPoint(point_mid_touch, event);
                    touching_mode = CONST_TOUCH_ZOOM;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends pinch mode until the next pointer-down.
                touching_mode = CONST_TOUCH_NONE;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touching_mode == CONST_TOUCH_ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // As with the zoom handle, each step scales the touch-down state.
                        matrix_drawing.set(matrix_saved);
                        doZoomTouchEvent(newDist);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Derives the view side from the bitmap: a 200x100 bitmap with 5 px padding gives 210x110,
     * radius 210, bW 105 and bH 55; with a 48 px button the side is (int)(420 - 1.414 + 48) = 466,
     * the centre 233, and the border spans 128..338 by 178..288.
     */
    protected void initOverlayBorder() {
        int maxWidth = bmp_drawing.getWidth() + CONST_PADDING * 2;
        int maxHeight = bmp_drawing.getHeight() + CONST_PADDING * 2;

        // The side is about twice the longer border side, while the border's half-diagonal is at
        // most about 0.71 of it, so the border fits at any rotation with room for the corner
        // icons.
        float radius = Math.max(maxWidth, maxHeight);

        // Integer division, so an odd size loses half a pixel.
        float bW = maxWidth / 2;
        float bH = maxHeight / 2;

        outerRectWidth = (int) (radius * 2 - Math.sqrt(2) + CONST_BUTTON_SIZE);
        centerY = centerX = outerRectWidth / 2;

        rect_left = centerX - bW;
        rect_right = centerX + bW;

        rect_top = centerY - bH;
        rect_bottom = centerY + bH;

        rect_border = new RectF(rect_left, rect_top, rect_right, rect_bottom);
        // The bitmap sits inside the border, offset by the padding.
        stickerDrawingX = rect_left + CONST_PADDING;
        stickerDrawingY = rect_top + CONST_PADDING;

        point_center.set(centerX, centerY);

        Log.d("test_view_size", "----------------------------------");
        Log.d("test_view_size", "rect width = " + radius);
        Log.d("test_view_size", "view width = " + outerRectWidth);
        Log.d("test_view_size", "CONST_PADDING = " + rect_left + CONST_PADDING);

        Log.d("test_rect", "----------------------------------");
        Log.d("test_rect", "rect left : " + rect_left);
        Log.d("test_rect", "rect top : " + rect_top);
        Log.d("test_rect", "rect right : " + rect_right);
        Log.d("test_rect", "rect bottom : " + rect_bottom);

        // Asks for a new layout so onMeasure reports the new outerRectWidth.
        requestLayout();
    }

    protected void drawAllCorners(Canvas canvas) {
        // With a 3 px border and a 6 px corner stroke, lateralOffset 1.5 puts each corner line's
        // inner edge on the border's inner edge, and startOffset 4.5 runs each line out to the
        // other line's outer edge so the two meet flush.
        float lateralOffset = (CONST_CORNER_WIDTH - CONST_BORDER_WIDTH) / 2f;
        float startOffset = CONST_CORNER_WIDTH - (CONST_BORDER_WIDTH / 2f);

        // Integer division before the float conversion.
        float buttonCenter = CONST_BUTTON_SIZE / 2;

        canvas.drawBitmap(icon_delete, rect_left - buttonCenter, rect_top - buttonCenter, paint_bitmap);
        canvas.drawBitmap(icon_rotate, rect_right - buttonCenter, rect_top - buttonCenter, paint_bitmap);

        canvas.drawLine(rect_right + lateralOffset, rect_bottom + startOffset, rect_right + lateralOffset, rect_bottom - CONST_CORNER_LENGTH, paint_corner_move);
        canvas.drawLine(rect_right + startOffset, rect_bottom + lateralOffset, rect_right - CONST_CORNER_LENGTH, rect_bottom + lateralOffset, paint_corner_move);

        Log.d("test_corner", "drawAllCorners: ----");
        Log.d("test_corner", "view size : " + outerRectWidth);
        Log.d("test_corner", "lateralOffset : " + lateralOffset);
        Log.d("test_corner", "startOffset : " + startOffset);
        Log.d("test_corner", "rect left : " + rect_left);
        Log.d("test_corner", "rect top : " + rect_top);
        Log.d("test_corner", "rect right : " + rect_right);
        Log.d("test_corner", "rect bottom : " + rect_bottom);
    }

    private void init(Context context) {
        // Without this, a plain View may skip onDraw.
        setWillNotDraw(false);

        paint_bitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_bitmap.setDither(true);

        paint_border = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_border.setStyle(Paint.Style.STROKE);
        paint_border.setStrokeWidth(CONST_BORDER_WIDTH);
        paint_border.setColor(Color.WHITE);

        paint_corner_move = new Paint();
        paint_corner_move.setStyle(Paint.Style.STROKE);
        paint_corner_move.setStrokeWidth(CONST_CORNER_WIDTH);
        paint_corner_move.setColor(Color.WHITE);

        paint_button_delete = new Paint();
        paint_button_delete.setStyle(Paint.Style.FILL);
        paint_button_delete.setColor(Color.parseColor("#FF0000"));

        paint_button_rotate = new Paint();
        paint_button_rotate.setStyle(Paint.Style.FILL);
        paint_button_rotate.setColor(Color.parseColor("#0000FF"));
    }

    /**
     * Scales the bitmap to fit the parent, keeping its aspect ratio: 2000x1000 in a 1000x800
     * parent gives scales 0.5 and 0.8, so 0.5 and a 1000x500 result; it also enlarges smaller
     * bitmaps.
     */
    private void resizeImage() {
        if (bmp_ori == null) return;
        // Does nothing until both a bitmap and a parent size are known.
        if (parentW == 0 || parentH == 0) return;

        float scaleX = (float) parentW / bmpW;
        float scaleY = (float) parentH / bmpH;
        float scale = Math.min(scaleX, scaleY);

        int newW = (int) (bmpW * scale);
        int newH = (int) (bmpH * scale);

        bmp_drawing = Bitmap.createScaledBitmap(bmp_ori, newW, newH, false);
        // The fitted copy becomes the source, so later zooms start from it.
        bmp_ori = bmp_drawing;

        bmpW = bmp_drawing.getWidth();
        bmpH = bmp_drawing.getHeight();
    }

    /**
     * Recycles the bitmaps and both icons, then detaches the view; the parent must be a ViewGroup.
     */
    private void remove() {
        if (bmp_drawing != null) {
            bmp_drawing.recycle();
            bmp_ori.recycle();
            bmp_drawing = null;
            bmp_ori = null;

            icon_delete.recycle();
            icon_rotate.recycle();
        }

        ((ViewGroup) getParent()).removeView(this);
    }

    private void get_middle_point(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    /**
     * Distance from point_start to the given point.
     */
    private float spacing(float newX, float newY) {
        float x = point_start.x - newX;
        float y = point_start.y - newY;

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from the given point to point_start;
     * crossing the ±180 boundary gives a 360 jump, which draws the same.
     */
    private float rotation(float newX, float newY) {
        double delta_x = (point_start.x - newX);
        double delta_y = (point_start.y - newY);

        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));

        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Average of the first two pointers' positions.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    private PointF changePos(float X, float Y) {
        float newX = (float) (X * Math.cos(rotateDegree) - Y * Math.sin(rotateDegree) + centerX * (1 - Math.cos(rotateDegree)) + centerY * Math.sin(rotateDegree));
        float newY = (float) (X * Math.sin(rotateDegree) + Y * Math.cos(rotateDegree) - centerX * Math.sin(rotateDegree) + centerY * (1 - Math.cos(rotateDegree)));

        return new PointF(newX, newY);
    }

    /**
     * The caller must first restore matrix_drawing from matrix_saved, since the scale is applied
     * on top of it.
     */
    private void doZoomTouchEvent(float newDist) {
        Log.d("test_zoom", "rect left : " + rect_left);
        Log.d("test_zoom", "rect top : " + rect_top);
        Log.d("test_zoom", "rect right : " + rect_right);
        Log.d("test_zoom", "rect bottom : " + rect_bottom);
        Log.d("test_zoom", "start point : " + point_start.x + " - " + point_start.y);
        Log.d("test_zoom", "middle point : " + centerX + " - " + centerY);
        Log.d("test_zoom", "oldDist : " + oldDist);
        Log.d("test_zoom", "newDist : " + newDist);

        // Changes under 10 px from the starting distance are ignored, so tiny finger jitter does
        // not rebuild the bitmap.
        float dist = Math.abs(newDist - oldDist);
        if (!(dist < 10f)) {
            float scale = newDist / oldDist;
            Log.d("test_zoom", "last scale : " + scale);

            matrix_drawing.postScale(scale, scale, centerX, centerY);

            float[] m = new float[9];
            matrix_drawing.getValues(m);

            // The matrix only scales, so MSCALE_X and MSCALE_Y are the total scale: bmpW 300 and
            // scale 1.5 give 450.
            tempScaleWidth = bmpW * m[Matrix.MSCALE_X];
            tempScaleHeight = bmpH * m[Matrix.MSCALE_Y];

            Log.d("test_zoom", "bmpW : " + bmpW);
            Log.d("test_zoom", "bmpH : " + bmpH);
            Log.d("test_zoom", "new bmpW : " + tempScaleWidth);
            Log.d("test_zoom", "new bmpH : " + tempScaleHeight);

            // Rejects widths or heights over twice the Supporter maximum and widths under
            // CONST_MINIMUM_SIZE by restoring the touch-down matrix; height has no minimum.
            if (tempScaleWidth > Supporter.SIZE_MAXIMUM_WIDTH * 2 || tempScaleHeight > Supporter.SIZE_MAXIMUM_HEIGHT * 2 || tempScaleWidth < CONST_MINIMUM_SIZE) {
                matrix_drawing.set(matrix_saved);
                Log.d("test_zoom", "********************************");
                Log.d("test_zoom", "out of scope");
                Log.d("test_zoom", "MAXIMUM_WIDTH : " + Supporter.SIZE_MAXIMUM_WIDTH * 2);
                Log.d("test_zoom", "MAXIMUM_HEIGHT : " + Supporter.SIZE_MAXIMUM_HEIGHT * 2);
                Log.d("test_zoom", "new bmpW : " + tempScaleWidth);
                Log.d("test_zoom", "new bmpH : " + tempScaleHeight);
                Log.d("test_zoom", "MINIMUM_SIZE : " + CONST_MINIMUM_SIZE);
                Log.d("test_zoom", "********************************");

            } else {
                currentScaleValue = scale;

                if (bmp_ori != null) {
                    // Rebuilds from bmp_ori, which this step leaves unchanged, so repeated steps
                    // do not add resampling loss, and the border and view are resized to match.
                    bmp_drawing = Bitmap.createBitmap(bmp_ori, 0, 0, bmpW, bmpH, matrix_drawing, true);
                    initOverlayBorder();
                }
            }
        }
    }
}
