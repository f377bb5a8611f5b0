/*
 * Loads, scales, stores and adjusts the app's bitmaps. initial() keeps the application context, whose
 * ContentResolver and Resources the loaders read from.
 */
package processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    private static Context context = null;

    public static void initial(Context context) {
        BitmapLoader.context = context.getApplicationContext();
    }

    /**
     * Reads the picture behind a content URI, writes it as PNG to path and returns it; null when it
     * can't be read or written.
     */
    public static Bitmap loadBitmapFromUri(Uri uri, String path) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            if (bm != null) {
                FileOutputStream fos = new FileOutputStream(path);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the file and scales it down to fit width x height; null when the file can't be read.
     */
    public static Bitmap loadBitmapFromFile(String path, int width, int height) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        return bm == null ? null : scaleDownToFit(bm, width, height);
    }

    /**
     * A new bitmap on each call; 0, 0 keeps the picture's own size.
     */
    public static Bitmap loadBitmapFromResource(int resId, int width, int height) {
        return scaleDownToFit(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
    }

    /**
     * Every colour channel becomes channel * contrast + brightness, clamped to 0..255; alpha is kept.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), adjust(Color.red(p), contrast, brightness),
                    adjust(Color.green(p), contrast, brightness), adjust(Color.blue(p), contrast, brightness));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static int adjust(int channel, float contrast, float brightness) {
        return (int) Math.max(0, Math.min(255, channel * contrast + brightness));
    }

    private static Bitmap scaleDownToFit(Bitmap bm, int width, int height) {
        float scale = Math.min((float) width / bm.getWidth(), (float) height / bm.getHeight());
        if (width <= 0 || height <= 0 || scale >= 1) {
            return bm;
        }
        return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)), Math.max(1, (int) (bm.getHeight() * scale)), true);
    }
}
