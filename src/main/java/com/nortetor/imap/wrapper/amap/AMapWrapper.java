/*
 * Adapts the AMap SDK to the map-neutral IMapDelegate interface, so callers work only with the
 * library's own I-prefixed types. Each call converts the neutral options, positions or updates
 * into AMap objects, forwards them to the wrapped map and wraps the AMap results in AMap-specific
 * delegates. Listener setters register anonymous AMap listeners that convert AMap markers and
 * coordinates back into delegates and ILatLng values before calling the neutral callback. Apart
 * from the map itself, the class also keeps the most recently added polyline and an OpenGL vertex
 * buffer built from its points.
 */
package com.nortetor.imap.wrapper.amap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Wrapper for {@link com.amap.api.maps.AMap}.
 */
public class AMapWrapper implements IMapDelegate {

    /**
     * The AMap instance every call forwards to; it is set once in the constructor and never
     * replaced.
     */
    private AMap aMap;

    /**
     * Created lazily by getUiSettings, so it stays null until the first request.
     */
    private AMapUiSetting aMapUiSetting;
    private AMapProjection aMapProjection;

    /**
     * Lookup from AMap markers to their delegates, read by every marker callback. When a marker
     * has no entry, the callbacks wrap it in a fresh AMapMarker instead, so they never pass null
     * to the neutral listener.
     */
    private HashMap<Marker, IMarkerDelegate> aMapMarkerHashMap = new HashMap<>();

    /**
     * The constructor requires a non-null map, because it dereferences amap immediately to obtain
     * the projection.
     */
    public AMapWrapper(AMap amap) {
        this.aMap = amap;

        // The projection wrapper is built once here from the map's projection and reused by
        // getProjection.
        aMapProjection = new AMapProjection(amap.getProjection());
    }

    @Override
    public void setMapType(MapType mapType) {
        // Only the normal and satellite types are translated; any other MapType value leaves the
        // current AMap type unchanged.
        if (mapType == MapType.MAP_TYPE_NORMAL) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else if (mapType == MapType.MAP_TYPE_SATELLITE) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        // The UI settings wrapper is created on the first call and cached, so later calls return
        // the same delegate.
        if (aMapUiSetting == null) {
            aMapUiSetting = new AMapUiSetting(aMap.getUiSettings());
        }
        return aMapUiSetting;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return aMapProjection;
    }

    @Override
    public float getScalePerPixel() {
        return aMap.getScalePerPixel();
    }

    @Override
    public ICameraPosition getCameraPosition() {
        // AMap's camera position is rebuilt field by field into the neutral type; the target is
        // copied into a new ILatLng.
        CameraPosition amapCameraPosition = aMap.getCameraPosition();

        ICameraPosition.Builder builder = new ICameraPosition.Builder();
        builder.bearing(amapCameraPosition.bearing);
        builder.target(new ILatLng(amapCameraPosition.target.latitude, amapCameraPosition.target.longitude));
        builder.tilt(amapCameraPosition.tilt);
        builder.zoom(amapCameraPosition.zoom);
        return builder.build();
    }

    @Override
    public void moveCamera(ICameraUpdate cameraUpdate) {

        // Stays null when the update matches none of the three handled update classes, or when a
        // ZoomUpdate has a type outside 0 to 4.
        CameraUpdate aMapCameraUpdate = null;
        if (cameraUpdate instanceof ICameraUpdateFactory.CameraPositionUpdate) {
            ICameraUpdateFactory.CameraPositionUpdate cameraPositionUpdate = (ICameraUpdateFactory.CameraPositionUpdate) cameraUpdate;
            // The neutral bearing, tilt and zoom are narrowed to float because AMap's builder
            // takes floats.
            LatLng latLng = new LatLng(cameraPositionUpdate.getTarget().latitude, cameraPositionUpdate.getTarget().longitude);
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.bearing((float) cameraPositionUpdate.getBearing());
            builder.tilt((float) cameraPositionUpdate.getTilt());
            builder.zoom((float) cameraPositionUpdate.getZoom());
            aMapCameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        } else if (cameraUpdate instanceof ICameraUpdateFactory.ZoomUpdate) {
            ICameraUpdateFactory.ZoomUpdate zoomUpdate = (ICameraUpdateFactory.ZoomUpdate) cameraUpdate;
            // type: 0 zoom in, 1 zoom out, 2 zoom by, 3 zoom to, 4 zoom by around a screen point
            if (zoomUpdate.getType() == 2) {
                aMapCameraUpdate = CameraUpdateFactory.zoomBy((float) zoomUpdate.getZoom());
            } else if (zoomUpdate.getType() == 0) {
                aMapCameraUpdate = CameraUpdateFactory.zoomIn();
            } else if (zoomUpdate.getType() == 1) {
                aMapCameraUpdate = CameraUpdateFactory.zoomOut();
            } else if (zoomUpdate.getType() == 3) {
                aMapCameraUpdate = CameraUpdateFactory.zoomTo((float) zoomUpdate.getZoom());
            } else if (zoomUpdate.getType() == 4) {
                // The screen point is truncated, not rounded, by the int casts; for example x =
                // 120.7 and y = 45.2 become Point(120, 45).
                aMapCameraUpdate = CameraUpdateFactory.zoomBy((float) zoomUpdate.getZoom(), new Point((int) zoomUpdate.getX(), (int) zoomUpdate.getY()));
            }
        } else if (cameraUpdate instanceof ICameraUpdateFactory.CameraBoundsUpdate) {
            ICameraUpdateFactory.CameraBoundsUpdate cameraBoundsUpdate = (ICameraUpdateFactory.CameraBoundsUpdate) cameraUpdate;
            // Every point from the neutral bounds is added, so the resulting LatLngBounds is the
            // smallest box that covers them all.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ILatLng latLng : cameraBoundsUpdate.getBounds().toLatLngs()) {
                builder.include(new LatLng(latLng.latitude, latLng.longitude));
            }
            // Only the left edge of the padding rectangle is used as a uniform pixel padding,
            // truncated to int; for example a RectF left of 32.9 gives 32 pixels on all sides.
            aMapCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), (int) cameraBoundsUpdate.getPaddingRectF().left);
        }
        aMap.moveCamera(aMapCameraUpdate);
    }

    /**
     * The polyline returned by the most recent addPolyline call; each call replaces it, so
     * calPolylinePoint works only on the latest line.
     */
    private Polyline mPolyline;
    /**
     * Flat array of x, y, z triples in OpenGL coordinates, three floats per polyline point.
     */
    private float[] vertexs;
    private FloatBuffer vertexBuffer;

    /**
     * Must run after addPolyline has set mPolyline, otherwise the first line throws a
     * NullPointerException. The point list is read several times, so the polyline is assumed not
     * to change during the call.
     */
    public void calPolylinePoint() {
        PointF[] polyPoints = new PointF[mPolyline.getPoints().size()];
        vertexs = new float[mPolyline.getPoints().size() * 3];
        int i = 0;
        for (LatLng point : mPolyline.getPoints()) {
            // Each geographic point is projected into AMap's OpenGL coordinate space; z is then
            // fixed at 0 so the line lies flat on the map plane.
            polyPoints[i] = aMap.getProjection().toOpenGLLocation(point);
            vertexs[i * 3] = polyPoints[i].x;
            vertexs[i * 3 + 1] = polyPoints[i].y;
            vertexs[i * 3 + 2] = 0;
            i++;
        }
        for (int j = 0; j < vertexs.length; j++) {
            Log.d("opengl", "vertexs[" + j + "]: " + vertexs[j]);
        }
        // The vertices are copied into a direct buffer, because OpenGL reads client-side arrays
        // from native memory rather than from the Java heap.
        vertexBuffer = makeFloatBuffer(vertexs);
    }

    /**
     * Allocates four bytes per float; for example a three-point line has nine floats and needs a
     * 36-byte buffer.
     */
    private FloatBuffer makeFloatBuffer(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        // Native byte order is needed so the GL driver reads the floats correctly on the device's
        // architecture.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        // The position is reset to 0 after put, because put leaves it at the end and GL would
        // otherwise start reading past the data.
        fb.position(0);
        return fb;
    }

    /**
     * The blending and vertex-array state enabled at the start is disabled again at the end, so
     * other GL drawing is not affected. pointSize is the number of vertices to draw, so it must
     * not exceed the vertex count held in the buffer.
     */
    private void drawPolyline(GL10 gl, int color, FloatBuffer lineVertexBuffer,
                              float lineWidth, int pointSize) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Standard alpha blending, so a translucent color mixes with the map beneath the line.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Each 0 to 255 ARGB channel is scaled to the 0 to 1 range that glColor4f expects; for
        // example 0x80FF0000 gives alpha 128/255 ≈ 0.502, red 1, green 0 and blue 0.
        float linecolora = Color.alpha(color) / 255f;
        float linecolorr = Color.red(color) / 255f;
        float linecolorg = Color.green(color) / 255f;
        float linecolorb = Color.blue(color) / 255f;
        // Three floats per vertex with stride 0 (tightly packed), which matches the layout that
        // calPolylinePoint writes.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lineVertexBuffer);
        gl.glColor4f(linecolorr, linecolorg, linecolorb, linecolora);
        gl.glLineWidth(lineWidth);
        // GL_LINE_STRIP joins consecutive vertices, so n points draw n - 1 segments.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pointSize);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    public float getMaxZoom() {
        return aMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoom() {
        return aMap.getMinZoomLevel();
    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        // Only the whole-window callback is forwarded to the neutral adapter; getInfoContents
        // always returns null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                IMarkerDelegate iMarkerDelegate = aMapMarkerHashMap.get(marker);
                if (iMarkerDelegate == null) {
                    iMarkerDelegate = new AMapMarker(marker);
                }
                return adapter.getInfoWindow(iMarkerDelegate);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    @Override
    public IMarkerDelegate addMarker(IMarkerOptions markerOptions) {
        MarkerOptions ops = new MarkerOptions();
        ops.anchor(markerOptions.getAnchorX(), markerOptions.getAnchorY());
        ops.draggable(markerOptions.isDraggable());
        // The icon is set only when one is given; otherwise AMap uses its own default marker icon.
        if (markerOptions.getIcon() != null) {
            ops.icon(BitmapDescriptorFactory.fromBitmap(markerOptions.getIcon().getBitmap()));
        }
        ops.snippet(markerOptions.getSnippet());
        ops.title(markerOptions.getTitle());
        ops.visible(markerOptions.isVisible());
        ops.zIndex(markerOptions.getZIndex());
        ops.position(new LatLng(markerOptions.getPosition().latitude, markerOptions.getPosition().longitude));

        // The new marker is wrapped and returned, but it is not added to aMapMarkerHashMap, so
        // later callbacks for it wrap it in a separate AMapMarker.
        Marker aMapMarker = aMap.addMarker(ops);
        IMarkerDelegate marker = new AMapMarker(aMapMarker);
        return marker;
    }

    @Override
    public IPolylineDelegate addPolyline(IPolylineOptions ipolylineOptions) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.visible(ipolylineOptions.isVisible());
        polylineOptions.zIndex(ipolylineOptions.getZIndex());
        for (ILatLng latLng : ipolylineOptions.getPoints()) {
            polylineOptions.add(new LatLng(latLng.latitude, latLng.longitude));
        }
        polylineOptions.color(ipolylineOptions.getColor());
        polylineOptions.width(ipolylineOptions.getWidth());
        polylineOptions.setDottedLine(ipolylineOptions.isDottedLine());
        // The added polyline is also kept in mPolyline, replacing any earlier one, so that
        // calPolylinePoint can read its points.
        mPolyline = aMap.addPolyline(polylineOptions);
        // The neutral point list is passed on together with the AMap polyline.
        return new AMapPolyline(mPolyline, ipolylineOptions.getPoints());
    }

    @Override
    public IPolygonDelegate addPolygon(IPolygonOptions polygonOptions) {
        // The points keep their order because AMap connects them in sequence to form the polygon
        // outline.
        PolygonOptions polylineOptions = new PolygonOptions();
        polylineOptions.visible(polygonOptions.isVisible());
        polylineOptions.zIndex(polygonOptions.getZIndex());
        for (ILatLng latLng : polygonOptions.getPoints()) {
            polylineOptions.add(new LatLng(latLng.latitude, latLng.longitude));
        }
        polylineOptions.strokeColor(polygonOptions.getStrokeColor());
        polylineOptions.fillColor(polygonOptions.getFillColor());
        polylineOptions.strokeWidth(polygonOptions.getStorkeWidth());
        return new AMapPolygon(aMap.addPolygon(polylineOptions));
    }

    @Override
    public ICircleDelegate addCircle(ICircleOptions circleOptions) {
        CircleOptions amapCircleOptions = new CircleOptions();
        amapCircleOptions.visible(circleOptions.isVisible());
        amapCircleOptions.zIndex(circleOptions.getZIndex());
        // The radius is passed through unchanged, so it uses whatever unit AMap's CircleOptions
        // expects.
        amapCircleOptions.center(new LatLng(circleOptions.getCenter().latitude, circleOptions.getCenter().longitude));
        amapCircleOptions.strokeColor(circleOptions.getStrokeColor());
        amapCircleOptions.fillColor(circleOptions.getFillColor());
        amapCircleOptions.strokeWidth(circleOptions.getStorkeWidth());
        amapCircleOptions.radius(circleOptions.getRadius());
        return new AMapCircle(aMap.addCircle(amapCircleOptions));
    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener) {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The target is copied into a new ILatLng on every camera change.
                ILatLng latLng = new ILatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // The target, zoom and bearing are forwarded; tilt is dropped.
                onCameraChangeListener.onCameraChanged(latLng, cameraPosition.zoom, cameraPosition.bearing);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The end of a camera movement is forwarded the same way as each change, with the
                // target, zoom and bearing.
                ILatLng latLng = new ILatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                onCameraChangeListener.onCameraChangedFinish(latLng, cameraPosition.zoom, cameraPosition.bearing);
            }
        });
    }

    @Override
    public void setOnMapLoadedListener(final OnMapLoadedListener onMapLoadedListener) {
        // Registering replaces any load listener set earlier on the map; the neutral listener is
        // called with no arguments.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                onMapLoadedListener.onMapLoaded();
            }
        });
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The same lookup-or-wrap step as the other marker callbacks, so the listener
                // always receives a non-null delegate.
                IMarkerDelegate iMarkerDelegate = aMapMarkerHashMap.get(marker);
                if (iMarkerDelegate == null) {
                    iMarkerDelegate = new AMapMarker(marker);
                }
                listener.onInfoWindowClick(iMarkerDelegate);
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final OnMapMarkerClickListener listener) {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                IMarkerDelegate iMarkerDelegate = aMapMarkerHashMap.get(marker);
                if (iMarkerDelegate == null) {
                    iMarkerDelegate = new AMapMarker(marker);
                }
                // The neutral listener's boolean is returned to AMap unchanged, so that listener
                // decides whether the click counts as handled.
                return listener.onMapMarkerClick(iMarkerDelegate);
            }
        });
    }

    @Override
    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        // Start, move and end each resolve the delegate on their own, so each event may carry a
        // different wrapper object for the same marker.
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                IMarkerDelegate iMarkerDelegate = aMapMarkerHashMap.get(marker);
                if (iMarkerDelegate == null) {
                    iMarkerDelegate = new AMapMarker(marker);
                }
                listener.onMarkerDragStart(iMarkerDelegate);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                IMarkerDelegate iMarkerDelegate = aMapMarkerHashMap.get(marker);
                if (iMarkerDelegate == null) {
                    iMarkerDelegate = new AMapMarker(marker);
                }
                listener.onMarkerDrag(iMarkerDelegate);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                IMarkerDelegate iMarkerDelegate = aMapMarkerHashMap.get(marker);
                if (iMarkerDelegate == null) {
                    iMarkerDelegate = new AMapMarker(marker);
                }
                listener.onMarkerDragEnd(iMarkerDelegate);
            }
        });
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener listener) {
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped position is copied into a new ILatLng before it reaches the neutral
                // listener.
                listener.onMapClick(new ILatLng(latLng.latitude, latLng.longitude));
            }
        });
    }

    @Override
    public void getSnapshot(final OnSnapshotReadyListener listener) {
        // The screenshot is delivered asynchronously through the listener rather than returned
        // from this method.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                listener.onSnapshotReady(bitmap);
            }

            // Only the single-argument callback reaches the listener; this overload's bitmap and
            // status are not forwarded.
            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    @Override
    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The long-pressed position is converted to an ILatLng the same way as a normal
                // click.
                listener.onMapLongClick(new ILatLng(latLng.latitude, latLng.longitude));
            }
        });
    }
}
