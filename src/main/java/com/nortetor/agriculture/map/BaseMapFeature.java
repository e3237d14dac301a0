/*
 * Drives one map through IMapDelegate. Three markers (plane, pilot, external GPS receiver) and the
 * flown-path polyline are created on their first position and then only moved; each sits behind a
 * show flag, and turning the flag off removes it. The camera listener set in the constructor keeps
 * the scale bar, compass and lastRotate in step with each camera change. Pilot fixes arrive from
 * AgLocationManager after startLocation, go onto the event bus and the map, and keep coming until
 * destroyLocation.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.ui.view.CompassView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.core.listener.OnCameraChangeListener;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ICameraUpdateFactory;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.ILatLngBounds;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.model.MapType;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's map layers: the plane (with its flown path), the pilot's own position, an
 * external GPS receiver, the camera moves to them, the map type, and the scale bar and compass
 * that follow the camera.
 */
public class BaseMapFeature {

    /**
     * The view supplies the Context for icons and colours; aMap takes every marker, line and
     * camera call.
     */
    protected IMapViewDelegate mMapView;
    protected IMapDelegate aMap;

    /**
     * Optional views, null until their setters run; the camera listener skips a null one.
     */
    protected CompassView compassView;
    protected MapScaleView mMapScaleView;
    /** the camera bearing last reported by the map */
    protected double lastRotate;

    protected IMarkerDelegate planeMarker;
    /** the plane's last position (map coordinates) */
    protected ILatLng curLatLng;
    /** true: the first position fix of the pilot moves the camera there */
    protected boolean isFocusToLocation = true;

    /**
     * Gates only drawing: showPlane still records curLatLng while this is off, so moveToPlane and
     * moveToFocus keep working.
     */
    private boolean isShowPlane = true;
    /**
     * Heading of the icon now on the marker; NaN until the first marker is built.
     */
    private float planeRotate = Float.NaN;
    /**
     * The unrotated icon, loaded once and used as the source of every rotated copy.
     */
    private Bitmap planeBitmap;

    private boolean isDrawPathLine;
    /**
     * Null until the first plane point arrives with path drawing on, and again after
     * clearPathLine.
     */
    private IPolylineDelegate pathLine;

    private IMarkerDelegate personMarker;
    /**
     * Recorded even while the marker is hidden, so the move-to-pilot calls still have a target.
     */
    private ILatLng personLatLng;
    private boolean isShowPerson = true;
    private boolean showPersonOnLocation;
    /**
     * Non-null while following; startLocation checks it to avoid a second registration.
     */
    private AgLocationManager.AgLocationListener locationListener;

    private IMarkerDelegate externalGpsMarker;
    private boolean isShowExternalGps = true;

    public BaseMapFeature(IMapViewDelegate mapView, IMapDelegate iMap) {
        this.mMapView = mapView;
        this.aMap = iMap;
        aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChanged(ILatLng target, float zoom, double bearing) {
                if (mMapScaleView != null) {
                    // On a Mercator map the scale varies with latitude as well as zoom, so the
                    // target's latitude goes along with the zoom.
                    mMapScaleView.update(zoom, target.latitude);
                }
                if (compassView != null) {
                    compassView.setAngle((float) bearing);
                }
                lastRotate = bearing;
            }

            @Override
            public void onCameraChangedFinish(ILatLng target, float zoom, double bearing) {
            }
        });
    }

    public Context getContext() {
        return mMapView.getContext();
    }

    public void setScaleView(MapScaleView scaleView) {
        this.mMapScaleView = scaleView;
        // Sets the bar at once instead of waiting for the next camera change; skipped while the
        // map has no camera target.
        ICameraPosition camera = aMap.getCameraPosition();
        if (scaleView != null && camera != null && camera.target != null) {
            scaleView.update((float) camera.zoom, camera.target.latitude);
        }
    }

    public void setCompassView(CompassView compassView) {
        this.compassView = compassView;
    }

    /**
     * 1: the normal map, 2: the satellite map.
     */
    public void showMapType(int type) {
        // Any other value, e.g. 0 or 1, gives the normal map.
        aMap.setMapType(type == 2 ? MapType.MAP_TYPE_SATELLITE : MapType.MAP_TYPE_NORMAL);
    }

    public void zoomIn() {
        aMap.moveCamera(ICameraUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        aMap.moveCamera(ICameraUpdateFactory.zoomOut());
    }

    /**
     * Centres the camera on the point, keeping zoom, tilt and bearing.
     */
    public void moveToPoint(ILatLng latLng) {
        if (latLng != null) {
            // Passes the current zoom on to the two-argument form, which copies the rest of the
            // camera position.
            moveToPoint(latLng, (float) aMap.getCameraPosition().zoom);
        }
    }

    public void moveToPoint(ILatLng latLng, float zoom) {
        if (latLng != null) {
            // Starting from the current position keeps tilt and bearing; only the target and zoom
            // change.
            ICameraPosition position = new ICameraPosition.Builder(aMap.getCameraPosition())
                    .target(latLng).zoom(zoom).build();
            aMap.moveCamera(ICameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Fits the camera to the points, padding pixels from the view's edges.
     */
    public void moveToPointList(List<ILatLng> latLngs, int padding) {
        // With nothing to fit, the camera stays put instead of building empty bounds.
        if (latLngs == null || latLngs.isEmpty()) {
            return;
        }
        ILatLngBounds.Builder builder = new ILatLngBounds.Builder();
        for (ILatLng latLng : latLngs) {
            builder.include(latLng);
        }
        aMap.moveCamera(ICameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    /**
     * To the plane if it is shown, else to the pilot.
     */
    public void moveToFocus() {
        // Chosen by curLatLng, which survives setShowPlane(false) and is cleared only by
        // removePlane; with neither a plane position nor a pilot fix, the camera does not move.
        if (curLatLng != null) {
            moveToPlane();
        } else {
            moveToPerson();
        }
    }

    // ---- the plane ----

    public void setShowPlane(boolean showPlane) {
        this.isShowPlane = showPlane;
        // Turning it on draws nothing by itself; the marker comes back with the next showPlane.
        if (!showPlane) {
            hidePlane();
        }
    }

    /**
     * Puts the plane at the point, its nose at rotate degrees clockwise from north; with the path
     * line on, the point is added to the flown path.
     */
    public void showPlane(BasePoint planePosition, float rotate) {
        ILatLng latLng = planePosition.getLatLngForMap();
        // Recorded before the show check, so a hidden plane still has a position.
        curLatLng = latLng;
        if (!isShowPlane) {
            return;
        }
        if (planeMarker == null) {
            // Centre anchor so the rotated icon turns about the plane's position; zIndex 10 keeps
            // it above the pilot and GPS markers (9) and the path (5).
            IMarkerOptions options = new IMarkerOptions();
            options.position(latLng);
            options.anchor(0.5f, 0.5f);
            options.zIndex(10);
            options.icon(IBitmapDescriptorFactory.fromBitmap(rotatePlane(rotate)));
            planeMarker = aMap.addMarker(options);
            planeRotate = rotate;
        } else {
            planeMarker.setPosition(latLng);
            // The icon is redrawn only when the heading differs by 1 degree or more from the drawn
            // one: 90 to 90.6 keeps it, 90 to 91 redraws it.
            if (Math.abs(rotate - planeRotate) >= 1) {
                planeMarker.setIcon(rotatePlane(rotate));
                planeRotate = rotate;
            }
        }
        if (isDrawPathLine) {
            // The line is created with its first point here, and each later plane fix extends the
            // same line while drawing is on; a hidden plane returns earlier and adds no point.
            if (pathLine == null) {
                pathLine = aMap.addPolyline(pathLineOptions());
            }
            pathLine.add(latLng);
        }
    }

    /**
     * Unlike removePlane, keeps curLatLng.
     */
    public void hidePlane() {
        if (planeMarker != null) {
            planeMarker.remove();
            planeMarker = null;
        }
    }

    public void removePlane() {
        hidePlane();
        curLatLng = null;
    }

    public void moveToPlane() {
        moveToPoint(curLatLng);
    }

    public void moveToPlane(float zoom) {
        moveToPoint(curLatLng, zoom);
    }

    private Bitmap rotatePlane(float rotate) {
        if (planeBitmap == null) {
            planeBitmap = IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_plane).getBitmap();
        }
        // A fresh bitmap of the icon's size each time, so the cached source stays unrotated;
        // Canvas.rotate turns positive degrees clockwise on screen about the centre, and corners
        // rotated past the frame are cut off.
        Bitmap bitmap = Bitmap.createBitmap(planeBitmap.getWidth(), planeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(planeBitmap, 0, 0, null);
        return bitmap;
    }

    // ---- the flown path ----

    public void setDrawPathLine(boolean drawPathLine) {
        this.isDrawPathLine = drawPathLine;
        // Turning it off removes the line; turning it on starts a new one at the next showPlane.
        if (!drawPathLine) {
            clearPathLine();
        }
    }

    /**
     * Draws a path through the given points in place of the current one.
     */
    public void drawPathLine(List<BasePoint> points) {
        // Draws whether or not path drawing is on; while it is on, later showPlane calls extend
        // this line.
        clearPathLine();
        IPolylineOptions options = pathLineOptions();
        for (BasePoint point : points) {
            options.add(point.getLatLngForMap());
        }
        pathLine = aMap.addPolyline(options);
    }

    public void clearPathLine() {
        if (pathLine != null) {
            pathLine.remove();
            pathLine = null;
        }
    }

    private IPolylineOptions pathLineOptions() {
        // Width 4 and zIndex 5 keep the path under every marker.
        IPolylineOptions options = new IPolylineOptions();
        options.color(getContext().getResources().getColor(R.color.color_plane_path_line));
        options.width(4);
        options.zIndex(5);
        return options;
    }

    // ---- the pilot ----

    public void setFocusToLocation(boolean focusToLocation) {
        this.isFocusToLocation = focusToLocation;
    }

    public void setShowPerson(boolean showPerson) {
        this.isShowPerson = showPerson;
        if (!showPerson) {
            removePerson();
        }
    }

    /**
     * Follows the phone's position and posts each fix (GPS mapping takes its points from them);
     * showPerson: put the pilot's marker there too.
     */
    public void startLocation(boolean showPerson) {
        // Updated even when already following, so a second call only switches the pilot marker on
        // or off.
        this.showPersonOnLocation = showPerson;
        if (locationListener != null) {
            return;
        }
        locationListener = new AgLocationManager.AgLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Posts the raw Location, so subscribers for that type get every fix, whether the
                // marker is shown or not.
                EventBus.getDefault().post(location);
                BasePoint point = new BasePoint();
                // Always stored, even when the marker is off, so moveToPerson has a target.
                point.initPointer(location.getLatitude(), location.getLongitude(), 1);
                personLatLng = point.getLatLngForMap();
                if (showPersonOnLocation) {
                    showPerson(point);
                }
                if (isFocusToLocation) {
                    // Only the first fix after the flag is set moves the camera, to zoom 18;
                    // setFocusToLocation(true) arms it again.
                    isFocusToLocation = false;
                    moveToPoint(personLatLng, 18);
                }
            }
        };
        // A cached fix, if there is one, reaches the listener inside this call, before it returns.
        AgLocationManager.getInstance().requestLocationUpdates(getContext(), locationListener);
    }

    public void destroyLocation() {
        if (locationListener != null) {
            AgLocationManager.getInstance().removeUpdates(locationListener);
            // Cleared so a later startLocation registers again.
            locationListener = null;
        }
    }

    public void showPerson(BasePoint point) {
        // Recorded before the show check, as curLatLng is for the plane.
        personLatLng = point.getLatLngForMap();
        if (!isShowPerson) {
            return;
        }
        if (personMarker == null) {
            IMarkerOptions options = new IMarkerOptions();
            options.position(personLatLng);
            options.anchor(0.5f, 0.5f);
            // zIndex 9, the same as the GPS marker, puts the pilot under the plane.
            options.zIndex(9);
            options.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_person));
            personMarker = aMap.addMarker(options);
        } else {
            personMarker.setPosition(personLatLng);
        }
    }

    public void removePerson() {
        if (personMarker != null) {
            personMarker.remove();
            personMarker = null;
        }
    }

    /**
     * To the pilot at zoom 18.
     */
    public void moveToPerson() {
        // With no pilot fix yet, moveToPoint gets null and does nothing.
        moveToPoint(personLatLng, 18);
    }

    /**
     * To the pilot, keeping the zoom.
     */
    public void moveToPerson2() {
        moveToPoint(personLatLng);
    }

    // ---- the external GPS receiver ----

    public void setShowExternalGps(boolean showExternalGps) {
        this.isShowExternalGps = showExternalGps;
        if (!showExternalGps) {
            hideExternalGps();
        }
    }

    public void showExternalGps(BasePoint point) {
        // Unlike the plane and the pilot, no position is recorded while this marker is hidden.
        if (!isShowExternalGps) {
            return;
        }
        ILatLng latLng = point.getLatLngForMap();
        if (externalGpsMarker == null) {
            IMarkerOptions options = new IMarkerOptions();
            options.position(latLng);
            options.anchor(0.5f, 0.5f);
            options.zIndex(9);
            options.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_external_gps));
            externalGpsMarker = aMap.addMarker(options);
        } else {
            externalGpsMarker.setPosition(latLng);
        }
    }

    public void hideExternalGps() {
        if (externalGpsMarker != null) {
            externalGpsMarker.remove();
            externalGpsMarker = null;
        }
    }
}
