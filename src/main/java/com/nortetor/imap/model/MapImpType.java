package com.nortetor.imap.model;

/**
 * Selects which map implementation backs the delegates.
 */
public enum MapImpType {
    MAP_IMP_TYPE_MAPBOX,//mapbox map
    MAP_IMP_TYPE_GOOGLE,//google map
    MAP_IMP_TYPE_AMAP,//amap
    MAP_IMP_TYPE_AMAP2D,//amap2d
    MAP_IMP_TYPE_ARCGIS;//arcgis
}
