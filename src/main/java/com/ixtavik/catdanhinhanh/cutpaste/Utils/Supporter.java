/*
 * Holds process-wide static settings: display metrics, screen size and storage folder paths.
 * initial(Context) fills them from the context and creates the folder tree under external storage,
 * named after the package. Outside debug mode it also deletes the two temporary picture files.
 * convertDpToPixel reads the stored metrics, and showToast shows a long message centred on screen.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Supporter {

    /**
     * Null until initial runs, and convertDpToPixel dereferences it.
     */
    public static DisplayMetrics VALUE_DISPLAY_METRIC = null;
    public static String VALUE_PACKAGE_NAME = "";
    public static Boolean IS_DEBUG_MODE = false;
    public static ArrayList<InfoMoreapp> arrayListmoreapp = new ArrayList<>();

    public static  int SIZE_SCREEN_WIDTH;
    public static  int SIZE_SCREEN_HEIGHT;

    public static  int SIZE_MAXIMUM_WIDTH;
    public static  int SIZE_MAXIMUM_HEIGHT;

    public static  String PATH_DIR_ROOT = "";
    public static  String PATH_DIR_SAVES = "";
    public static  String PATH_DIR_TEMP = "";

    public static  String PATH_DIR_STUDIO = "";

    public static  String PATH_TEMPORARY_PICTURE = "";
    public static  String PATH_SELECTED_PICTURE = "";

    public static ArrayList<String> ARR_STICKER = null;
    public static ArrayList<String> ARR_BACKGROUND = null;


    /**
     * Screen and maximum sizes both start at the display's pixel size. The paths take the form
     * external root + "/" + package + "/", with saves/, temporary/ and studio/ beneath it.
     */
    public static void initial(Context context) {
        VALUE_PACKAGE_NAME = context.getPackageName();
        VALUE_DISPLAY_METRIC = context.getResources().getDisplayMetrics();
        SIZE_SCREEN_WIDTH = SIZE_MAXIMUM_WIDTH = VALUE_DISPLAY_METRIC.widthPixels;
        SIZE_SCREEN_HEIGHT = SIZE_MAXIMUM_HEIGHT = VALUE_DISPLAY_METRIC.heightPixels;

        // initial() must run before any convertDpToPixel call, including the field initializers of
        // View_Bitmap_Cropper, or VALUE_DISPLAY_METRIC is still null.
        PATH_DIR_ROOT = Environment.getExternalStorageDirectory() + "/" + VALUE_PACKAGE_NAME + "/";
        PATH_DIR_SAVES = PATH_DIR_ROOT + "saves/";
        PATH_DIR_TEMP = PATH_DIR_ROOT + "temporary/";

        PATH_DIR_STUDIO = PATH_DIR_ROOT + "studio/";

        // The root is created before its subfolders because initFolder makes only the last level
        // of a path.
        initFolder(PATH_DIR_ROOT);
        initFolder(PATH_DIR_SAVES);
        initFolder(PATH_DIR_TEMP);

        initFolder(PATH_DIR_STUDIO);

        PATH_TEMPORARY_PICTURE = PATH_DIR_TEMP + "ap_temp.png";
        PATH_SELECTED_PICTURE = PATH_DIR_TEMP + "ap_selected.png";
        // In normal runs, picture files left in the temporary folder by an earlier session are
        // removed at startup.
        if (!IS_DEBUG_MODE) {
            deleteTemporaryFile(PATH_TEMPORARY_PICTURE);
            deleteTemporaryFile(PATH_SELECTED_PICTURE);
        }
    }

    /**
     * Rounds half up for positive input: density 2.75 and 7 dp give 19.25 + 0.5 = 19.75, which
     * truncates to 19.
     */
    public static int convertDpToPixel(float dp) {
        return (int) (VALUE_DISPLAY_METRIC.density * dp + 0.5f);
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Makes a single directory level, and only when nothing exists at that path yet.
     */
    private static void initFolder(String folderName) {
        File f = new File(folderName);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * Removes the file only when present, so a missing file is simply skipped.
     */
    private static void deleteTemporaryFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }
}
