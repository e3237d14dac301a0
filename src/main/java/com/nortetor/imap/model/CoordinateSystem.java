package com.nortetor.imap.model;

/**
 * desc   : 地图坐标系
 */

public class CoordinateSystem {
    /**
     * GCJ：火星坐标系
     */
    public static final int GCJ = 1;

    /**
     * WGS：GPS坐标系
     */
    public static final int WGS = 2;
}
