/*
 * Composes the cut photo with stickers and a background. Once layout has run, the work area's size
 * is copied into Supporter and the picture at Supporter.PATH_SELECTED_PICTURE is shown as a
 * View_User_Photo. Stickers and backgrounds are picked from a grid over Supporter.ARR_STICKER or
 * ARR_BACKGROUND; one item is selected at a time. Edit and Cut open their screens for a result and
 * the photo reloads on RESULT_OK; Save writes the work area as PNG into Supporter.PATH_DIR_SAVES.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Adapter_ImageOnly;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.IOnSelectedStickerChanged;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.IOnUserPhotoSelected;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.View_Sticker_With_Transform;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.View_User_Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import processing.BitmapLoader;

/**
 * Implements both selection callbacks so the photo and every sticker report to selectOnly, which
 * keeps at most one child of layout_content selected.
 */
public class Activity_Main extends Activity_Base implements IOnSelectedStickerChanged, IOnUserPhotoSelected {
    /**
     * onActivityResult never reads the request code, so both codes lead to the same photo reload.
     */
    private final int REQUEST_EDIT = 1;
    private final int REQUEST_CUT = 2;
    /**
     * The work area: loadUserPhoto inserts the photo at child index 1, so at least one child must
     * already be in it, and stickers are appended after that, drawing on top.
     */
    private RelativeLayout layout_content;
    private ImageView iv_background;
    private GridView gv_items;
    private ImageView btnSticker, btnBackground, btnEdit, btnCut, btnSave;
    private View_User_Photo view_user_photo;
    /**
     * The list the grid shows now, Supporter.ARR_STICKER or ARR_BACKGROUND.
     */
    private ArrayList<String> arr_shown;
    /**
     * Both stay null until initListener runs; initView hands them to the views, so it only wires
     * working handlers when initListener has run first.
     */
    private View.OnClickListener listener_btn_clicked;
    private AdapterView.OnItemClickListener listener_item_clicked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in initView need the layout set first.
        setContentView(R.layout.activity_main);
        initial();
    }

    @Override
    protected void initView() {
        btnSticker = (ImageView) findViewById(R.id.main_btn_Sticker);
        btnSticker.setOnClickListener(listener_btn_clicked);
        btnBackground = (ImageView) findViewById(R.id.main_btn_Background);
        btnBackground.setOnClickListener(listener_btn_clicked);
        btnEdit = (ImageView) findViewById(R.id.main_btn_Edit);
        btnEdit.setOnClickListener(listener_btn_clicked);
        btnCut = (ImageView) findViewById(R.id.main_btn_Cut);
        btnCut.setOnClickListener(listener_btn_clicked);
        btnSave = (ImageView) findViewById(R.id.main_btn_Save);
        btnSave.setOnClickListener(listener_btn_clicked);

        gv_items = (GridView) findViewById(R.id.main_gv_items);
        gv_items.setOnItemClickListener(listener_item_clicked);
        iv_background = (ImageView) findViewById(R.id.main_iv_background);

        // The asset lists are filled once and kept for the whole run.
        if (Supporter.ARR_STICKER == null) {
            Supporter.ARR_STICKER = getAssetPictures("sticker");
            Supporter.ARR_BACKGROUND = getAssetPictures("background");
        }

        layout_content = (RelativeLayout) findViewById(R.id.main_layout_content);
        // Stickers are centred in, and zoom up to, the work area's size once layout has run.
        layout_content.post(new Runnable() {
            @Override
            public void run() {
                Supporter.SIZE_MAXIMUM_WIDTH = layout_content.getWidth();
                Supporter.SIZE_MAXIMUM_HEIGHT = layout_content.getHeight();
                // Before layout the area measures 0 x 0, and loadBitmapFromFile then keeps the
                // picture at its own size instead of fitting it; posting waits until the size is
                // known.
                loadUserPhoto();
            }
        });
    }

    @Override
    protected void initListener() {
        listener_btn_clicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == btnSticker) {
                    showItems(Supporter.ARR_STICKER);
                } else if (view == btnBackground) {
                    showItems(Supporter.ARR_BACKGROUND);
                } else if (view == btnEdit) {
                    // Edit and Cut run for a result; only RESULT_OK triggers a reload in
                    // onActivityResult.
                    startActivityForResult(new Intent(Activity_Main.this, Activity_Edit.class), REQUEST_EDIT);
                } else if (view == btnCut) {
                    startActivityForResult(new Intent(Activity_Main.this, Activity_Cut.class), REQUEST_CUT);
                } else if (view == btnSave) {
                    save();
                }
            }
        };

        listener_item_clicked = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The image is decoded synchronously on the main thread from the URI at this
                // position in the list that showItems last set.
                Bitmap bm = ImageLoader.getInstance().loadImageSync(arr_shown.get(position));
                // A reference check: only the very sticker list counts as stickers, and any other
                // list is treated as backgrounds.
                if (arr_shown == Supporter.ARR_STICKER) {
                    addSticker(bm);
                } else {
                    // A background replaces the previous one rather than stacking.
                    iv_background.setImageBitmap(bm);
                }
                gv_items.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit and Cut both write their result over Supporter.PATH_SELECTED_PICTURE.
        if (resultCode == RESULT_OK) {
            loadUserPhoto();
        }
    }

    @Override
    public void onChanged(View_Sticker_With_Transform view) {
        selectOnly(view);
    }

    @Override
    public void onChanged(View_User_Photo view_user_photo) {
        selectOnly(view_user_photo);
    }

    /**
     * Walks every child and marks only the one identical to selected; other kinds of child are
     * skipped, and null clears all. With children photo and sticker A, selectOnly(A) leaves the
     * photo unselected and A selected.
     */
    private void selectOnly(View_Sticker_With_Transform selected) {
        for (int i = 0; i < layout_content.getChildCount(); i++) {
            View child = layout_content.getChildAt(i);
            if (child instanceof View_Sticker_With_Transform) {
                ((View_Sticker_With_Transform) child).setSelectedState(child == selected);
            }
        }
    }

    private ArrayList<String> getAssetPictures(String folder) {
        ArrayList<String> arr_uri = new ArrayList<>();
        try {
            for (String name : getAssets().list(folder)) {
                arr_uri.add("assets://" + folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arr_uri;
    }

    private void showItems(ArrayList<String> arr_uri) {
        // arr_shown is set before the grid appears, so onItemClick indexes the list the grid is
        // showing.
        arr_shown = arr_uri;
        gv_items.setAdapter(new Adapter_ImageOnly(this, arr_uri));
        gv_items.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the photo with the picture at Supporter.PATH_SELECTED_PICTURE, just above the
     * background; when there is no such picture, no photo is shown.
     */
    private void loadUserPhoto() {
        // Dropping the old view first means a reload never leaves two photos in the area.
        layout_content.removeView(view_user_photo);
        view_user_photo = null;
        int w = layout_content.getWidth();
        int h = layout_content.getHeight();
        // The decode is scaled down to fit the area's current size; a smaller picture keeps its
        // own size.
        Bitmap bm = BitmapLoader.loadBitmapFromFile(Supporter.PATH_SELECTED_PICTURE, w, h);
        if (bm != null) {
            view_user_photo = new View_User_Photo(this);
            view_user_photo.setOnUserPhotoSelectedListener(this);
            // Index 1 keeps the photo under every sticker, since stickers are appended at the end.
            layout_content.addView(view_user_photo, 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view_user_photo.setParentSize(w, h);
            view_user_photo.setImageBitmap(bm);
            // The fresh photo becomes the one selection, clearing any selected sticker.
            selectOnly(view_user_photo);
        }
    }

    private void addSticker(Bitmap bm) {
        View_Sticker_With_Transform sticker = new View_Sticker_With_Transform(this);
        sticker.setOnSelectedStickerChangedListener(this);
        layout_content.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sticker.setImageBitmap(bm);
        selectOnly(sticker);
    }

    /**
     * Hides every border, draws the work area and writes it as yyyyMMdd_HHmmss.png.
     */
    private void save() {
        // Clearing the selection first keeps selection borders out of the saved picture, since the
        // area is drawn as it currently looks.
        selectOnly(null);
        // ARGB_8888 keeps transparent parts of the area transparent in the PNG.
        Bitmap bm = Bitmap.createBitmap(layout_content.getWidth(), layout_content.getHeight(), Bitmap.Config.ARGB_8888);
        layout_content.draw(new Canvas(bm));
        // PATH_DIR_SAVES is concatenated directly, so it has to end with a separator; the name is
        // the current time to the second.
        String path = Supporter.PATH_DIR_SAVES + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            showMessageToast("Saved to " + path);
        } catch (IOException e) {
            e.printStackTrace();
            showWarningDialog("error", e.getMessage());
        }
    }
}
