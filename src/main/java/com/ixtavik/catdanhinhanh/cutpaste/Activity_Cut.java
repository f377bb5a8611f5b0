/*
 * Lets the user cut a region out of a picture and save it. Once layout has run, the container size
 * is copied into Supporter and BitmapLoadingTask loads the picture from the "data" intent extra or
 * from Supporter.PATH_SELECTED_PICTURE. It then scales the picture to fit View_Bitmap_Cropper and
 * hands it over. The cut, reload and save buttons drive the cropper, and saving runs
 * BitmapSaveTask, which writes PNG files and then moves on to Activity_Main. An interstitial ad is
 * shown before reload and before save whenever one has already loaded.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.View_Bitmap_Cropper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import processing.BitmapLoader;

public class Activity_Cut extends Activity_Base {
    private final String TAG = "Activity_Cut";
    private View_Bitmap_Cropper    view_content;
    private RelativeLayout layout_content;
    private ImageView btnCut,btnReload,btnSave;
    private View.OnClickListener listener_btn_clicked;
    private Bitmap bm;
    private final int REQUEST_GALLERY = 1;
    /**
     * Counts presses of the cut button; doSave reads it to tell whether the picture was ever cut.
     */
    private int numOfCutClicked = 0;
    InterstitialAd mInterstitialAd;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        Log.d(TAG, "onCreate: ");
        initial();

        //AdMob
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        AdView mAdView = (AdView)findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        //Init AdMob InterstitialAd
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(interstitialAdRequest);


    }

    @Override
    public void onBackPressed() {
        // Only defers to Activity_Base, so back still asks whether to quit to Activity_Welcome.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the picture has loaded leaves nothing to release.
        if (view_content.getOriBitmap() != null) view_content.release();
        if (bm != null) bm.recycle();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView: ");
        btnCut = (ImageView) findViewById(R.id.cut_btn_cut);
        btnCut.setOnClickListener(listener_btn_clicked);
        btnReload = (ImageView) findViewById(R.id.cut_btn_Reload);
        btnReload.setOnClickListener(listener_btn_clicked);
        btnSave = (ImageView) findViewById(R.id.cut_btn_Save);
        btnSave.setOnClickListener(listener_btn_clicked);

        view_content = (View_Bitmap_Cropper) findViewById(R.id.cut_view_content);



        layout_content = (RelativeLayout) findViewById(R.id.cut_layout_content);
        // Posting waits until layout has run, so the container reports real sizes;
        // BitmapLoadingTask is also constructed inside this runnable, so its width and height
        // fields read measured values rather than zeros.
        layout_content.post(new Runnable() {
            @Override
            public void run() {
                Supporter.SIZE_MAXIMUM_WIDTH = layout_content.getWidth();
                Supporter.SIZE_MAXIMUM_HEIGHT = layout_content.getHeight();
                new BitmapLoadingTask().execute();
            }
        });


    }

    @Override
    protected void initListener() {
        listener_btn_clicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons are told apart by identity because all three share this one listener.
                if (view == btnCut) {
                    numOfCutClicked++;
                    view_content.cut();
                } else if (view == btnReload) {
                    // The ad is shown only if it has already loaded; reload and save go ahead
                    // straight away either way.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    view_content.reload();
                } else if ( view == btnSave) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    doSave();
                }
            }
        };

    }

    /**
     * When the cropper reports a selection ready to cut, the user must confirm first, and Yes cuts
     * before the feathered bitmap is saved. Otherwise the bitmap is handed over directly, with a
     * flag telling the task whether any cut was ever made.
     */
    private void doSave() {
        if (view_content.isReadyToCut() ) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setMessage("Do you want to cut your selected part ?");
            dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    view_content.cut();
                    new BitmapSaveTask(false).execute(view_content.getBitmapWithFeatheringEffect());

                }
            });

            dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dlg.show();
        } else {
            // For example, with numOfCutClicked at 0 the flag is true, so BitmapSaveTask writes
            // nothing and goes straight to sendResultToMainActivity.
            boolean isOriginalBitmap = numOfCutClicked == 0;
            new BitmapSaveTask(isOriginalBitmap).execute(view_content.getBitmapWithFeatheringEffect());
        }
    }

    private void sendResultToMainActivity() {
        Intent intent = new Intent(this,Activity_Main.class);
        // A null calling activity means this screen was opened with startActivity rather than for
        // a result, so Activity_Main is started afresh; otherwise the caller receives RESULT_OK.
        if (getCallingActivity() == null) {
            //phai goi tu Activity_Welcome
            startActivity(intent);
            finish();
        } else {
            //Ko phai goi tu  Activity_Welcome
            setResult(RESULT_OK);
            finish();
        }

    }

    private class BitmapLoadingTask extends AsyncTask<Void,Void,Void>{
        private final int bmpW = layout_content.getWidth() ;
        private final int bmpH = layout_content.getHeight();
        private ProgressDialog dlgLoading ;
        private String bmPath = "";

        public BitmapLoadingTask() {
            dlgLoading = new ProgressDialog(Activity_Cut.this);
            dlgLoading.setMessage("Saving....");
            dlgLoading.setCancelable(true);
            //get bitmap source
            bmPath = getIntent().getStringExtra("data");
            if (bmPath == null || bmPath.length() == 0) {
                bmPath = Supporter.PATH_SELECTED_PICTURE;
            }

        }

        @Override
        protected void onPreExecute() {
            dlgLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread and writes the activity's bm field; onPostExecute, back on
            // the UI thread, then gives that bitmap to the cropper.
            bm = BitmapLoader.loadBitmapFromFile(bmPath,bmpW,bmpH);
            bm = doScale(bm);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            view_content.setImageBitmap(bm);
            dlgLoading.dismiss();
        }


        /**
         * Scales both axes by the smaller of the two container-to-bitmap ratios, so the whole
         * image fits and keeps its aspect. For example, a 1000x500 bitmap in an 800x800 view gives
         * xScale 0.8 and yScale 1.6, so scale 0.8 yields 800x400.
         */
        private Bitmap doScale(Bitmap bmp) {
            int bmpW = bmp.getWidth();
            int bmpH = bmp.getHeight();

            int containerWidth = view_content.getWidth();
            int containerHeight = view_content.getHeight();

            //scale
            Matrix matrix_scale = new Matrix();
            float xScale = (float)containerWidth / bmpW;
            float yScale = (float)containerHeight / bmpH;
            float scale = Math.min(xScale, yScale);
            matrix_scale.postScale(scale, scale);

            return Bitmap.createBitmap(bmp, 0, 0, bmpW, bmpH, matrix_scale, true);

        }
    }

    private class BitmapSaveTask extends AsyncTask<Bitmap,Void,Void>{
        /**
         * True from the start when the caller passed an uncut picture, in which case nothing is
         * written. It also becomes true after doSave writes both files, and onPostExecute
         * navigates only when it is true.
         */
        private boolean isFinished = false;
        private ProgressDialog dlgLoading ;

        public BitmapSaveTask(boolean isOriginalBitmap) {
            dlgLoading = new ProgressDialog(Activity_Cut.this);
            dlgLoading.setMessage("Processing....");
            dlgLoading.setCancelable(true);
            isFinished = isOriginalBitmap;
        }

        @Override
        protected void onPreExecute() {
            dlgLoading.show();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            if (!isFinished) {
                doSave(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dlgLoading.dismiss();
            if (isFinished) {
                sendResultToMainActivity();
            }
        }

        /**
         * Writes the bitmap twice as PNG at quality 100: once over
         * Supporter.PATH_SELECTED_PICTURE, the same path Activity_Edit loads from, and once into
         * Supporter.PATH_DIR_STUDIO under a time-based name.
         */
        private void doSave(Bitmap bm) {
            if (bm == null) {
                showWarningOnUiThread("Save failed","bitmap is null");
            } else {
                try {
                    FileOutputStream fos = new FileOutputStream(Supporter.PATH_SELECTED_PICTURE);
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();

                    //Save cut picture to phone storage
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String currentDateandTime = sdf.format(new Date());
                    String path = Supporter.PATH_DIR_STUDIO + currentDateandTime + ".png";
                    FileOutputStream fos2 = new FileOutputStream(path);
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos2);
                    fos2.close();

                    // Reached only when both output files were written; an IOException leaves
                    // the flag false, so the screen stays open instead of navigating.
                    isFinished = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    showWarningOnUiThread("error",e.getMessage());
                }
            }
        }

        // This runs on the task's background thread, which has no looper for a dialog.
        private void showWarningOnUiThread(final String strTitle, final String strMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWarningDialog(strTitle, strMessage);
                }
            });
        }
    }
}
