/*
 * Callback passed a View_User_Photo through onChanged.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

public interface IOnUserPhotoSelected {
    void onChanged(View_User_Photo view_user_photo);
}
