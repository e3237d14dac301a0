/*
 * Mutable fluent settings for a map marker: icon anchor, info-window anchor, position, title,
 * snippet, icon, visibility, z-index, drag flag, rotation, an enable flag and an arbitrary
 * attached object. Chainable setters return this, while setObject, setRotate and setEnable return
 * void and cannot be chained. Getters hand the stored values back to the code that places the
 * marker, including the same position object rather than a copy.
 */
package com.nortetor.imap.model;

import android.support.annotation.FloatRange;

public class IMarkerOptions {
    /**
     * Anchor defaults to 0.5 and 1; anchor() stores any floats without range checks.
     */
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private boolean draggable;
    private IBitmapDescriptor icon;
    /**
     * Position defaults to a new ILatLng(0.0, 0.0) rather than null, so a marker built without
     * position() still has a coordinate.
     */
    private ILatLng position = new ILatLng(0.0, 0.0);
    private String title;
    private String snippet;
    private boolean visible = true;
    private float zIndex;
    /**
     * Info-window anchor defaults to 0.5 and 0, and it is protected so subclasses can read or set
     * it directly.
     */
    protected float infoWindowAnchorU = 0.5f;
    protected float infoWindowAnchorV = 0.f;
    private Object object;
    private float rotate;
    private boolean enable = true;

    public IMarkerOptions anchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    /**
     * The FloatRange annotations only document 0 to 1 for lint; the values are stored without
     * clamping.
     */
    public IMarkerOptions infoWindowAnchor(@FloatRange(from = 0.0, to = 1.0) float u,
            @FloatRange(from = 0.0, to = 1.0) float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
        return this;
    }

    public IMarkerOptions draggable(boolean flag) {
        this.draggable = flag;
        return this;
    }

    public IMarkerOptions icon(IBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public IMarkerOptions position(ILatLng position) {
        this.position = position;
        return this;
    }

    public IMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public IMarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public IMarkerOptions visible(boolean flag) {
        this.visible = flag;
        return this;
    }

    public IMarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getAnchorX() {
        return this.anchorX;
    }

    public float getAnchorY() {
        return this.anchorY;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public IBitmapDescriptor getIcon() {
        return this.icon;
    }

    public ILatLng getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSnippet() {
        return this.snippet;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public float getInfoWindowAnchorU() {
        return infoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return infoWindowAnchorV;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
