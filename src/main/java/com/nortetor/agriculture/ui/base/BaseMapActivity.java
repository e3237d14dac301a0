package com.nortetor.agriculture.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nortetor.agriculture.event.ClearEFenceEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.model.EFenceInfo;
import com.nortetor.agriculture.model.EFencePoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;
import com.nortetor.imap.model.IPolygonOptions;
import com.nortetor.imap.model.MapImpType;

/**
 * Base of the map screens. The subclass's initView finds its MapView (R.id.mapview) into
 * mMapView; after onCreate the map implementation of the map setting is put in it, the map is
 * driven through this screen's lifecycle, and once the map is ready (mIMap) onBaseMapLoaded()
 * lets the subclass build its map feature. The e-fence of the connected flight controller is
 * drawn on every map screen.
 */
public abstract class BaseMapActivity extends BaseAgriActivity {

    protected MapView mMapView;
    protected IMapViewDelegate mIMapViewDelegate;
    protected IMapDelegate mIMap;
    protected LayoutInflater mInflater;

    private IPolygonDelegate eFencePolygon;

    /**
     * The implementation the map setting chooses: Google's map, else AMap (its 2D map).
     */
    public static MapImpType getMapImpType() {
        return CacheManager.getInstace().getMapImpl() == CacheManager.MAP_IMPL_GOOGLE
                ? MapImpType.MAP_IMP_TYPE_GOOGLE : MapImpType.MAP_IMP_TYPE_AMAP2D;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        mInflater = LayoutInflater.from(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mToolbar != null && (!hasActionBar() || !isDefaultActionBar())) {
            // the screen has no action bar, or lays out its own
            mToolbar.setVisibility(View.GONE);
        }
        if (mMapView != null) {
            mIMapViewDelegate = mMapView.setMapImpType(getMapImpType());
            mIMapViewDelegate.onCreate(savedInstanceState);
            mIMapViewDelegate.getMapAsyc(new OnMapReadyCallback() {
                @Override
                public void onMapReady(IMapDelegate map) {
                    mIMap = map;
                    // the app has its own zoom buttons and compass
                    mIMap.getUiSettings().setZoomControlsEnabled(false);
                    mIMap.getUiSettings().setCompassEnabled(false);
                    onBaseMapLoaded();
                }
            });
        }
    }

    /**
     * Called once the map is ready: the place to build the screen's map feature.
     */
    protected void onBaseMapLoaded() {
    }

    /**
     * The screen's map layer, for the map controls; null until the map is loaded.
     */
    public BaseMapFeature getMapFeature() {
        return null;
    }

    /**
     * Draws the connected flight controller's e-fence (type 1: a polygon) and then calls
     * showEFenceEnter.
     */
    public void showEFence() {
        if (mIMap == null || !TXGSdkManager.getInstance().hasConnected()) {
            return;
        }
        EFenceInfo eFenceInfo = TXGSdkManager.getInstance().geteFenceInfo();
        if (eFenceInfo == null || eFenceInfo.getType() != 1 || eFenceInfo.geteFencePoints() == null) {
            return;
        }
        removeEFence();
        IPolygonOptions options = new IPolygonOptions();
        for (EFencePoint point : eFenceInfo.geteFencePoints()) {
            options.add(point.getLatLngForMap());
        }
        options.strokeColor(Color.RED);
        options.strokeWidth(4);
        options.fillColor(Color.argb(0x20, 0xFF, 0, 0));
        options.zIndex(1);
        eFencePolygon = mIMap.addPolygon(options);
        showEFenceEnter();
    }

    /**
     * Called when an e-fence is shown: subclasses show their way into the e-fence editor.
     */
    public void showEFenceEnter() {
    }

    private void removeEFence() {
        if (eFencePolygon != null) {
            eFencePolygon.remove();
            eFencePolygon = null;
        }
    }

    public void onEventMainThread(ClearEFenceEvent event) {
        removeEFence();
    }

    /**
     * Set by the mapping views: whether the pilot maps another field after saving one.
     */
    public void setContinueToMappingStatus(boolean continueToMapping) {
        this.continueToMapping = continueToMapping;
    }

    protected boolean continueToMapping;

    protected boolean hasActionBar() {
        return true;
    }

    protected boolean isDefaultActionBar() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onDestroy();
        }
        super.onDestroy();
    }
}
