/*
 * Bridges the map abstraction to the AMap 2D SDK by translating each IMapDelegate call into SDK
 * option builders or camera updates, and wrapping each SDK callback so listeners receive ILatLng
 * values and IMarkerDelegate instances instead of SDK types. One AMap instance, given to the
 * constructor, is shared by every method. The projection wrapper is captured at construction, and
 * UI settings are wrapped on first request. Markers created by addMarker are remembered in a map
 * keyed by the SDK marker, and every marker callback consults it before building a new wrapper.
 * Each listener setter hands the SDK a fresh anonymous listener that converts arguments and
 * forwards them.
 */
package com.nortetor.imap.wrapper.amap2d;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.core.internal.IProjectionDelegate;
import com.nortetor.imap.core.internal.IUiSettingsDelegate;
import com.nortetor.imap.core.listener.InfoWindowAdapter;
import com.nortetor.imap.core.listener.OnCameraChangeListener;
import com.nortetor.imap.core.listener.OnInfoWindowClickListener;
import com.nortetor.imap.core.listener.OnMapClickListener;
import com.nortetor.imap.core.listener.OnMapLongClickListener;
import com.nortetor.imap.core.listener.OnMapLoadedListener;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.core.listener.OnMarkerDragListener;
import com.nortetor.imap.core.listener.OnSnapshotReadyListener;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ICameraUpdate;
import com.nortetor.imap.model.ICameraUpdateFactory;
import com.nortetor.imap.model.ICircleOptions;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolygonOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.model.MapType;

import java.util.HashMap;

/**
 * Adapts an AMap 2D map to the IMapDelegate interface, converting between ILatLng and the SDK's
 * LatLng in both directions. Marker callbacks look up aMapMarkerHashMap first. Markers added through
 * addMarker are stored there; for any other marker the lookup falls through and a new AMap2dMarker
 * wrapper is built for each event.
 */
public class AMap2dWrapper implements IMapDelegate {

    /**
     * The single SDK map that every call reads from or writes to; it is fixed at construction.
     */
    private AMap aMap;
    /**
     * Created lazily by getUiSettings and then reused, so repeated calls return the same wrapper.
     */
    private AMap2dUiSetting aMapUiSetting;
    /**
     * Wrapped once in the constructor from the SDK projection; getProjection returns this same
     * object on every call.
     */
    private AMap2dProjection aMapProjection;

    /**
     * Keys are SDK markers, so lookups depend on Marker's equals and hashCode. The only removal in
     * this code is the overridden remove() of the delegate built in addMarker.
     */
    private HashMap<Marker, IMarkerDelegate> aMapMarkerHashMap = new HashMap<>();

    /**
     * Installs a camera listener before anything else, then captures the projection. A later
     * setOnCameraChangeListener call installs a different listener that does not contain this zoom
     * clamp.
     */
    public AMap2dWrapper(final AMap aMap) {
        this.aMap = aMap;
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // satellite tiles are capped at zoom level 18
                if (cameraPosition.zoom >= 18 && aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                    // For example, zooming to 19.2 on satellite tiles moves the camera back to 18.
                    // Reaching exactly 18 also issues the move, because the test is >=.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
            }

            // Left empty because only the in-progress camera change needs the zoom clamp.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        aMapProjection = new AMap2dProjection(aMap.getProjection());
    }

    /**
     * Only the normal and satellite values are mapped; any other MapType leaves the SDK's current
     * map type unchanged.
     */
    @Override
    public void setMapType(MapType mapType) {
        if (mapType == MapType.MAP_TYPE_NORMAL) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else if (mapType == MapType.MAP_TYPE_SATELLITE) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        // The SDK's UI settings object is fetched only on the first call.
        if (aMapUiSetting == null) {
            aMapUiSetting = new AMap2dUiSetting(aMap.getUiSettings());
        }
        return aMapUiSetting;
    }

    @Override
    public IProjectionDelegate getProjection() {
        // Returns the wrapper made in the constructor rather than re-reading the SDK projection on
        // each call.
        return aMapProjection;
    }

    @Override
    public float getScalePerPixel() {
        return aMap.getScalePerPixel();
    }

    @Override
    public ICameraPosition getCameraPosition() {
        // The fully qualified name refers to the same SDK class as the imported CameraPosition.
        com.amap.api.maps2d.model.CameraPosition amapCameraPosition = aMap.getCameraPosition();
        ICameraPosition.Builder builder = new ICameraPosition.Builder();
        builder.bearing(amapCameraPosition.bearing);
        // The SDK target is copied field by field into a new ILatLng, so the result does not share
        // the SDK's LatLng object.
        builder.target(new ILatLng(amapCameraPosition.target.latitude, amapCameraPosition.target.longitude));
        builder.tilt(amapCameraPosition.tilt);
        builder.zoom(amapCameraPosition.zoom);
        return builder.build();
    }

    @Override
    public void moveCamera(ICameraUpdate cameraUpdate) {
        // Each branch below fills this variable with the SDK equivalent of one abstract update
        // type, and the single moveCamera call at the end applies it.
        CameraUpdate aMapCameraUpdate = null;
        if (cameraUpdate instanceof ICameraUpdateFactory.CameraPositionUpdate) {
            ICameraUpdateFactory.CameraPositionUpdate cameraPositionUpdate = (ICameraUpdateFactory.CameraPositionUpdate) cameraUpdate;
            // Bearing, tilt and zoom are narrowed to float for the SDK builder. For example, a
            // zoom of 15.5 passes through unchanged as 15.5f.
            LatLng target = new LatLng(cameraPositionUpdate.getTarget().latitude, cameraPositionUpdate.getTarget().longitude);
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(target);
            cameraPositionBuilder.bearing((float) cameraPositionUpdate.getBearing());
            cameraPositionBuilder.tilt((float) cameraPositionUpdate.getTilt());
            cameraPositionBuilder.zoom((float) cameraPositionUpdate.getZoom());
            aMapCameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build());
        } else if (cameraUpdate instanceof ICameraUpdateFactory.ZoomUpdate) {
            ICameraUpdateFactory.ZoomUpdate zoomUpdate = (ICameraUpdateFactory.ZoomUpdate) cameraUpdate;

            // The numeric type codes are mapped directly to SDK factories: 2 to zoomBy with the
            // given amount, 0 to zoomIn, 1 to zoomOut, 3 to zoomTo, and 4 to zoomBy around a
            // screen point.
            if (zoomUpdate.getType() == 2) {
                aMapCameraUpdate = CameraUpdateFactory.zoomBy((float) zoomUpdate.getZoom());
            } else if (zoomUpdate.getType() == 0) {
                aMapCameraUpdate = CameraUpdateFactory.zoomIn();
            } else if (zoomUpdate.getType() == 1) {
                aMapCameraUpdate = CameraUpdateFactory.zoomOut();
            } else if (zoomUpdate.getType() == 3) {
                aMapCameraUpdate = CameraUpdateFactory.zoomTo((float) zoomUpdate.getZoom());
            } else if (zoomUpdate.getType() == 4) {
                // The screen coordinates are truncated toward zero by the int cast, so an x of
                // 120.9 becomes 120.
                Point point = new Point((int) zoomUpdate.getX(), (int) zoomUpdate.getY());
                aMapCameraUpdate = CameraUpdateFactory.zoomBy((float) zoomUpdate.getZoom(), point);
            }
        } else if (cameraUpdate instanceof ICameraUpdateFactory.CameraBoundsUpdate) {
            ICameraUpdateFactory.CameraBoundsUpdate cameraBoundsUpdate = (ICameraUpdateFactory.CameraBoundsUpdate) cameraUpdate;
            // Rebuilds the bounds by including every corner point from the abstract bounds, so the
            // SDK computes its own enclosing box.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ILatLng iLatLng : cameraBoundsUpdate.getBounds().toLatLngs()) {
                builder.include(new LatLng(iLatLng.latitude, iLatLng.longitude));
            }
            // Only the left edge of the padding rectangle is used, as the SDK's single int padding
            // value. A left padding of 24.7 becomes 24.
            aMapCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), (int) cameraBoundsUpdate.getPaddingRectF().left);
        }
        aMap.moveCamera(aMapCameraUpdate);
    }

    @Override
    public float getMaxZoom() {
        // Reports the SDK's own zoom limits. The satellite clamp in the constructor is separate
        // and is not reflected in this value.
        return aMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoom() {
        return aMap.getMinZoomLevel();
    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        // The adapter is consulted only through getInfoWindow.
        aMap.setInfoWindowAdapter( new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Markers from addMarker resolve to the same delegate that the caller holds. Any
                // other marker gets a new wrapper, which is not stored.
                IMarkerDelegate delegate = aMapMarkerHashMap.get(marker);
                if (delegate == null) {
                    delegate = new AMap2dMarker(marker);
                }
                return adapter.getInfoWindow(delegate);
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Returns null for every marker, so the wrapped adapter is never asked for
                // contents separately.
                return null;
            }
        });
    }

    @Override
    public IMarkerDelegate addMarker(IMarkerOptions markerOption) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Every option is copied from the abstract options onto a fresh SDK builder before the
        // marker is added, because the SDK receives the options only once, in addMarker.
        markerOptions.anchor(markerOption.getAnchorX(), markerOption.getAnchorY());
        markerOptions.draggable(markerOption.isDraggable());
        // Without an icon, no icon is set on the builder and the SDK applies its own default.
        if (markerOption.getIcon() != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerOption.getIcon().getBitmap()));
        }
        markerOptions.snippet(markerOption.getSnippet());
        markerOptions.title(markerOption.getTitle());
        markerOptions.visible(markerOption.isVisible());
        markerOptions.zIndex(markerOption.getZIndex());
        markerOptions.position(new LatLng(markerOption.getPosition().latitude, markerOption.getPosition().longitude));
        // The new delegate is stored in aMapMarkerHashMap, so callbacks for this marker receive
        // this same instance; removing the marker drops the entry.
        final Marker aMapMarker = aMap.addMarker(markerOptions);
        // The anonymous subclass ties removal to the map. The entry is dropped before the SDK
        // marker is removed, so later callbacks no longer resolve to this delegate.
        IMarkerDelegate marker = new AMap2dMarker(aMapMarker) {
            @Override
            public void remove() {
                aMapMarkerHashMap.remove(aMapMarker);
                super.remove();
            }
        };
        aMapMarkerHashMap.put(aMapMarker, marker);
        return marker;
    }

    @Override
    public IPolylineDelegate addPolyline(IPolylineOptions polylineOption) {
        // Points are copied in list order, so the line is drawn in the same order the caller
        // supplied them.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.visible(polylineOption.isVisible());
        polylineOptions.zIndex(polylineOption.getZIndex());
        for (ILatLng iLatLng : polylineOption.getPoints()) {
            polylineOptions.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        polylineOptions.color(polylineOption.getColor());
        polylineOptions.width(polylineOption.getWidth());
        polylineOptions.setDottedLine(polylineOption.isDottedLine());
        // The abstract point list is passed to the wrapper as well as being copied into the SDK
        // options.
        return new AMap2dPolyline(aMap.addPolyline(polylineOptions), polylineOption.getPoints());
    }

    @Override
    public IPolygonDelegate addPolygon(IPolygonOptions polygonOption) {
        // Vertices are added in caller order; the stroke width comes from the options'
        // getStorkeWidth accessor.
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.visible(polygonOption.isVisible());
        polygonOptions.zIndex(polygonOption.getZIndex());
        for (ILatLng iLatLng : polygonOption.getPoints()) {
            polygonOptions.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        polygonOptions.strokeColor(polygonOption.getStrokeColor());
        polygonOptions.fillColor(polygonOption.getFillColor());
        polygonOptions.strokeWidth(polygonOption.getStorkeWidth());
        return new AMap2dPolygon(aMap.addPolygon(polygonOptions));
    }

    @Override
    public ICircleDelegate addCircle(ICircleOptions circleOption) {
        // The radius is passed through without conversion, so it keeps whatever unit the caller
        // used.
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.visible(circleOption.isVisible());
        circleOptions.zIndex(circleOption.getZIndex());
        circleOptions.center(new LatLng(circleOption.getCenter().latitude, circleOption.getCenter().longitude));
        circleOptions.strokeColor(circleOption.getStrokeColor());
        circleOptions.fillColor(circleOption.getFillColor());
        circleOptions.strokeWidth(circleOption.getStorkeWidth());
        circleOptions.radius(circleOption.getRadius());
        return new AMap2dCircle(aMap.addCircle(circleOptions));
    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener) {
        // Each call builds a new listener, and both callbacks convert the SDK target into a fresh
        // ILatLng. Zoom and bearing are forwarded as the SDK reports them.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                ILatLng iLatLng = new ILatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                onCameraChangeListener.onCameraChanged(iLatLng, cameraPosition.zoom, cameraPosition.bearing);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                ILatLng iLatLng = new ILatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Receives the same arguments as onCameraChanged but reports through the finish
                // method.
                onCameraChangeListener.onCameraChangedFinish(iLatLng, cameraPosition.zoom, cameraPosition.bearing);
            }
        });
    }

    @Override
    public void setOnMapLoadedListener(final OnMapLoadedListener onMapLoadedListener) {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // No arguments are involved, so the event is forwarded as is.
                onMapLoadedListener.onMapLoaded();
            }
        });
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The marker is resolved the same way as in the info window adapter, so the
                // listener receives the stored delegate when one exists.
                IMarkerDelegate delegate = aMapMarkerHashMap.get(marker);
                if (delegate == null) {
                    delegate = new AMap2dMarker(marker);
                }
                listener.onInfoWindowClick(delegate);
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final OnMapMarkerClickListener listener) {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                IMarkerDelegate delegate = aMapMarkerHashMap.get(marker);
                if (delegate == null) {
                    delegate = new AMap2dMarker(marker);
                }
                // The listener's boolean is returned to the SDK unchanged, so the wrapped listener
                // decides whether the click counts as handled.
                return listener.onMapMarkerClick(delegate);
            }
        });
    }

    @Override
    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Each of the three drag phases resolves the marker independently. For a marker
                // not created by addMarker, each phase therefore receives a different wrapper
                // instance.
                IMarkerDelegate delegate = aMapMarkerHashMap.get(marker);
                if (delegate == null) {
                    delegate = new AMap2dMarker(marker);
                }
                listener.onMarkerDragStart(delegate);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                IMarkerDelegate delegate = aMapMarkerHashMap.get(marker);
                if (delegate == null) {
                    delegate = new AMap2dMarker(marker);
                }
                listener.onMarkerDrag(delegate);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                IMarkerDelegate delegate = aMapMarkerHashMap.get(marker);
                if (delegate == null) {
                    delegate = new AMap2dMarker(marker);
                }
                listener.onMarkerDragEnd(delegate);
            }
        });
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener listener) {
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The SDK coordinate is copied into a new ILatLng before forwarding.
                listener.onMapClick(new ILatLng(latLng.latitude, latLng.longitude));
            }
        });
    }

    @Override
    public void getSnapshot(final OnSnapshotReadyListener listener) {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // The bitmap from the SDK is handed over as is, with no copy or scaling.
                listener.onSnapshotReady(bitmap);
            }
        });
    }

    @Override
    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The long-press coordinate is converted the same way as in the click listener.
                listener.onMapLongClick(new ILatLng(latLng.latitude, latLng.longitude));
            }
        });
    }
}
