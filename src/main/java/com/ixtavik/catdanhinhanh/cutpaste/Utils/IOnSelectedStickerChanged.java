/*
 * Callback passed a View_Sticker_With_Transform through onChanged.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

public interface IOnSelectedStickerChanged {
    void onChanged(View_Sticker_With_Transform view);
}
