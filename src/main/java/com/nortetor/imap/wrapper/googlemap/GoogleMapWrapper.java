/*
 * Implements the library's map interface on top of a Google Maps GoogleMap. Incoming library
 * models (ILatLng, option objects, camera updates) are turned into Google options and updates, and
 * the map objects created are returned inside the Google* delegates. Markers get extra care:
 * addMarker records each wrapper in a table keyed by the Google marker. Every marker callback
 * (info window, click, drag) looks the wrapper up there, so listeners receive the same object,
 * with its attached data, that addMarker returned. Map events going back out are converted to
 * ILatLng before they reach the listeners.
 */
package com.nortetor.imap.wrapper.googlemap;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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
 * imap impl
 *
 */
public class GoogleMapWrapper implements IMapDelegate {

    private GoogleMap googleMap;
    private GoogleMapUiSetting googleMapUiSetting;
    private GoogleMapProjection googleMapProjection;

    /**
     * Maps each Google Marker to the wrapper that addMarker returned for it. addMarker is the only
     * place entries are put, so markers created elsewhere get a throwaway GoogleMarker in the
     * callbacks.
     */
    private HashMap<Marker, IMarkerDelegate> googleMapMarkerHashMap =
            new HashMap<Marker, IMarkerDelegate>();

    public GoogleMapWrapper(GoogleMap aMap){
        googleMap = aMap;
        // The UiSettings and Projection wrappers are built once here, and getUiSettings and
        // getProjection return these same instances on every call.
        googleMapUiSetting = new GoogleMapUiSetting(aMap.getUiSettings());
        googleMapProjection = new GoogleMapProjection(aMap.getProjection());
    }

    @Override
    public void setMapType(MapType mapType) {
        // Only the normal and satellite types are mapped; any other MapType value leaves the
        // current map type unchanged.
        if(mapType == MapType.MAP_TYPE_NORMAL){
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }else if(mapType == MapType.MAP_TYPE_SATELLITE){
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        return googleMapUiSetting;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return googleMapProjection;
    }

    @Override
    public float getScalePerPixel() {
        //TODO 不知道怎么实现
        return -1;
    }

    @Override
    public ICameraPosition getCameraPosition() {

        CameraPosition amapCameraPosition = googleMap.getCameraPosition();
        // Copies bearing, target, tilt and zoom from the Google camera, converting the target into
        // an ILatLng.
        ICameraPosition.Builder builder = new ICameraPosition.Builder();
        builder.bearing(amapCameraPosition.bearing);
        builder.target(new ILatLng(amapCameraPosition.target.latitude, amapCameraPosition.target.longitude));
        builder.tilt(amapCameraPosition.tilt);
        builder.zoom(amapCameraPosition.zoom);

        return builder.build();
    }

    @Override
    public void moveCamera(ICameraUpdate cameraUpdate) {
        CameraUpdate aMapCameraUpdate = null;
        // Translates one of three library update kinds into a Google CameraUpdate, which is then
        // applied at once with moveCamera, without animation.
        if(cameraUpdate instanceof ICameraUpdateFactory.CameraPositionUpdate){
            ICameraUpdateFactory.CameraPositionUpdate cameraPositionUpdate = (ICameraUpdateFactory.CameraPositionUpdate) cameraUpdate;
            LatLng latLng = new LatLng(cameraPositionUpdate.getTarget().latitude,cameraPositionUpdate.getTarget().longitude);
            CameraPosition.Builder builder = new CameraPosition.Builder(googleMap.getCameraPosition());
            builder.target(latLng);
            builder.bearing((float) cameraPositionUpdate.getBearing());
            // -1 marks tilt or zoom as unset. The builder then keeps the current camera value,
            // while bearing is always applied.
            if(cameraPositionUpdate.getTilt() != -1){
                builder.tilt((float) cameraPositionUpdate.getTilt());
            }
            if(cameraPositionUpdate.getZoom() != -1){
                builder.zoom((float) cameraPositionUpdate.getZoom());
            }

            // newCameraPosition replaces the whole camera in one step with the merged target,
            // bearing, tilt and zoom.
            aMapCameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        }else if(cameraUpdate instanceof ICameraUpdateFactory.ZoomUpdate){
            ICameraUpdateFactory.ZoomUpdate zoomUpdate = (ICameraUpdateFactory.ZoomUpdate) cameraUpdate;
            // 0: zoom in, 1: zoom out, 2: zoom by, 3: zoom to, 4: zoom by around a point
            if(zoomUpdate.getType() == 2){
                // For type 2 getZoom is a delta and for type 3 an absolute level: from zoom 10,
                // type 2 with 1.5 gives 11.5, while type 3 with 1.5 gives 1.5.
                aMapCameraUpdate = CameraUpdateFactory.zoomBy((float) zoomUpdate.getZoom());
            }else if(zoomUpdate.getType() == 0){
                aMapCameraUpdate = CameraUpdateFactory.zoomIn();
            }else if(zoomUpdate.getType() == 1){
                aMapCameraUpdate = CameraUpdateFactory.zoomOut();
            }else if(zoomUpdate.getType() == 3){
                aMapCameraUpdate = CameraUpdateFactory.zoomTo((float) zoomUpdate.getZoom());
            }else if(zoomUpdate.getType() == 4){
                // Type 4 zooms by the amount around a screen point whose float coordinates are
                // truncated to whole pixels, e.g. (100.8, 40.2) becomes (100, 40).
                aMapCameraUpdate = CameraUpdateFactory.zoomBy((float) zoomUpdate.getZoom(),
                        new Point((int)zoomUpdate.getX(),(int)zoomUpdate.getY()));
            }
        }else if(cameraUpdate instanceof ICameraUpdateFactory.CameraBoundsUpdate){
            ICameraUpdateFactory.CameraBoundsUpdate cameraBoundsUpdate = (ICameraUpdateFactory.CameraBoundsUpdate) cameraUpdate;
            // The bounds builder grows to the smallest box that contains every point from
            // getBounds().toLatLngs().
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(ILatLng latLng : cameraBoundsUpdate.getBounds().toLatLngs()){
                builder.include(new LatLng(latLng.latitude,latLng.longitude));
            }

            // Only the left edge of the padding rectangle is used, as one padding for all four
            // sides: a left of 40 with a top of 10 pads every side by 40 pixels.
            aMapCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),(int)cameraBoundsUpdate.getPaddingRectF().left);
        }

        googleMap.moveCamera(aMapCameraUpdate);
    }

    @Override
    public float getMaxZoom() {
        return googleMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoom() {
        return googleMap.getMinZoomLevel();
    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {

        // The adapter supplies the whole window. getInfoContents returns null, so if the adapter
        // also returns null, Google Maps falls back to its default info window.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){

            @Override
            public View getInfoWindow(Marker aMapMarker) {
                // Looks up the wrapper from addMarker so the adapter sees the object the caller
                // attached; a marker missing from the table gets a fresh wrapper with no object.
                IMarkerDelegate iMarkerDelegate = googleMapMarkerHashMap.get(aMapMarker);
                if(iMarkerDelegate == null){
                    iMarkerDelegate = new GoogleMarker(aMapMarker);
                }
                return adapter.getInfoWindow(iMarkerDelegate);
            }

            @Override
            public View getInfoContents(Marker aMapMarker) {
                return null;
            }
        });
    }

    @Override
    public IMarkerDelegate addMarker(IMarkerOptions m) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(m.getAnchorX(),m.getAnchorY());
        markerOptions.draggable(m.isDraggable());
        // Without an icon the map's default marker image is used; with one, the icon's Bitmap is
        // turned into a BitmapDescriptor.
        if(m.getIcon() != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(m.getIcon().getBitmap()));
        }
        markerOptions.snippet(m.getSnippet());
        markerOptions.title(m.getTitle());
        markerOptions.zIndex(m.getZIndex());
        markerOptions.visible(m.isVisible());
        // getPosition() is dereferenced here, so the options must carry a position.
        markerOptions.position(new LatLng(m.getPosition().latitude, m.getPosition().longitude));

        Marker aMapMarker = googleMap.addMarker(markerOptions);
        IMarkerDelegate marker = new GoogleMarker(aMapMarker);
        // Recording the wrapper lets the marker callbacks below hand back this same instance.
        googleMapMarkerHashMap.put(aMapMarker,marker);
        return marker;
    }

    @Override
    public IPolylineDelegate addPolyline(IPolylineOptions p) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.visible(p.isVisible());
        polylineOptions.zIndex(p.getZIndex());
        // Points are copied in list order, so the line is drawn through them in that order; an
        // empty list gives a polyline with no points.
        for(ILatLng iLatLng : p.getPoints()){
            polylineOptions.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        polylineOptions.color(p.getColor());
        polylineOptions.width(p.getWidth());

        // GooglePolyline receives both the Google polyline and the original ILatLng list.
        return new GooglePolyline(googleMap.addPolyline(polylineOptions),p.getPoints());
    }

    @Override
    public IPolygonDelegate addPolygon(IPolygonOptions p) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.visible(p.isVisible());
        polygonOptions.zIndex(p.getZIndex());
        // Points form the polygon outline in list order.
        for(ILatLng iLatLng : p.getPoints()){
            polygonOptions.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        polygonOptions.strokeColor(p.getStrokeColor());
        polygonOptions.fillColor(p.getFillColor());
        polygonOptions.strokeWidth(p.getStorkeWidth());
        return new GooglePolygon(googleMap.addPolygon(polygonOptions));
    }

    @Override
    public ICircleDelegate addCircle(ICircleOptions p) {
        CircleOptions options = new CircleOptions();
        options.visible(p.isVisible());
        options.zIndex(p.getZIndex());
        options.center(new LatLng(p.getCenter().latitude, p.getCenter().longitude));
        options.strokeColor(p.getStrokeColor());
        options.fillColor(p.getFillColor());
        options.strokeWidth(p.getStorkeWidth());
        // The radius goes to CircleOptions, which measures it in meters.
        options.radius(p.getRadius());

        Circle aMapCircle = googleMap.addCircle(options);
        return new GoogleMapCircle(aMapCircle);
    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener) {
        // The target, zoom and bearing are forwarded, and tilt is dropped. The listener
        // is dereferenced on every camera change.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                ILatLng latLng = new ILatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);

                onCameraChangeListener.onCameraChanged(latLng,cameraPosition.zoom, cameraPosition.bearing);
            }
        });
    }

    @Override
    public void setOnMapLoadedListener(final OnMapLoadedListener onMapLoadedListener) {
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                onMapLoadedListener.onMapLoaded();
            }
        });
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {

        // A null listener clears the Google callback instead of installing a wrapper around null.
        if(listener == null){
            googleMap.setOnInfoWindowClickListener(null);
        }else {
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker aMapMarker) {
                    // Same table lookup as the info window adapter, so the click reports the
                    // wrapper that addMarker returned.
                    IMarkerDelegate iMarkerDelegate = googleMapMarkerHashMap.get(aMapMarker);
                    if (iMarkerDelegate == null) {
                        iMarkerDelegate = new GoogleMarker(aMapMarker);
                    }

                    listener.onInfoWindowClick(iMarkerDelegate);
                }
            });
        }
    }

    @Override
    public void setOnMarkerClickListener(final OnMapMarkerClickListener listener) {

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker aMapMarker) {

                // A marker not added through addMarker gets a new, unstored wrapper on each click,
                // so two clicks yield different objects.
                IMarkerDelegate iMarkerDelegate = googleMapMarkerHashMap.get(aMapMarker);
                if(iMarkerDelegate == null){
                    iMarkerDelegate = new GoogleMarker(aMapMarker);
                }

                // The listener's boolean goes back to the map: true marks the click as consumed,
                // which in Google Maps stops the default centering on the marker and showing of
                // its info window.
                return listener.onMapMarkerClick(iMarkerDelegate);
            }
        });
    }

    @Override
    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {

        // All three drag stages resolve the marker through the same table, so start, drag and end
        // see one wrapper for a marker added with addMarker.
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker aMapMarker) {
                IMarkerDelegate iMarkerDelegate = googleMapMarkerHashMap.get(aMapMarker);
                if(iMarkerDelegate == null){
                    iMarkerDelegate = new GoogleMarker(aMapMarker);
                }
                listener.onMarkerDragStart(iMarkerDelegate);
            }

            @Override
            public void onMarkerDrag(Marker aMapMarker) {
                IMarkerDelegate iMarkerDelegate = googleMapMarkerHashMap.get(aMapMarker);
                if(iMarkerDelegate == null){
                    iMarkerDelegate = new GoogleMarker(aMapMarker);
                }
                listener.onMarkerDrag(iMarkerDelegate);
            }

            @Override
            public void onMarkerDragEnd(Marker aMapMarker) {
                IMarkerDelegate iMarkerDelegate = googleMapMarkerHashMap.get(aMapMarker);
                if(iMarkerDelegate == null){
                    iMarkerDelegate = new GoogleMarker(aMapMarker);
                }
                listener.onMarkerDragEnd(iMarkerDelegate);
            }
        });
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener listener) {

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Map clicks and long clicks pass on only the tapped coordinate, converted to
                // ILatLng.
                listener.onMapClick(new ILatLng(latLng.latitude,latLng.longitude));
            }
        });
    }

    @Override
    public void getSnapshot(final OnSnapshotReadyListener listener) {
        // The snapshot is delivered asynchronously, and the map's Bitmap is passed to the listener
        // unchanged.
        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback(){

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                listener.onSnapshotReady(bitmap);
            }
        });
    }

    @Override
    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                listener.onMapLongClick(new ILatLng(latLng.latitude, latLng.longitude));
            }
        });
    }
}
