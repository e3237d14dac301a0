/*
 * Enumerates location techniques, each paired with a numeric id that getId returns.
 */
package com.cyrenex.android.common.beans;

/**
 * 定位技术类型枚举
 */
public enum WzLocationTech {
    /**
     * Ids do not follow declaration order, so getId and ordinal differ; GNSS has id 1 but is
     * declared fifth.
     */
    FINGERPRINT(2, "FINGERPRINT"),
    INERTIAL(3, "INERTIAL"),
    SERVER(4, "SERVER"),
    RANDOM(7, "RANDOM"),
    GNSS(1, "GNSS"),
    CHIP_DIFF(5, "CHIP_DIFF"),
    SDK_DIFF(6, "SDK_DIFF"),
    RTK(8, "RTK"),
    WALKINERTIAL(9, "WALKINERTIAL");

    private int id;
    private String name;

    WzLocationTech(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final int getId() {
        return id;
    }
}
