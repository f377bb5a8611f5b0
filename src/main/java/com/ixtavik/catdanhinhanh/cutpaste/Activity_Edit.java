/*
 * Adjusts the brightness, contrast and transparency of the picture at
 * Supporter.PATH_SELECTED_PICTURE. The picture is loaded after layout at the container's size.
 * Each brightness or contrast slider change rebuilds a preview from bmOri using the current values
 * of both. Transparency only changes the view's alpha. Saving applies brightness and contrast to
 * bmOri, overwrites the same file as PNG and finishes with RESULT_OK, while back presses are
 * ignored.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;

import processing.BitmapLoader;

public class Activity_Edit extends Activity_Base {
    private final String TAG = "Activity_Edit";
    /**
     * Left unadjusted until save, so every preview is computed from the loaded pixels and repeated
     * slider moves do not stack on each other.
     */
    private Bitmap bmOri;
    private RelativeLayout layout_content;
    private ImageView view_content;
    //seekBars
    private SeekBar sb_bright;
    private SeekBar sb_contrast;
    private SeekBar sb_transparent;
    private float value_brightness = 0; //min:-255  max:255
    private float value_contrast = 1; //min:0 max:10
    /**
     * Stores 255 minus the slider position, so slider 0 means fully opaque.
     */
    private  int value_transparent = 0;//min:0  max:255 ;


    //feature buttons
    private ImageView btn_save;
    //Listener
    private View.OnClickListener listener_btn_clicked;
    private SeekBar.OnSeekBarChangeListener listener_bright;
    private SeekBar.OnSeekBarChangeListener listener_contrast;
    private SeekBar.OnSeekBarChangeListener listener_transparent;






    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initial();

        //AdMob
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        AdView mAdView = (AdView)findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
    }



    @Override
    protected void initView() {
        //Image
        view_content = (ImageView) findViewById(R.id.edit_iv_content);

        layout_content = (RelativeLayout) findViewById(R.id.edit_layout_content);


        btn_save = (ImageView) findViewById(R.id.edit_btn_Save);
        btn_save.setOnClickListener(listener_btn_clicked);

        //Seekbars
        sb_bright = (SeekBar) findViewById(R.id.edit_sb_bright);
        // The bar runs from 0 to 510 and starts at 255, so setBrightness can subtract 255 and map
        // it onto -255..255, with the starting position giving 0.
        sb_bright.setMax(510);
        sb_bright.setProgress(255);
        sb_bright.setOnSeekBarChangeListener(listener_bright);

        sb_contrast = (SeekBar) findViewById(R.id.edit_sb_contrast);
        sb_contrast.setMax(10);
        // The raw progress, 0 to 10, is used directly as the contrast factor, so it starts at
        // value_contrast's 1.
        sb_contrast.setProgress(1);
        sb_contrast.setOnSeekBarChangeListener(listener_contrast);

        sb_transparent = (SeekBar) findViewById(R.id.edit_sb_transparent);
        sb_transparent.setMax(255);
        sb_transparent.setProgress(0);
        sb_transparent.setOnSeekBarChangeListener(listener_transparent);


        //Load bmOri from file
        layout_content.post(new Runnable() {
            @Override
            public void run() {
                int w = layout_content.getWidth();
                int h = layout_content.getHeight();
                bmOri = BitmapLoader.loadBitmapFromFile(Supporter.PATH_SELECTED_PICTURE,w,h);
                view_content.setImageBitmap(bmOri);
            }
        });

    }

    @Override
    protected void initListener() {
        listener_btn_clicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == btn_save) {
                   save();
                }
            }
        };


        listener_bright = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setBrightness(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        listener_contrast = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setContrast(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };


        listener_transparent = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setTransparent(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
    }

    private void setContrast(int i) {
        value_contrast = i;
        // The brightness keeps its last value, so both sliders combine in every preview.
        Bitmap bm = BitmapLoader.changeBitmapContrastBrightness(bmOri,value_contrast,value_brightness);
        view_content.setImageBitmap(bm);
    }

    //brightness -255 -> 255
    //contrast  0.0 -> 10.0
    private void setBrightness(int value) {
        // For example, progress 300 gives brightness 45, and progress 0 gives -255.
        value_brightness = value - 255;
        Bitmap bm = BitmapLoader.changeBitmapContrastBrightness(bmOri,value_contrast,value_brightness);
        view_content.setImageBitmap(bm);
    }



    private void setTransparent(int value) {
        // For example, progress 51 gives 204, which is shown as alpha 0.8; progress 255 gives 0,
        // which is fully transparent.
        value_transparent = 255 - value;
        // View alpha expects 0..1
        view_content.setAlpha(value_transparent / 255f);
    }

    private void save() {
        try {
            // This reassigns bmOri, so afterwards the field holds the adjusted pixels rather than
            // the ones loaded from the file.
            bmOri = BitmapLoader.changeBitmapContrastBrightness(bmOri, value_contrast, value_brightness);

            FileOutputStream fos = new FileOutputStream(Supporter.PATH_SELECTED_PICTURE);
            bmOri.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // Reached only when the file was written; on IOException a dialog shows the
            // message and the screen stays open.
            sendResultToMainActivity();
        } catch (IOException e) {
            e.printStackTrace();
            showWarningDialog(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Do nothing...
    }

    private void sendResultToMainActivity() {
        // The calling screen learns of the change only through RESULT_OK; no data is attached to
        // the result.
        setResult(RESULT_OK);
        finish();
    }



}
