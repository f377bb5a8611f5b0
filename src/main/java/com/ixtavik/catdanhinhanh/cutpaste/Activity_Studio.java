/*
 * Lists the cuts saved in Supporter.PATH_DIR_STUDIO in a grid. A tap returns RESULT_OK with the
 * picture's path in the "data" extra, which the calling screen hands on to Activity_Cut.
 */
package com.ixtavik.catdanhinhanh.cutpaste;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtavik.catdanhinhanh.cutpaste.Utils.Adapter_Studio;
import com.ixtavik.catdanhinhanh.cutpaste.Utils.Supporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Activity_Studio extends Activity_Base {
    private GridView gv_items;
    private Adapter_Studio adapter;
    private AdapterView.OnItemClickListener listener_item_clicked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);
        initial();
    }

    @Override
    protected void initView() {
        adapter = new Adapter_Studio(this, getStudioPictures());
        gv_items = (GridView) findViewById(R.id.studio_gv_items);
        gv_items.setAdapter(adapter);
        gv_items.setOnItemClickListener(listener_item_clicked);
    }

    @Override
    protected void initListener() {
        listener_item_clicked = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("data", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        };
    }

    /**
     * The saved cuts, oldest first: Activity_Cut names each one after the time it was saved.
     */
    private ArrayList<String> getStudioPictures() {
        ArrayList<String> arr_path = new ArrayList<>();
        File[] files = new File(Supporter.PATH_DIR_STUDIO).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    arr_path.add(f.getAbsolutePath());
                }
            }
        }
        return arr_path;
    }
}
