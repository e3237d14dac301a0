package com.nortetor.imap.model;

/**
 * @Description 地图图层类型
 */
public enum MapType {
    // 普通地图
    MAP_TYPE_NORMAL,
    // 卫星地图图层
    MAP_TYPE_SATELLITE,
    // 地形图图层
    MAP_TYPE_TERRAIN;
}
