/*
 * Adapter that shows each file path in its list as a square thumbnail. Each cell is a plain
 * ImageView of size by size pixels and is reused when the list passes one back. Every getView
 * decodes the file through BitmapLoader at that same size on the calling thread, with nothing
 * cached between calls.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import processing.BitmapLoader;

public class Adapter_Studio extends BaseAdapter {
    final String TAG ="Adapter_Studio";

    Context mcontext;
    LayoutInflater inflater;
    ArrayList<String> data;
    int size;

    public Adapter_Studio(Context context, ArrayList<String> arr_imgPath){
        // Default cell of 100, converted by Supporter.convertDpToPixel; also the decode size
        // requested below.
        this.size = Supporter.convertDpToPixel(100.0f);
        this.mcontext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = arr_imgPath;
    }
    public Adapter_Studio(Context context, ArrayList<String> arr_imgPath, int sizeInDp){
        this(context, arr_imgPath);
        // sizeInDp replaces the 100 default, which changes both the cell layout and the decode
        // size.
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
            // create new image view
            iv = new ImageView(this.mcontext);
            // Uses AbsListView.LayoutParams because the cell's parent is a list-type view.
            iv.setLayoutParams(new AbsListView.LayoutParams(this.size, this.size));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            iv = (ImageView) view;
        }

        if(iv ==null)
            // check iv
            Log.d("test","null");

        // load bitmap by path
        Bitmap bm = BitmapLoader.loadBitmapFromFile(this.getItem(i), this.size, this.size);
        iv.setImageBitmap(bm);
        return  iv;
    }
}
