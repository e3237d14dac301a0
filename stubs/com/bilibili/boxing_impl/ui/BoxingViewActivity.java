/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class BoxingViewActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        Object selected = getIntent().getSerializableExtra(Boxing.EXTRA_SELECTED_MEDIA);
        int width = getResources().getDisplayMetrics().widthPixels;
        if (selected != null) {
            for (BaseMedia media : (ArrayList<BaseMedia>) selected) {
                ImageView img = new ImageView(this);
                img.setAdjustViewBounds(true);
                BoxingMediaLoader.getInstance().displayThumbnail(img, media.getPath(), width, width);
                list.addView(img);
            }
        }
        setContentView(scroll);
    }
}
