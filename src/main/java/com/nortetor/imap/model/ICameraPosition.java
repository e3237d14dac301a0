/*
 * Immutable camera state holding target, zoom, tilt and bearing, built through a package-private
 * constructor that the nested Builder calls. The Builder collects values and, when told to,
 * converts degree input for bearing and tilt into radians. Its build() then copies the values into
 * a new instance. Equality checks all four fields, while the hash covers only the target.
 */
package com.nortetor.imap.model;

import android.support.annotation.FloatRange;

import com.nortetor.imap.utils.MathUtils;

public final class ICameraPosition {

    public final ILatLng target;

    public final double bearing;

    public final double tilt;

    public final double zoom;

    ICameraPosition(ILatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.bearing = bearing;
        this.tilt = tilt;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt;
    }

    /**
     * Target is compared only when this side's target is non-null; the three numbers must match
     * exactly.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            ICameraPosition other = (ICameraPosition) obj;
            if (this.target != null && !this.target.equals(other.target)) {
                return false;
            } else if (this.zoom != other.zoom) {
                return false;
            } else if (this.tilt != other.tilt) {
                return false;
            } else {
                return this.bearing == other.bearing;
            }
        } else {
            return false;
        }
    }

    /**
     * A null target hashes to 31; zoom, tilt and bearing never affect the hash.
     */
    public int hashCode() {
        return 31 + (this.target == null?0:this.target.hashCode());
    }

    /**
     * Unset numbers stay -1 and reach build() unchanged; with isRadiant true, bearing and tilt are
     * stored as given.
     */
    public static final class Builder {
        private boolean isRadiant = true;
        private double bearing = -1;
        private ILatLng target = null;
        private double tilt = -1;
        private double zoom = -1;

        public Builder() {
        }

        public Builder(ICameraPosition cameraPosition) {
            if (cameraPosition != null) {
                this.bearing = cameraPosition.bearing;
                this.target = cameraPosition.target;
                this.tilt = cameraPosition.tilt;
                this.zoom = cameraPosition.zoom;
            }
        }

        /**
         * Passing false switches bearing() and tilt() to degree input.
         */
        public Builder(boolean isRadiant) {
            this.isRadiant = isRadiant;
        }

        /**
         * Needs exactly five values: two coordinates for the target, then bearing, tilt and zoom,
         * each cast through float; a null array or any other length keeps the defaults.
         */
        public Builder(double[] cameraPositionValues) {
            if (cameraPositionValues != null && cameraPositionValues.length == 5) {
                this.target = new ILatLng(cameraPositionValues[0], cameraPositionValues[1]);
                this.bearing = (float) cameraPositionValues[2];
                this.tilt = (float) cameraPositionValues[3];
                this.zoom = (float) cameraPositionValues[4];
            }

        }

        public Builder bearing(double bearing) {
            if (isRadiant) {
                this.bearing = bearing;
            } else {
                // Degree mode negates and converts, so 90 becomes about -1.5708.
                this.bearing = (float) ((-(bearing) * Math.PI) / 180.0D);
            }

            return this;
        }

        public ICameraPosition build() {
            return new ICameraPosition(this.target, this.zoom, this.tilt, this.bearing);
        }

        public Builder target(ILatLng target) {
            this.target = target;
            return this;
        }

        @FloatRange(from = 0.0D,to = 60.0D)
        public Builder tilt(double tilt) {
            if (isRadiant) {
                this.tilt = tilt;
            } else {
                // Degrees are clamped to 0..60 first, so 75 becomes 60 and then about 1.0472.
                this.tilt = (float) (MathUtils.clamp(tilt, 0.0D, 60.0D) * (Math.PI / 180));
            }
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
