/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.config";
    public static final String EXTRA_SELECTED_MEDIA = "com.bilibili.boxing.selected_media";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.result";

    private final Intent intent = new Intent();
    private final BoxingConfig config;

    private Boxing(BoxingConfig config) {
        this.config = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    public static Boxing get() {
        return new Boxing(null);
    }

    public Boxing withIntent(Context context, Class<?> cls, ArrayList<? extends BaseMedia> selected) {
        intent.setClass(context, cls);
        if (selected != null) {
            intent.putExtra(EXTRA_SELECTED_MEDIA, new ArrayList<BaseMedia>(selected));
        }
        if (config != null) {
            intent.putExtra(EXTRA_CONFIG, config);
        }
        return this;
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * viewMode is not used here; the screen opens the same way whatever mode is passed.
     */
    public void start(Activity activity, BoxingConfig.ViewMode viewMode) {
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<BaseMedia> getResult(Intent data) {
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<BaseMedia>() : (ArrayList<BaseMedia>) result;
    }
}
