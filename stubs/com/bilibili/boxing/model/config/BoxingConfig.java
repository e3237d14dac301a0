/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing.model.config;

import java.io.Serializable;

/**
 * Serializable in this stub, whereas Boxing's BoxingConfig is Parcelable.
 */
public class BoxingConfig implements Serializable {
    public enum Mode { SINGLE_IMG, MULTI_IMG, VIDEO }

    public enum ViewMode { PREVIEW, EDIT, PRE_EDIT }

    private final Mode mode;
    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig withMaxCount(int count) {
        this.maxCount = count;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
