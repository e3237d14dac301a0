/*
 * Adapts a Mapbox map and its view to the IMapDelegate interface, turning the library-neutral
 * model types (ILatLng, option objects, camera updates) into Mapbox calls and wrapping the objects
 * Mapbox returns. Markers and circles are both drawn as MarkerViews and tracked in two maps keyed
 * by the Mapbox Marker; the click, long-click, info-window and camera callbacks look up those maps
 * to hand back the matching wrapper. The constructor installs callbacks that read listener fields,
 * and several setters only fill those fields, so such listeners can be set at any time after
 * construction. Dragging is two-step: a long click stores a draggable marker in canDragMarker, and
 * later touches on the map view go to it until the finger lifts.
 */
package com.nortetor.imap_mapbox;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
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
import com.nortetor.imap.core.listener.OnMapMarkerLongClickListener;
import com.nortetor.imap.core.listener.OnMapOverlayClickListener;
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
import com.nortetor.imap.model.MapImpType;
import com.nortetor.imap.model.MapType;
import com.nortetor.imap.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the Mapbox map plus all wrapper-side state; the wrapper objects it creates (MapboxMarker,
 * MapboxCircle) receive this instance so they can reach the map and view.
 */
public class MapboxWrapper implements IMapDelegate {
    private MapboxMap mapboxMap;
    private MapView mapView;
    /**
     * Camera position from the previous camera-change callback; null until the first callback, so
     * circles are not rebuilt on that first event.
     */
    private CameraPosition mLastCameraPosition;
    /**
     * Created lazily by getUiSettings and then reused, so every caller shares one settings
     * wrapper.
     */
    private MapboxUiSetting aMapUiSetting;

    /**
     * Maps each MarkerView added through addMarker or addMarkers to its wrapper; the click,
     * long-click, info-window and z-order code only know about markers listed here.
     */
    private HashMap<Marker, MapboxMarker> aMapMarkerHashMap = new HashMap<>();
    /**
     * Maps each MarkerView that draws a circle to its wrapper, so zoom changes can rebuild circle
     * bitmaps and marker clicks can be reported as overlay clicks.
     */
    private HashMap<Marker, MapboxCircle> circleHashMap = new HashMap<>();

    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMapMarkerClickListener onMapMarkerClickListener;
    private OnMapMarkerLongClickListener onMapMarkerLongClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnMapOverlayClickListener mOnMapOverlayClickListener;

    /**
     * Marker chosen for dragging by the last long click; set only in the long-click callback and
     * cleared on ACTION_UP or ACTION_CANCEL.
     */
    private MapboxMarker canDragMarker;
    private MapBoxProjection mapProjection;
    /**
     * Language code used to pick the style asset and the coordinate system; null until setLanguage
     * or setMapType supplies it.
     */
    private String language;

    public MapboxWrapper(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;

        // Runs before the pre-draw observer is replaced below, so marker views get one position
        // update with the library's own handling.
        mapboxMap.getMarkerViewManager().update();
        // Hides the Mapbox logo and attribution and turns off the built-in location layer and its
        // source.
        mapboxMap.getUiSettings().setLogoEnabled(false);
        mapboxMap.getUiSettings().setAttributionEnabled(false);
        mapboxMap.setMyLocationEnabled(false);
        mapboxMap.setLocationSource(null);

        mapProjection = new MapBoxProjection(mapboxMap.getProjection());

        try {
            /*替换内部的预绘制监听：只更新一次标记位置后即移除自身*/
            final Field observerField = mapboxMap.getMarkerViewManager().getClass().getDeclaredField("markerViewPreDrawObserver");
            observerField.setAccessible(true);
            // Returning false from onPreDraw cancels the current draw pass; because the listener
            // removes itself first, it only repositions marker views once rather than on every
            // frame.
            observerField.set(mapboxMap.getMarkerViewManager(), new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mapboxMap.getMarkerViewManager().getMarkerViewContainer().getViewTreeObserver()
                            .removeOnPreDrawListener(this);
                    mapboxMap.getMarkerViewManager().updateMarkerViewsPosition();
                    return false;
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is consumed only while a drag is active, so the map does not pan under
                // a dragged marker; otherwise the event falls through to normal map gestures.
                boolean isTouched = false;
                // Clearing happens before the drag check, so the ACTION_UP or ACTION_CANCEL event
                // itself is not passed to drag and ends the drag.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    canDragMarker = null;
                }

                if (canDragMarker != null) {
                    canDragMarker.drag(v, event, onMarkerDragListener);
                    isTouched = true;
                }
                return isTouched;
            }
        });

        mapboxMap.setOnMapLongClickListener(new MapboxMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(@NonNull LatLng point) {
                // The plain map long-click listener fires first, then every tracked marker is
                // tested, so one long click can notify both listeners.
                if (onMapLongClickListener != null) {
                    onMapLongClickListener.onMapLongClick(new ILatLng(point.getLatitude(), point.getLongitude()));
                }
                for (Map.Entry<Marker, MapboxMarker> entry : aMapMarkerHashMap.entrySet()) {
                    // Each marker is checked in HashMap order; if several markers accept the drag
                    // at this point, the last one visited becomes canDragMarker.
                    if (entry.getValue().canDrag(point)) {
                        canDragMarker = entry.getValue();
                    }
                    // Long-click notification is sent for every marker hit at the point, not only
                    // the first one.
                    if (entry.getValue().islickOn(point) && onMapMarkerLongClickListener != null) {
                        onMapMarkerLongClickListener.onMapMarkerLongClick(entry.getValue());
                    }
                }
            }
        });

        mapboxMap.setOnCameraChangeListener(new MapboxMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Circle bitmaps are sized in pixels from metres, so they only need rebuilding
                // when zoom changes; pans and rotations with the same zoom skip this loop.
                if (mLastCameraPosition != null && mLastCameraPosition.zoom != cameraPosition.zoom) {
                    for (Map.Entry<Marker, MapboxCircle> entry : circleHashMap.entrySet()) {
                        MapboxCircle circleMarkerView = entry.getValue();
                        circleMarkerView.updateCircle();
                    }
                }

                // Views are raised in ascending z-index order, so the marker with the highest
                // z-index is brought to front last and ends up on top; for z-indices 1, 5, 3 the
                // order is 1, 3, 5.
                List<Map.Entry<Marker, MapboxMarker>> list = getSortZIndexMarkerList();
                for (Map.Entry<Marker, MapboxMarker> entry : list) {
                    // The cast holds because every key in the marker map comes from addMarker or
                    // addMarkerViews, which return MarkerView; a view can be null when the marker
                    // is not currently displayed.
                    View view = mapboxMap.getMarkerViewManager().getView((MarkerView) entry.getKey());
                    if (view != null) {
                        view.bringToFront();
                    }
                }

                // Null checks guard the target because the position object comes from the library;
                // the last position is stored regardless so the next zoom comparison works.
                if (onCameraChangeListener != null && cameraPosition != null && cameraPosition.target != null) {
                    ILatLng latlng = new ILatLng(cameraPosition.target.getLatitude(), cameraPosition.target.getLongitude());
                    onCameraChangeListener.onCameraChanged(latlng, (float) cameraPosition.zoom, cameraPosition.bearing);
                }
                mLastCameraPosition = cameraPosition;
            }
        });
        mapboxMap.getMarkerViewManager().setOnMarkerViewClickListener(new MapboxMap.OnMarkerViewClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker, @NonNull View view,
                                         @NonNull MapboxMap.MarkerViewAdapter adapter) {
                IMarkerDelegate amapmaker = aMapMarkerHashMap.get(marker);
                ICircleDelegate circle = circleHashMap.get(marker);
                // A tracked marker takes priority; only a marker that is not in the marker map but
                // is in the circle map is reported as an overlay click, and returning false leaves
                // the library to apply its default handling.
                if (amapmaker != null && onMapMarkerClickListener != null) {
                    return onMapMarkerClickListener.onMapMarkerClick(amapmaker);
                } else if (circle != null && mOnMapOverlayClickListener != null) {
                    return mOnMapOverlayClickListener.onMapOverlayClick(circle);
                }
                return false;
            }
        });
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Returns the live map, not a copy, so wrappers and callers that change it affect what the
     * callbacks see.
     */
    public HashMap<Marker, MapboxMarker> getMapMarkerHashMap() {
        return aMapMarkerHashMap;
    }

    public HashMap<Marker, MapboxCircle> getCircleHashMap() {
        return circleHashMap;
    }

    @Override
    public MapImpType getMapImpType() {
        return MapImpType.MAP_IMP_TYPE_MAPBOX;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * 只能在setMapType之前调用
     *
     * @param language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setMapType(MapType type) {
        // Falls back to the language of the view's current locale when none was set, so
        // setLanguage must come before this call to take effect.
        if (TextUtils.isEmpty(language)) {
            Locale locale = mapView.getContext().getResources().getConfiguration().locale;
            language = locale.getLanguage();
        }

        if (type == MapType.MAP_TYPE_NORMAL) {
            String strUrl = "asset://google-street-en.json";
            // Any language code ending in "zh" selects the Chinese style asset; every other code,
            // including an empty one from the locale, uses the English asset.
            if (language.endsWith("zh")) {
                strUrl = "asset://google-street-zh.json";
            }
            mapboxMap.setStyle(strUrl, new MapboxMap.OnStyleLoadedListener() {
                @Override
                public void onStyleLoaded(String mapStyle) {
                    // isLoaded is set after the first style load, so switching map types later
                    // does not fire onMapLoaded again.
                    if (!isLoaded && onMapLoadedListener != null)
                        onMapLoadedListener.onMapLoaded();
                    isLoaded = true;
                }
            });
        } else if (type == MapType.MAP_TYPE_SATELLITE) {
            String strUrl = "asset://google-satellite-en.json";
            if (language.endsWith("zh")) {
                strUrl = "asset://google-satellite-zh.json";
            }
            mapboxMap.setStyle(strUrl, new MapboxMap.OnStyleLoadedListener() {
                @Override
                public void onStyleLoaded(String mapStyle) {
                    if (!isLoaded && onMapLoadedListener != null)
                        onMapLoadedListener.onMapLoaded();
                    isLoaded = true;
                }
            });
        }
    }

    @Override
    public int getCoordinateSystem() {
        /*中文返回1，其他返回2*/
        return language.endsWith("zh") ? 1 : 2;
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        // Creates the settings wrapper on first use around the map's own UiSettings.
        if (aMapUiSetting == null) {
            aMapUiSetting = new MapboxUiSetting(mapboxMap.getUiSettings());
        }
        return aMapUiSetting;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return mapProjection;
    }

    public double getScalePerPixel(double latitude) {
        // Mapbox metres per pixel at the latitude divided by the pixel size of one dip; for
        // example, 10 metres per pixel with dip2px returning 2 gives 5.
        double unit = mapboxMap.getProjection().getMetersPerPixelAtLatitude(latitude) / ViewUtils.dip2px(mapView.getContext(), 1.0f);
        return unit;
    }

    @Override
    public float getScalePerPixel() {
        // Uses the latitude of the current camera target because metres per pixel vary with
        // latitude.
        double latitude = mapboxMap.getCameraPosition().target.getLatitude();
        return (float) getScalePerPixel(latitude);
    }

    @Override
    public ICameraPosition getCameraPosition() {
        // Copies bearing, target, tilt and zoom into the neutral ICameraPosition, converting the
        // Mapbox LatLng into an ILatLng.
        CameraPosition amapCameraPosition = mapboxMap.getCameraPosition();
        ICameraPosition.Builder builder = new ICameraPosition.Builder();
        builder.bearing(amapCameraPosition.bearing);
        builder.target(new ILatLng(amapCameraPosition.target.getLatitude(), amapCameraPosition.target.getLongitude()));
        builder.tilt(amapCameraPosition.tilt);
        builder.zoom(amapCameraPosition.zoom);
        return builder.build();
    }


    @Override
    public void moveCamera(ICameraUpdate update) {
        try {
            CameraUpdate cameraUpdate = getCameraUpdateImpl(update);
            // Any exception from building or applying the update is printed and swallowed, so a
            // failed move leaves the camera where it was.
            mapboxMap.moveCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the update is of an unhandled class, when a zoom update has a type outside
     * 0 to 4, or when building the update throws; the exception is printed, not rethrown.
     */
    private CameraUpdate getCameraUpdateImpl(ICameraUpdate update) {
        CameraUpdate cameraUpdate = null;
        try {
            if (update instanceof ICameraUpdateFactory.CameraPositionUpdate) { // 如位置变化
                ICameraUpdateFactory.CameraPositionUpdate temp = ((ICameraUpdateFactory.CameraPositionUpdate) update);

                LatLng latlng = new LatLng(temp.getTarget().latitude, temp.getTarget().longitude);

                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latlng);
                builder.bearing((float) temp.getBearing());
                builder.tilt((float) temp.getTilt());
                builder.zoom((float) temp.getZoom());

                cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
            } else if (update instanceof ICameraUpdateFactory.ZoomUpdate) { // 如缩放变化
                ICameraUpdateFactory.ZoomUpdate temp = ((ICameraUpdateFactory.ZoomUpdate) update);
                // Zoom type codes as mapped here: 0 zoom in one step, 1 zoom out one step, 2 zoom
                // by a relative amount, 3 zoom to an absolute level, 4 zoom by an amount around
                // the screen point (x, y) truncated to whole pixels.
                if (temp.getType() == 2) {
                    cameraUpdate = CameraUpdateFactory.zoomBy((float) temp.getZoom());
                } else if (temp.getType() == 0) {
                    cameraUpdate = CameraUpdateFactory.zoomIn();
                } else if (temp.getType() == 1) {
                    cameraUpdate = CameraUpdateFactory.zoomOut();
                } else if (temp.getType() == 3) {
                    cameraUpdate = CameraUpdateFactory.zoomTo((float) temp.getZoom());
                } else if (temp.getType() == 4) {
                    cameraUpdate = CameraUpdateFactory.zoomBy((float) temp.getZoom(), new Point((int) temp.getX(), (int) temp.getY()));
                }
            } else if (update instanceof ICameraUpdateFactory.CameraBoundsUpdate) {
                ICameraUpdateFactory.CameraBoundsUpdate temp = ((ICameraUpdateFactory.CameraBoundsUpdate) update);
                // The bounds are rebuilt from the points of the given bounds so that Mapbox fits
                // the camera around all of them.
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                List<ILatLng> latLngList = temp.getBounds().toLatLngs();
                for (ILatLng latlng : latLngList) {
                    boundsBuilder.include(new LatLng(latlng.latitude, latlng.longitude));
                }
                // Only the left value of the padding rectangle is used, and it is applied as the
                // padding for the fitted bounds, truncated to an int.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) temp.getPaddingRectF().left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraUpdate;
    }

    @Override
    public void animateCamera(ICameraUpdate update) {
        try {
            CameraUpdate cameraUpdate = getCameraUpdateImpl(update);
            mapboxMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void animateCamera(ICameraUpdate update, long duration) {
        try {
            CameraUpdate cameraUpdate = getCameraUpdateImpl(update);
            // The duration is narrowed from long to int because the Mapbox overload takes an int.
            mapboxMap.animateCamera(cameraUpdate, (int) duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public float getMaxZoom() {
        return (float) mapboxMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoom() {
        return (float) mapboxMap.getMinZoomLevel();
    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        // Replaces any earlier adapter; markers not in the marker map get a fresh wrapper each
        // time, which is not stored, so per-marker state set on it is not kept.
        mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                IMarkerDelegate amapmaker = aMapMarkerHashMap.get(marker);
                if (amapmaker == null) {
                    amapmaker = new MapboxMarker(marker, MapboxWrapper.this);
                }
                return adapter.getInfoWindow(amapmaker);
            }
        });
    }

    /**
     * Shared by both style-load callbacks in setMapType to fire the loaded listener at most once.
     */
    private boolean isLoaded = false;


    @Override
    public IMarkerDelegate addMarker(IMarkerOptions options) {
        final MarkerViewOptions markerOptions = new MarkerViewOptions();
        // Copies anchor, info-window anchor, icon, text, visibility and position; without an icon
        // the library's default marker image is used.
        markerOptions.anchor(options.getAnchorX(), options.getAnchorY());
        markerOptions.infoWindowAnchor(options.getInfoWindowAnchorU(), options.getInfoWindowAnchorV());
        if (options.getIcon() != null) {
            IconFactory mapIconFactory = IconFactory.getInstance(mapView.getContext());
            markerOptions.icon(mapIconFactory.fromBitmap(options.getIcon().getBitmap()));
        }
        markerOptions.snippet(options.getSnippet());
        markerOptions.title(options.getTitle());
        markerOptions.visible(options.isVisible());
        markerOptions.position(new LatLng(options.getPosition().latitude, options.getPosition().longitude));

        MarkerView amapmarker = mapboxMap.addMarker(markerOptions);
        // Asks the manager to refresh marker views in the visible region so the new view appears
        // without waiting for a camera change.
        mapboxMap.getMarkerViewManager().invalidateViewMarkersInVisibleRegion();
        MapboxMarker mapboxMarker = new MapboxMarker(amapmarker, MapboxWrapper.this);
        // Z-index is truncated to an int and kept on the wrapper; it only affects stacking when
        // the camera-change callback re-sorts the views.
        mapboxMarker.setZIndex((int) (options.getZIndex()));
        mapboxMarker.setDraggable(options.isDraggable());
        mapboxMarker.setObject(options.getObject());
        aMapMarkerHashMap.put(amapmarker, mapboxMarker);

        return mapboxMarker;
    }

    @Override
    public List<IMarkerDelegate> addMarkers(List<IMarkerOptions> options) {
        // Unlike addMarker, the batch path does not set the info-window anchor and does not
        // invalidate the visible markers afterwards.
        List<MarkerViewOptions> list = new ArrayList<>();

        for (IMarkerOptions option : options) {
            MarkerViewOptions markerOptions = new MarkerViewOptions();
            markerOptions.anchor(option.getAnchorX(), option.getAnchorY());
            if (option.getIcon() != null) {
                IconFactory mapIconFactory = IconFactory.getInstance(mapView.getContext());
                markerOptions.icon(mapIconFactory.fromBitmap(option.getIcon().getBitmap()));
            }
            markerOptions.snippet(option.getSnippet());
            markerOptions.title(option.getTitle());
            markerOptions.visible(option.isVisible());
            markerOptions.position(new LatLng(option.getPosition().latitude, option.getPosition().longitude));

            list.add(markerOptions);
        }

        List<MarkerView> amapmarkers = mapboxMap.addMarkerViews(list);
        List<IMarkerDelegate> markers = new ArrayList<>();
        int i = 0;
        // Pairs each returned view with the options at the same index, relying on addMarkerViews
        // returning views in the order of the input list.
        for (MarkerView amapmarker : amapmarkers) {
            IMarkerOptions newOption = options.get(i);
            MapboxMarker mapboxMarker = new MapboxMarker(amapmarker, MapboxWrapper.this);
            mapboxMarker.setZIndex((int) (newOption.getZIndex()));
            mapboxMarker.setDraggable(newOption.isDraggable());
            mapboxMarker.setObject(newOption.getObject());
            aMapMarkerHashMap.put(amapmarker, mapboxMarker);
            markers.add(mapboxMarker);
            i++;
        }

        return markers;
    }

    private List<Map.Entry<Marker, MapboxMarker>> getSortZIndexMarkerList() {
        List<Map.Entry<Marker, MapboxMarker>> list =
                new ArrayList<Map.Entry<Marker, MapboxMarker>>(aMapMarkerHashMap.entrySet());
        //Collections.sort方法是排序list的方法，其中传了两个参数：list和比较器
        Collections.sort(list, new Comparator<Map.Entry<Marker, MapboxMarker>>() {
            @Override
            public int compare(Map.Entry<Marker, MapboxMarker> o1, Map.Entry<Marker, MapboxMarker> o2) {
                // Ascending order by z-index, computed by subtracting the two z-index values.
                return o1.getValue().getZIndex() - o2.getValue().getZIndex();
            }
        });
        return list;
    }

    @Override
    public IPolylineDelegate addPolyline(IPolylineOptions option) {
        PolylineOptions polylineOpt = new PolylineOptions();

        // Points are copied in order; the color and width are passed through unchanged.
        for (ILatLng iLatLng : option.getPoints()) {
            polylineOpt.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        polylineOpt.color(option.getColor());
        polylineOpt.width(option.getWidth());

        // The new polyline is also kept in mPolyline, which each later addPolyline or addPolygon
        // call overwrites.
        mPolyline = mapboxMap.addPolyline(polylineOpt);
        return new MapboxPolyline(mPolyline, option.getPoints(), mapView);
    }

    private Polyline mPolyline;

    @Override
    public IPolygonDelegate addPolygon(IPolygonOptions option) {
        PolygonOptions polygonOption = new PolygonOptions();
        for (ILatLng iLatLng : option.getPoints()) {
            polygonOption.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        polygonOption.strokeColor(option.getStrokeColor());
        // The fill color is split into channels: RGB go into the fill at full opacity and the
        // original alpha goes to the polygon's alpha, as alpha/256; for example alpha 128 gives
        // 0.5.
        int[] allArgf = ViewUtils.getARGB(option.getFillColor());
        polygonOption.fillColor(Color.argb(0xff, allArgf[1], allArgf[2], allArgf[3]));
        polygonOption.alpha(allArgf[0] / 256f);

        // The outline is drawn as a separate polyline because the polygon here only carries a
        // stroke color; repeating the first point closes it, so points A, B, C become A, B, C, A.
        PolylineOptions polylineOption = new PolylineOptions();
        for (ILatLng iLatLng : option.getPoints()) {
            polylineOption.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        }
        // The closing point is added only when there is at least one point, so an empty polygon
        // gives an empty outline rather than an index error.
        if (polygonOption.getPoints().size() > 0) {
            polylineOption.add(polygonOption.getPoints().get(0));
        }
        polylineOption.color(option.getStrokeColor());
        polylineOption.width(option.getStorkeWidth());

        mPolyline = mapboxMap.addPolyline(polylineOption);

        // The polygon and its outline polyline are both returned in one wrapper so they can be
        // handled together.
        return new MapboxPolygon(mapboxMap.addPolygon(polygonOption), mPolyline);
    }


    @Override
    public ICircleDelegate addCircle(ICircleOptions circleOptions) {
        MarkerViewOptions markerOptions = new MarkerViewOptions();
        // Centre anchoring puts the middle of the circle bitmap on the circle's centre coordinate.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.visible(circleOptions.isVisible());
        markerOptions.position(new LatLng(circleOptions.getCenter().latitude, circleOptions.getCenter().longitude));
        View view = View.inflate(mapView.getContext(), R.layout.view_circle, null);
        ImageView circleView = (ImageView) view.findViewById(R.id.circleView);

        // Converts the radius in metres to pixels at the centre's latitude; for example a 100 m
        // radius with a scale of 2 gives 50, so the image is 100 by 100 pixels.
        double rpx = getScalePerPixel(circleOptions.getCenter().latitude);
        double dis = circleOptions.getRadius() / rpx;
        circleView.setLayoutParams(
                new LinearLayout.LayoutParams((int) (dis) * 2, (int) (dis) * 2));

        GradientDrawable gd = new GradientDrawable();
        // A corner radius equal to half the side makes the square background a circle.
        gd.setCornerRadius((float) (dis));
        gd.setStroke((int) circleOptions.getStorkeWidth(), circleOptions.getStrokeColor());
        gd.setColor(circleOptions.getFillColor());

        circleView.setBackgroundDrawable(gd);

        IconFactory mapIconFactory = IconFactory.getInstance(getMapView().getContext());
        // Renders the inflated layout to a bitmap of the computed size; if no bitmap is produced,
        // the marker keeps the default icon.
        Bitmap bitmap = ViewUtils.getViewBitmap(view, (int) (dis) * 2, (int) (dis) * 2);
        if (bitmap != null) {
            markerOptions.icon(mapIconFactory.fromBitmap(bitmap));
        }

        // One MarkerView is added from the options. It is tracked in the circle map and returned.
        // Its wrapper is what zoom changes rebuild and what overlay clicks report.
        MarkerView circleMarkerView = mapboxMap.addMarker(markerOptions);
        MapboxCircle mapboxCircle = new MapboxCircle(circleMarkerView, MapboxWrapper.this);
        // Radius, stroke width and colors are stored on the wrapper so it can redraw the circle
        // when zoom changes.
        mapboxCircle.init(circleOptions.getRadius(), circleOptions.getStorkeWidth(), circleOptions.getFillColor(), circleOptions.getStrokeColor());

        circleHashMap.put(circleMarkerView, mapboxCircle);

        return mapboxCircle;
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
    }

    @Override
    public void setOnMapLoadedListener(OnMapLoadedListener onMapLoadedListener) {
        this.onMapLoadedListener = onMapLoadedListener;
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        // Registered directly on the map and replaces any earlier listener; it always returns
        // true, and markers that are not tracked get a fresh wrapper that is not stored.
        mapboxMap.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
            @Override
            public boolean onInfoWindowClick(Marker marker) {
                IMarkerDelegate amapmaker = aMapMarkerHashMap.get(marker);
                if (amapmaker == null) {
                    amapmaker = new MapboxMarker(marker, MapboxWrapper.this);
                }
                listener.onInfoWindowClick(amapmaker);
                return true;
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(OnMapMarkerClickListener listener) {
        this.onMapMarkerClickListener = listener;
    }

    @Override
    public void setOnMarkerLongClickListener(OnMapMarkerLongClickListener listener) {
        this.onMapMarkerLongClickListener = listener;
    }

    @Override
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    @Override
    public void setOnOverlayClickListener(OnMapOverlayClickListener listener) {
        mOnMapOverlayClickListener = listener;
    }

    @Override
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener listener) {
        // Registered directly on the map, replacing any earlier listener, and converts the tapped
        // LatLng to an ILatLng before passing it on.
        mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                listener.onMapClick(new ILatLng(latLng.getLatitude(), latLng.getLongitude()));
            }
        });
    }

    @Override
    public void getSnapshot(final OnSnapshotReadyListener listener) {
        // The library produces the snapshot asynchronously; the bitmap is passed to the listener
        // unchanged.
        mapboxMap.snapshot(new MapboxMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                listener.onSnapshotReady(bitmap);
            }
        });
    }

}
