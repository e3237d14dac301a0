/*
 * Builds ICameraUpdate values of three kinds: a full camera position, a fit-to-bounds request and
 * a zoom change. Each kind keeps its inputs for the wrappers to read. Each also computes an
 * ICameraPosition from the map's current camera through getCameraPosition. In that computation,
 * bounds updates only recenter on the box's midpoint and keep the current zoom, and zoom updates
 * change only the zoom.
 */
package com.nortetor.imap.model;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.nortetor.imap.core.internal.IMapDelegate;

/**
 * Makes the camera updates that IMapDelegate.moveCamera takes; each wrapper turns the three update
 * kinds below into its SDK's own CameraUpdate.
 */
public final class ICameraUpdateFactory {

    /**
     * Only static factories; no instances.
     */
    private ICameraUpdateFactory() {
    }

    public static ICameraUpdate newCameraPosition(ICameraPosition cameraPosition) {
        return new CameraPositionUpdate(cameraPosition.bearing, cameraPosition.target,
                cameraPosition.tilt, cameraPosition.zoom);
    }

    public static ICameraUpdate newLatLngBounds(ILatLngBounds bounds, int padding) {
        // The single padding goes to all four sides, so 20 gives a RectF of 20 on the left, top,
        // right and bottom.
        return new CameraBoundsUpdate(bounds, new RectF(padding, padding, padding, padding));
    }

    public static ICameraUpdate zoomIn() {
        return new ZoomUpdate(ZoomUpdate.ZOOM_IN);
    }

    public static ICameraUpdate zoomOut() {
        return new ZoomUpdate(ZoomUpdate.ZOOM_OUT);
    }

    public static ICameraUpdate zoomBy(float amount) {
        return new ZoomUpdate(ZoomUpdate.ZOOM_BY, amount);
    }

    public static ICameraUpdate zoomTo(float zoom) {
        return new ZoomUpdate(ZoomUpdate.ZOOM_TO, zoom);
    }

    public static ICameraUpdate zoomBy(float amount, float x, float y) {
        // Stored as ZOOM_BY_AT with the screen point. getCameraPosition adds the amount just as
        // ZOOM_BY does, and x and y are only there for wrappers that read getX and getY.
        return new ZoomUpdate(amount, x, y);
    }

    public static final class CameraPositionUpdate implements ICameraUpdate {
        private final double bearing;
        private final ILatLng target;
        private final double tilt;
        private final double zoom;

        CameraPositionUpdate(double bearing, ILatLng target, double tilt, double zoom) {
            this.bearing = bearing;
            this.target = target;
            this.tilt = tilt;
            this.zoom = zoom;
        }

        @Override
        public ICameraPosition getCameraPosition(@NonNull IMapDelegate map) {
            // Built from the stored values alone; the map's current camera is not consulted.
            return new ICameraPosition.Builder().target(target).bearing(bearing).tilt(tilt).zoom(zoom).build();
        }

        public ILatLng getTarget() {
            return target;
        }

        public double getBearing() {
            return bearing;
        }

        public double getTilt() {
            return tilt;
        }

        public double getZoom() {
            return zoom;
        }
    }

    public static final class CameraBoundsUpdate implements ICameraUpdate {
        private final ILatLngBounds bounds;
        private final RectF padding;

        CameraBoundsUpdate(ILatLngBounds bounds, RectF padding) {
            this.bounds = bounds;
            this.padding = padding;
        }

        @Override
        public ICameraPosition getCameraPosition(@NonNull IMapDelegate map) {
            // The midpoint is a plain average of the corners: southwest (10, 20) and northeast
            // (30, 40) give (20, 30).
            ILatLng center = new ILatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            // Copies the current camera and replaces only the target, so zoom, tilt and bearing
            // stay unchanged. The padding is not used here.
            return new ICameraPosition.Builder(map.getCameraPosition()).target(center).build();
        }

        public ILatLngBounds getBounds() {
            return bounds;
        }

        public RectF getPaddingRectF() {
            return padding;
        }
    }

    public static final class ZoomUpdate implements ICameraUpdate {
        /**
         * Type codes that getCameraPosition switches on and wrappers read through getType.
         */
        static final int ZOOM_IN = 0;
        static final int ZOOM_OUT = 1;
        static final int ZOOM_BY = 2;
        static final int ZOOM_TO = 3;
        static final int ZOOM_BY_AT = 4;

        private final int type;
        private final double zoom;
        /**
         * Set only by the ZOOM_BY_AT constructor; 0 for the other types.
         */
        private float x;
        private float y;

        ZoomUpdate(int type) {
            // Zoom in and zoom out carry 0 as their amount, and getCameraPosition ignores it for
            // them.
            this(type, 0);
        }

        ZoomUpdate(int type, double zoom) {
            this.type = type;
            this.zoom = zoom;
        }

        ZoomUpdate(double zoom, float x, float y) {
            this(ZOOM_BY_AT, zoom);
            this.x = x;
            this.y = y;
        }

        @Override
        public ICameraPosition getCameraPosition(@NonNull IMapDelegate map) {
            ICameraPosition current = map.getCameraPosition();
            // With a current zoom of 12: zoomIn gives 13, zoomOut 11, zoomTo(5) gives 5 and
            // zoomBy(-2.5) gives 9.5. The result is not clamped to getMinZoom or getMaxZoom here.
            double newZoom = current.zoom;
            if (type == ZOOM_IN) {
                newZoom += 1;
            } else if (type == ZOOM_OUT) {
                newZoom -= 1;
            } else if (type == ZOOM_TO) {
                newZoom = zoom;
            } else {
                // Covers both ZOOM_BY and ZOOM_BY_AT.
                newZoom += zoom;
            }
            // Copies the current camera so target, tilt and bearing stay; only the zoom is
            // replaced.
            return new ICameraPosition.Builder(current).zoom(newZoom).build();
        }

        public int getType() {
            return type;
        }

        public double getZoom() {
            return zoom;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
