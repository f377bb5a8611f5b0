/*
 * Turns a list of InfoMoreapp entries into rows, each showing the entry's name as text and the
 * picture at its urlimage in the icon. The constructor builds the display options and initialises
 * the ImageLoader singleton; getView then hands each row's URL, icon and those options to that
 * singleton.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavik.catdanhinhanh.cutpaste.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Row adapter for the other-apps list: each row shows the app's picture, loaded from its urlimage
 * through Universal Image Loader, and its name.
 */
public class Adapter_Moreapp extends BaseAdapter {
    Context mcontext;
    LayoutInflater inflater;
    ArrayList<InfoMoreapp> data;
    DisplayImageOptions options;

    public Adapter_Moreapp(Context context, ArrayList<InfoMoreapp> arr_moreapp) {
        this.mcontext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = arr_moreapp;
        // Empty URIs and failed loads show icon_error, a loading icon fills the row while the
        // picture arrives, and loaded pictures stay in the memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .showStubImage(R.drawable.icon_loading)
                .cacheInMemory(true)
                .build();
        // getView's displayImage needs the singleton initialised, which this default configuration
        // does.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InfoMoreapp getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is; its text and picture are overwritten below for the new
        // position.
        if (view == null) {
            view = inflater.inflate(R.layout.item_moreapp, viewGroup, false);
        }
        ImageView iv = (ImageView) view.findViewById(R.id.item_moreapp_ivIcon);
        TextView tv = (TextView) view.findViewById(R.id.item_moreapp_tvName);
        tv.setText(getItem(i).getNameapp());
        ImageLoader.getInstance().displayImage(getItem(i).getUrlimage(), iv, options);
        return view;
    }
}
