/*
 * Lets the user trace a freehand outline over an image and cut out the enclosed region. Touches
 * record points in arr_point and stroke a dashed drawingPath onto bmCanvas, an off-screen bitmap
 * that onDraw copies to the screen. onSizeChanged must create bmCanvas before setImageBitmap
 * copies the image and centres it on it. cut() clamps the traced points to the image, keeps only
 * the pixels inside the outline and records their bounding box. getBitmap or
 * getBitmapWithFeatheringEffect then crops that box out of bmCanvas.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtavik.catdanhinhanh.cutpaste.R;

import java.util.ArrayList;

public class View_Bitmap_Cropper extends View implements View.OnTouchListener {

    private final String TAG = "View_Bitmap_ERASER";
    /**
     * Pixel sizes are computed once per instance from dp at the current display density.
     */
    private final int SIZE_CUTTING_BRUSH = Supporter.convertDpToPixel(7);
    private final int SIZE_FEATHERING = Supporter.convertDpToPixel(15);
    private final int DASH_WIDTH = Supporter.convertDpToPixel(10);
    private final int DASH_SPACE = Supporter.convertDpToPixel(20);


    private Context context = null;

    /**
     * bmOri is a mutable ARGB copy of the supplied image. bmCanvas is the view-sized surface that
     * onDraw shows, and drawingCanvas writes into it, so the two must be replaced together.
     */
    private Bitmap bmOri;
    private Bitmap bmCanvas;

    private Canvas drawingCanvas;
    private Path drawingPath;
    /**
     * Raw touch points in view coordinates, kept so createCutZone can rebuild the outline clamped
     * to the image.
     */
    private ArrayList<PointF> arr_point = new ArrayList<>();
    private Paint paint_background;
    private Paint paint_path;
    private Paint paint_canvas;
    private Paint paint_bitmap;
    private RectF rect_cutzone;

    /**
     * Top-left offset of bmOri inside bmCanvas. It is negative on an axis where the image is
     * larger than the view.
     */
    private int currX = 0;
    private int currY = 0;

    /**
     * Set on each touch-down and cleared when a cut runs.
     */
    private boolean isPrepareToCut = false;

    public View_Bitmap_Cropper(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public View_Bitmap_Cropper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public View_Bitmap_Cropper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * A touch-down starts a new outline by clearing the points and path. Each move appends a point
     * and strokes the whole path again onto the uncleared canvas. Lifting the finger does nothing,
     * so the path stays ready for cut(). Returning true keeps move events coming after the down.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPrepareToCut = true;
                arr_point.clear();
                drawingPath = new Path();
                drawingPath.moveTo(x, y);
                arr_point.add(new PointF(x, y));
                drawingCanvas.drawBitmap(bmCanvas, 0, 0, paint_bitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouch: move");
                arr_point.add(new PointF(x, y));
                drawingPath.lineTo(x, y);
                drawingCanvas.drawPath(drawingPath, paint_path);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bmCanvas == null) {
            bmCanvas = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(bmCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bmCanvas == null) {
            Log.d(TAG, "onDraw: null");
        } else {
            canvas.drawColor(Color.parseColor("#333333"));
            canvas.drawBitmap(bmCanvas, 0, 0, paint_bitmap);
            super.onDraw(canvas);
        }
    }

    /**
     * Does nothing while the traced path is empty.
     */
    public void cut() {
        doCutBehavior();
    }

    /**
     * Draws the image again at its offset. After a cut or feathering, paint_canvas uses SRC, so
     * image pixels replace the cut result inside the image area. Pixels outside that area stay as
     * they are.
     */
    public void reload() {
        drawingCanvas.drawBitmap(bmOri, currX, currY, paint_canvas);
        invalidate();
    }

    /**
     * Needs onSizeChanged to have run first, because it uses bmCanvas for centring and
     * drawingCanvas for drawing. The copy is drawn with SRC_OVER on top of whatever the canvas
     * holds.
     */
    public void setImageBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            Log.d(TAG, "null");
        } else {
            bmOri = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            computeCanvasXY(bmOri);
            drawingCanvas.drawBitmap(bmOri, currX, currY, paint_canvas);
            invalidate();
        }
    }

    /**
     * Recycles both bitmaps, after which the view can no longer draw or cut.
     */
    public void release() {
        bmOri.recycle();
        bmCanvas.recycle();
    }


    public Bitmap getBitmap() {
        return getCutBitmap();
    }

    /**
     * Rebuilds bmCanvas from drawingPath and so relies on cut() having clamped the path and set
     * rect_cutzone. Without a cut, the crop falls back to the whole stored image.
     */
    public Bitmap getBitmapWithFeatheringEffect() {
        addFeatheringEffect();
        return getCutBitmap();
    }

    /**
     * True after a touch-down that recorded at least three points, with no cut since.
     */
    public boolean isReadyToCut() {
        return isPrepareToCut && arr_point.size() > 2;
    }

    /**
     * Returns the internal copy made by setImageBitmap, not the bitmap the caller passed in.
     */
    public Bitmap getOriBitmap() {
        return bmOri;
    }


    /*==============================================================================================
                                    PRIVATE API
    ==============================================================================================*/
    private void init() {
        // Turns drawing on so onDraw runs for this view, and makes the view handle its own
        // touches.
        setWillNotDraw(false);
        setOnTouchListener(this);
        drawingPath = new Path();

        Bitmap bm_background_pattern = BitmapFactory.decodeResource(getResources(), R.drawable.pattern_transparent);

        paint_path = new Paint();
        paint_path.setStrokeJoin(Paint.Join.ROUND);
        paint_path.setStrokeCap(Paint.Cap.ROUND);
        paint_path.setAntiAlias(true);
        paint_path.setDither(true);
        paint_path.setStrokeWidth(SIZE_CUTTING_BRUSH);
        paint_path.setColor(Color.WHITE);
        paint_path.setStyle(Paint.Style.STROKE);
        // Dash length and gap come from the dp sizes above; the phase is 10.
        paint_path.setPathEffect(new DashPathEffect(new float[]{DASH_WIDTH, DASH_SPACE}, 10));
        paint_path.setXfermode(null);

        paint_bitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_bitmap.setAntiAlias(true);
        paint_bitmap.setDither(true);
        paint_bitmap.setFilterBitmap(true);

        // Shares paint_bitmap's smoothing flags. The cut methods switch its transfer mode among
        // SRC_OVER, SRC_IN and SRC.
        paint_canvas = new Paint(paint_bitmap);
        paint_canvas.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        paint_background = new Paint(paint_bitmap);
        paint_background.setShader(new BitmapShader(bm_background_pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /**
     * Centres the image with integer division. A 1080x1500 canvas and an 800x600 image give an
     * offset of (140, 450); a 1200-wide image in a 1080-wide canvas gives x = -60.
     */
    private void computeCanvasXY(Bitmap bmp) {
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();

        int containerWidth = bmCanvas.getWidth();
        int containerHeight = bmCanvas.getHeight();

        currX = (containerWidth - bmpW) / 2;
        currY = (containerHeight - bmpH) / 2;
    }

    /**
     * Fills the clamped outline with an opaque paint in a blank bitmap, where Android fills an
     * open path as if closed. Drawing the image over it with SRC_IN keeps only the image pixels
     * that fall inside the filled area. The working bitmap is then copied and cleared, and the
     * result is written in with SRC, leaving only the cut-out on a transparent canvas.
     */
    private void doCutBehavior() {
        if (!drawingPath.isEmpty()) {
            isPrepareToCut = false;
            createCutZone();

            Paint paint_cut = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint_cut.setStyle(Paint.Style.FILL);
            paint_cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint_canvas.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            int bmW = bmCanvas.getWidth();
            int bmH = bmCanvas.getHeight();
            Bitmap bmCut = Bitmap.createBitmap(bmW, bmH, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bmCut);

            tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            tempCanvas.drawPath(drawingPath, paint_cut);
            tempCanvas.drawBitmap(bmOri, currX, currY, paint_canvas);

            // drawingCanvas is rebuilt around the new bitmap; otherwise later strokes and reloads
            // would land on the discarded one.
            bmCanvas = bmCanvas.copy(Bitmap.Config.ARGB_8888, true);
            drawingCanvas = new Canvas(bmCanvas);
            drawingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            paint_canvas.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            drawingCanvas.drawBitmap(bmCut, 0, 0, paint_canvas);
            invalidate();
        }
    }

    /**
     * A blur of 20 on the fill mask softens its alpha at the outline, so SRC_IN leaves partly
     * transparent image pixels at the edge. A blurred CLEAR stroke of SIZE_FEATHERING width, with
     * blur 30, then erases a soft band along the outline.
     */
    private void addFeatheringEffect() {
        float blurRadius_feather = 30.0f;
        float blurRadius_cut = 20.0f;

        Paint paint_feather = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_feather.setStyle(Paint.Style.STROKE);
        paint_feather.setStrokeWidth(SIZE_FEATHERING);
        paint_feather.setColor(Color.TRANSPARENT);
        paint_feather.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint_feather.setMaskFilter(new BlurMaskFilter(blurRadius_feather, BlurMaskFilter.Blur.NORMAL));

        Paint paint_cut = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_cut.setStyle(Paint.Style.FILL);
        paint_cut.setMaskFilter(new BlurMaskFilter(blurRadius_cut, BlurMaskFilter.Blur.NORMAL));
        paint_cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint_canvas.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int bmW = bmCanvas.getWidth();
        int bmH = bmCanvas.getHeight();
        // bmCanvas is swapped for a new bitmap built from the current drawingPath with a blurred
        // mask, giving soft edges; drawingCanvas follows it so later strokes and reloads show.
        bmCanvas = Bitmap.createBitmap(bmW, bmH, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bmCanvas);
        drawingCanvas = tempCanvas;

        tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        tempCanvas.drawPath(drawingPath, paint_cut);
        tempCanvas.drawBitmap(bmOri, currX, currY, paint_canvas);
        // A blurred clearing stroke along the outline adds the feathered border.
        tempCanvas.drawPath(drawingPath, paint_feather);
        // As after a cut, SRC lets later reloads replace pixels.
        paint_canvas.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * The local bmOri hides the field. With no cut zone, the field itself is returned rather than
     * a copy. Coordinates are truncated to int, and the left and top edges are kept at 0 or more
     * so the crop stays inside bmCanvas.
     */
    private Bitmap getCutBitmap() {
        Bitmap bmOri;
        if (rect_cutzone == null) {
            Log.d(TAG, "getCutBitmap: rect_cutzone = null");
            bmOri = this.bmOri;
        } else {
            // Widens the crop by the feather size on every side, within the canvas, so blurred
            // edges are not clipped: left 100, top 50, width 300 with padding 15 gives x 85, y 35,
            // w 330.
            int padding = SIZE_FEATHERING;
            int x = (int) Math.max(rect_cutzone.left - padding, 0);
            int y = (int) Math.max(rect_cutzone.top - padding, 0);
            int w = (int) Math.min(rect_cutzone.right + padding, bmCanvas.getWidth()) - x;
            int h = (int) Math.min(rect_cutzone.bottom + padding, bmCanvas.getHeight()) - y;
            bmOri = Bitmap.createBitmap(bmCanvas, x, y, w, h);
        }
        return bmOri;
    }

    /**
     * Needs at least one recorded point, because it reads the first one directly. Each point is
     * clamped into the image rectangle: with the image at (140, 450) and a size of 800x600, the
     * point (50, 1200) becomes (140, 1050). The clamped points replace the dashed path with a
     * plain one, and their bounding box becomes rect_cutzone for later cropping.
     */
    private void createCutZone() {
        int minX = currX;
        int minY = currY;
        int maxX = bmOri.getWidth() + minX;
        int maxY = bmOri.getHeight() + minY;

        PointF point = arr_point.get(0);
        float x = point.x;
        x = Math.min(Math.max(x, minX), maxX);
        float y = point.y;
        y = Math.min(Math.max(y, minY), maxY);
        drawingPath = new Path();
        drawingPath.moveTo(x, y);
        float rect_left = x;
        float rect_top = y;
        float rect_right = x;
        float rect_bottom = y;
        for (int i = 1; i < arr_point.size(); i++) {
            point = arr_point.get(i);
            x = point.x;
            x = Math.min(Math.max(x, minX), maxX);
            y = point.y;
            y = Math.min(Math.max(y, minY), maxY);
            drawingPath.lineTo(x, y);
            rect_left = Math.min(rect_left, x);
            rect_top = Math.min(rect_top, y);
            rect_right = Math.max(rect_right, x);
            rect_bottom = Math.max(rect_bottom, y);
        }
        rect_left = Math.max(rect_left, minX);
        rect_top = Math.max(rect_top, minY);
        rect_right = Math.min(rect_right, maxX);
        rect_bottom = Math.min(rect_bottom, maxY);

        rect_cutzone = new RectF(rect_left, rect_top, rect_right, rect_bottom);
    }
}
