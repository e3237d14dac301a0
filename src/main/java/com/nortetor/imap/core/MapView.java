/*
 * A FrameLayout that hosts one map SDK view chosen at run time. setMapImpType builds the chosen
 * SDK's MapView with this view's context, wraps it in the matching IMapViewDelegate, adds it to
 * fill this layout and records the type. getMapViewDelegate and getMapImpType return null until
 * that call succeeds.
 */
package com.nortetor.imap.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.model.MapImpType;
import com.nortetor.imap.wrapper.amap.AMapView;
import com.nortetor.imap.wrapper.amap2d.AMap2dView;
import com.nortetor.imap.wrapper.googlemap.GoogleMapView;
import com.nortetor.imap_mapbox.MapboxView;

/**
 * The map view that layouts hold: the host picks an implementation with setMapImpType, which puts
 * that SDK's map view inside this one and wraps it as an IMapViewDelegate.
 */
public class MapView extends FrameLayout {

    private MapImpType mapImpType;
    private IMapViewDelegate mapViewDelegate;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the SDK map view of the given implementation once; later calls return the same
     * delegate.
     */
    public IMapViewDelegate setMapImpType(MapImpType type) {
        // A second call returns the first delegate even if the type differs, so only one SDK view
        // is ever added and mapImpType keeps the first type.
        if (mapViewDelegate != null) {
            return mapViewDelegate;
        }
        Context context = getContext();
        switch (type) {
            case MAP_IMP_TYPE_AMAP:
                mapViewDelegate = new AMapView(new com.amap.api.maps.MapView(context));
                break;
            case MAP_IMP_TYPE_AMAP2D:
                mapViewDelegate = new AMap2dView(new com.amap.api.maps2d.MapView(context));
                break;
            case MAP_IMP_TYPE_GOOGLE:
                mapViewDelegate = new GoogleMapView(new com.google.android.gms.maps.MapView(context));
                break;
            case MAP_IMP_TYPE_MAPBOX:
                mapViewDelegate = new MapboxView(new com.mapbox.mapboxsdk.maps.MapView(context));
                break;
            default:
                // Throws before any state changes, so mapViewDelegate stays null and a later call
                // can still pick a type.
                throw new IllegalArgumentException("no map implementation for " + type);
        }
        // Recorded only after a delegate was built.
        mapImpType = type;
        // MATCH_PARENT on both axes makes the SDK view fill this layout.
        addView(mapViewDelegate.getSelfView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return mapViewDelegate;
    }

    public MapImpType getMapImpType() {
        return mapImpType;
    }

    public IMapViewDelegate getMapViewDelegate() {
        return mapViewDelegate;
    }
}
