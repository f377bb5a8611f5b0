/*
 * Start screen that gets a picture for the cut screen from one of three sources and shows a
 * downloaded list of other apps. The camera, gallery and studio buttons share one click listener,
 * and each starts an activity for a result. onActivityResult then opens Activity_Cut: the camera
 * writes its photo to Supporter.PATH_SELECTED_PICTURE, and the gallery uri is handed to
 * BitmapLoader with that same path. On API 23 and later, storage and camera permissions are
 * requested at start and asked again once on refusal; a second refusal closes the screen. A
 * background task parses the other-apps JSON into the shared Supporter.arrayListmoreapp, which
 * both the horizontal list and its click handler read.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Adapter_Moreapp;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.InfoMoreapp;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.JsonData;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.google.android.gms.ads.AdRequest;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import processing.BitmapLoader;

public class Activity_Welcome extends Activity_Base {
    // Attributes
    private final String TAG = "Activity_Welcome";
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult; the permission
     * codes below belong to a separate channel, so equal values do not clash.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_GALLERY = 2;
    private final int REQUEST_STUDIO = 3;
    private final int REQUEST_PERMISSION_READ = 1;
    private final int REQUEST_PERMISSION_WRITE = 2;
    private final int REQUEST_PERMISSION_All = 3;

    private ImageView imageView;
    private ImageView btnCamera;
    private ImageView btnGallery;
    private ImageView btnStudio;

    /**
     * Set by the first refused permission request, so that the next refusal closes the activity
     * instead of asking again.
     */
    private boolean isPermissionDenied = false;

    // Listener
    private View.OnClickListener listener_btn_clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Runtime permission checks exist only from API 23; on older versions the permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        }
        // Sets up Supporter and BitmapLoader, which the picture paths and loading below depend on.
        initial();
        // The task fills Supporter.arrayListmoreapp in onPostExecute; mListView is assigned right
        // after, before onPostExecute can run on the main thread.
        new getDataMoreapp().execute();
        mListView = (HListView) findViewById(R.id.listhome);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes Supporter.arrayListmoreapp directly, which works because
                // the adapter set in onPostExecute is built over that same list. The entry's
                // urlapp holds the JSON "link" value and is appended as the store package id, so a
                // link "a.b" opens the details page for a.b.
                Uri uri = Uri.parse("market://details?id=" + Supporter.arrayListmoreapp.get(position).getUrlapp());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    @Override
    public void onBackPressed() {
         // Back does not leave directly. The rate dialog's No button is the exit, Yes opens the
         // store page and keeps this screen, and dismissing the dialog also keeps it.
         showRateDialog();
    }

    private void showRateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setMessage("Please rate our app.thank you !");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Uses this app's own package id, so the store opens this app's page.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to this screen, so in debug mode each visit jumps straight
        // to Activity_Cut.
        if (Supporter.IS_DEBUG_MODE)
            this.startActivity(new Intent(this, Activity_Cut.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, which leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera hands back no data because EXTRA_OUTPUT made it write the photo to
                // Supporter.PATH_SELECTED_PICTURE, so nothing is read from data here.
                callCutActivity("");
            } else if (requestCode == REQUEST_GALLERY) {
                Uri contentUri = data.getData();
                // BitmapLoader receives the uri and Supporter.PATH_SELECTED_PICTURE. The cut
                // screen opens only when a bitmap comes back, so a failed load leaves the user
                // here, and the bitmap itself is not kept.
                Bitmap bmp = BitmapLoader.loadBitmapFromUri(contentUri, Supporter.PATH_SELECTED_PICTURE);
                if (bmp != null) {
                    callCutActivity("");
                }
            } else if (requestCode == REQUEST_STUDIO) {
                // Activity_Studio returns the chosen picture's path in the "data" extra, and it is
                // passed on unchanged.
                this.callCutActivity(data.getStringExtra("data"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty array when the request is interrupted; that case is ignored,
        // so no retry or exit follows.
        if (grantResults.length != 0) {
            // Any refused permission of the request counts as a refusal.
            int result = grantResults[0];
            // For {GRANTED, DENIED, GRANTED}, result ends as DENIED; when every entry is granted
            // it stays GRANTED.
            for (int each : grantResults) if (each != PackageManager.PERMISSION_GRANTED) result = each;
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Ask once more, close the app on the second refusal
                if (isPermissionDenied)
                    finish();
                else {
                    isPermissionDenied = true;
                    showWarningDialog("You need to allow these permissions to use this app");
                    // Only the permissions still missing are requested again, while the warning
                    // dialog is showing.
                    checkPermission();
                }
            }
        }
    }

    @Override
    public void initial() {
        super.initial();
        // Initial for basic config
        Supporter.initial(this);
        BitmapLoader.initial(this);
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.welcome_imageView);
        btnCamera = (ImageView) findViewById(R.id.welcome_btn_Camera);
        // listener_btn_clicked is read here, so initListener must have assigned it first;
        // otherwise all three buttons get a null listener and do nothing.
        btnCamera.setOnClickListener(this.listener_btn_clicked);

        btnGallery = (ImageView) findViewById(R.id.welcome_btn_Gallery);
        btnGallery.setOnClickListener(this.listener_btn_clicked);

        btnStudio = (ImageView) findViewById(R.id.welcome_btn_Studio);
        btnStudio.setOnClickListener(this.listener_btn_clicked);

        LinearLayout mHome = (LinearLayout) findViewById(R.id.home);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home bar opens a store search for the publisher's apps instead of any in-app
                // screen.
                Uri uri = Uri.parse("market://search?q=pub:toolapp");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    @Override
    public void initListener() {
        this.listener_btn_clicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons are told apart by reference against the fields set in initView.
                if (view == btnCamera)
                    callCameraActivity();
                else if (view == btnGallery)
                    callGalleryActivity();
                else if (view == btnStudio)
                    callStudioActivity();
            }
        };
    }

    // Customized function
    private void callCutActivity(String picturePath) {
        Intent intent = new Intent(Activity_Welcome.this, Activity_Cut.class);
        intent.putExtra("data", picturePath);
        startActivity(intent);
        // Removes this screen once the cut screen has started, so it is not left beneath
        // Activity_Cut.
        finish();
    }

    private void callStudioActivity() {
        Intent intent = new Intent(Activity_Welcome.this, Activity_Studio.class);
        // The chosen path comes back through the REQUEST_STUDIO branch of onActivityResult.
        startActivityForResult(intent, REQUEST_STUDIO);
    }

    private void callCameraActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo will be saved
            File photoFile = new File(Supporter.PATH_SELECTED_PICTURE);
            // The authority must match a FileProvider declared for this package with the .provider
            // suffix, and that provider's paths must cover the target, or getUriForFile throws
            // IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
            // Makes the camera write the full photo into that file, replacing any earlier picture
            // there.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        } else {
            this.showWarningDialog("No camera found!");
        }
    }

    private void callGalleryActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked image's uri returns in data.getData() under REQUEST_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Gallery"), REQUEST_GALLERY);
    }

    //Check Permission
    private void checkPermission() {
        // Collects only the permissions not yet granted, so a repeat call asks just for the
        // missing ones. When all three are granted, no request is made and
        // onRequestPermissionsResult is not called.
        ArrayList<String> arr_permission = new ArrayList<>();
        if (!isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            arr_permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            arr_permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            arr_permission.add(Manifest.permission.CAMERA);
        }
        if (arr_permission.size() != 0) {
            String[] permission = arr_permission.toArray(new String[arr_permission.size()]);
            // onRequestPermissionsResult does not inspect the request code.
            ActivityCompat.requestPermissions(this, permission, REQUEST_PERMISSION_All);
        }
    }

    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    AdRequest adRequest;
    Adapter_Moreapp mAdapter_moreapp;
    /**
     * Assigned in onCreate, then read by getDataMoreapp.onPostExecute and by the runnable it
     * posts.
     */
    HListView mListView;

    /**
     * Downloads the other-apps list from the URL in R.string.more, then puts its entries in place
     * of those in the shared Supporter.arrayListmoreapp on the main thread.
     */
    class getDataMoreapp extends AsyncTask<String, Void, Void> {
        /**
         * Filled on the background thread and read only in onPostExecute, so the shared list
         * changes only on the main thread.
         */
        private final ArrayList<InfoMoreapp> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            String url = getString(R.string.more);
            JsonData mParseJSON = new JsonData();
            json = mParseJSON.makeServiceCall(url, 1);
            try {
                JSONObject mJSONObject = new JSONObject(json);
                // optJSONArray gives null when "kenhs" is missing or not an array; the length call
                // then throws into the catch and no entries load.
                JSONArray mJsonArray = mJSONObject.optJSONArray("kenhs");
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject childNode = mJsonArray.getJSONObject(i);
                    name = childNode.getString("name");
                    hinhanh = childNode.getString("hinhanh");
                    String group = childNode.getString("group");
                    String stream = childNode.getString("stream");
                    // stream is a string holding a JSON array, so it is parsed a second time. Only
                    // its first object is read, which makes link that object's "link" value; an
                    // empty array throws into the catch.
                    JSONArray streamArray = new JSONArray(stream);
                    for (int j = 0; j < 1; j++) {
                        JSONObject streamNode = streamArray.getJSONObject(j);
                        link = streamNode.getString("link");
                    }
                    // The arguments go in as name, image and app id, and entries keep their JSON
                    // order.
                    InfoMoreapp infoMoreapp = new InfoMoreapp(name, hinhanh, link);
                    loaded.add(infoMoreapp);
                }

            } catch (Exception e) {
                // Any error stops the parse, but entries added before it stay in loaded and are
                // still published.
                Log.e("loi", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shared list is emptied even when nothing loaded, so a failed download leaves it
            // empty.
            Supporter.arrayListmoreapp.clear();
            Supporter.arrayListmoreapp.addAll(loaded);
            mAdapter_moreapp = new Adapter_Moreapp(Activity_Welcome.this, Supporter.arrayListmoreapp);
            // This transcript mode keeps the list scrolled to its end as items change.
            mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mListView.setAdapter(mAdapter_moreapp);
            // Created in onPostExecute, so it is bound to the main thread and the runnable runs
            // there after 10000 ms.
            Handler handler = new Handler();
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Selecting position getCount(), one past the last index, moves the list to
                    // its end.
                    mListView.setSelection(mAdapter_moreapp.getCount());
                }
            };
            handler.postDelayed(mRunnable, 10000);
        }
    }

    /**
     * Scratch fields that doInBackground overwrites for each parsed entry.
     */
    String json, name, hinhanh, link;
}
