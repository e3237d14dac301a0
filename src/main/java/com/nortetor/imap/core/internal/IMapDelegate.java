package com.nortetor.imap.core.internal;

import com.nortetor.imap.core.listener.InfoWindowAdapter;
import com.nortetor.imap.core.listener.OnCameraChangeListener;
import com.nortetor.imap.core.listener.OnInfoWindowClickListener;
import com.nortetor.imap.core.listener.OnMapClickListener;
import com.nortetor.imap.core.listener.OnMapLoadedListener;
import com.nortetor.imap.core.listener.OnMapLongClickListener;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.core.listener.OnMapMarkerLongClickListener;
import com.nortetor.imap.core.listener.OnMapOverlayClickListener;
import com.nortetor.imap.core.listener.OnMarkerDragListener;
import com.nortetor.imap.core.listener.OnSnapshotReadyListener;
import com.nortetor.imap.model.CoordinateSystem;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ICameraUpdate;
import com.nortetor.imap.model.ICircleOptions;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolygonOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.model.MapImpType;
import com.nortetor.imap.model.MapType;

import java.util.ArrayList;
import java.util.List;

/**
 * The map itself: overlays, camera, projection and listeners, as each wrapper adapts its SDK.
 */
public interface IMapDelegate {

    void setMapType(MapType mapType);

    IUiSettingsDelegate getUiSettings();

    IProjectionDelegate getProjection();

    /**
     * Metres shown by one pixel at the camera target.
     */
    float getScalePerPixel();

    ICameraPosition getCameraPosition();

    void moveCamera(ICameraUpdate cameraUpdate);

    float getMaxZoom();

    float getMinZoom();

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    IMarkerDelegate addMarker(IMarkerOptions markerOptions);

    IPolylineDelegate addPolyline(IPolylineOptions polylineOptions);

    IPolygonDelegate addPolygon(IPolygonOptions polygonOptions);

    ICircleDelegate addCircle(ICircleOptions circleOptions);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnMapLoadedListener(OnMapLoadedListener listener);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnMarkerClickListener(OnMapMarkerClickListener listener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    void setOnMapLongClickListener(OnMapLongClickListener listener);

    /**
     * The bitmap comes back later through the listener, not as a return value.
     */
    void getSnapshot(OnSnapshotReadyListener listener);

    /**
     * Which implementation this is; only the Mapbox wrapper reports it, the others leave it to the
     * MapView that made them.
     */
    default MapImpType getMapImpType() {
        return null;
    }

    /**
     * The coordinate system the map's tiles are drawn in (CoordinateSystem.GCJ or WGS).
     */
    default int getCoordinateSystem() {
        return CoordinateSystem.GCJ;
    }

    /**
     * Without an override, the camera jumps to the new position with no animation.
     */
    default void animateCamera(ICameraUpdate update) {
        moveCamera(update);
    }

    /**
     * By default the duration is dropped and the move goes through animateCamera(update).
     */
    default void animateCamera(ICameraUpdate update, long duration) {
        animateCamera(update);
    }

    /**
     * Calls addMarker once per option, in order, so the result lines up with options by index. An
     * empty list gives an empty list.
     */
    default List<IMarkerDelegate> addMarkers(List<IMarkerOptions> options) {
        List<IMarkerDelegate> markers = new ArrayList<>();
        for (IMarkerOptions option : options) {
            markers.add(addMarker(option));
        }
        return markers;
    }

    /**
     * Marker long presses: the SDKs other than Mapbox report none.
     */
    default void setOnMarkerLongClickListener(OnMapMarkerLongClickListener listener) {
    }

    /**
     * Clicks on circles and polygons: the SDKs other than Mapbox report none.
     */
    default void setOnOverlayClickListener(OnMapOverlayClickListener listener) {
    }
}
