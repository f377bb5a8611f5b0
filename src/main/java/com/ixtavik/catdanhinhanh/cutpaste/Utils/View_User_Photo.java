package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;

/**
 * The user's photo on the work area: a sticker sized to its parent (setParentSize) that tells the
 * screen through IOnUserPhotoSelected when it becomes selected.
 */
public class View_User_Photo extends View_Sticker_With_Transform {

    public View_User_Photo(Context context) {
        super(context);
    }

    public void setOnUserPhotoSelectedListener(final IOnUserPhotoSelected listener) {
        setOnSelectedStickerChangedListener(new IOnSelectedStickerChanged() {
            @Override
            public void onChanged(View_Sticker_With_Transform view) {
                listener.onChanged(View_User_Photo.this);
            }
        });
    }
}
