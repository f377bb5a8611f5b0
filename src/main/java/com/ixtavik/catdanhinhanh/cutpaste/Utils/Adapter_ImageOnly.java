/*
 * List adapter that shows one image for each string in the given list, loaded asynchronously by
 * Universal Image Loader. While an image loads a stub is shown, an error icon appears for an empty
 * or failed uri, and loaded images are cached in memory. getView reuses the ImageView it returned
 * earlier and passes each row's string straight to displayImage.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtavik.catdanhinhanh.cutpaste.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Adapter_ImageOnly extends BaseAdapter {

    /**
     * Fades an image in over 500 ms the first time its uri finishes loading; later loads of the
     * same uri appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance and every loader thread shares one record of
         * the uris already shown; entries are never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    Context mcontext;
    LayoutInflater inflater;
    ArrayList<String> data;
    ImageLoadingListener listener;
    /**
     * Cell size in pixels, converted from dp.
     */
    int size;
    DisplayImageOptions options;

    public Adapter_ImageOnly(Context context, ArrayList<String> arr_imgPath) {
        // Default cell size of 110, converted by Supporter.convertDpToPixel.
        this.size = Supporter.convertDpToPixel(110.0f);
        this.mcontext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = arr_imgPath;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .showStubImage(R.drawable.icon_loading)
                .cacheInMemory(true)
                .build();

    }

    public Adapter_ImageOnly(Context context, ArrayList<String> arr_imgPath, int sizeInDp){
        this(context, arr_imgPath);
        // sizeInDp replaces the 110 default that the other constructor set.
        this.size = Supporter.convertDpToPixel(sizeInDp);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView iv;
        if(view == null){
            // A new row is inflated from item_photo, and getView returns its inner ImageView. A
            // recycled view handed back later is therefore that ImageView, which is why the else
            // branch casts it directly.
            view = inflater.inflate(R.layout.item_photo,null);
            iv = (ImageView) view.findViewById(R.id.item_photo_ivPhoto);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            iv = (ImageView) view;
        }

        if(iv ==null)
            // check iv
            Log.d("test","null");
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mcontext);
        // The library singleton is given a default configuration, built from the stored context,
        // before every display.
        imageLoader.init(config);
        // Returns at once; the bitmap, or the stub or error drawable from options, is set on iv
        // when ready.
        imageLoader.displayImage(this.getItem(i), iv, this.options);
        return  iv;
    }
}
