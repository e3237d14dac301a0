/*
 * Mutable fluent settings for a circle overlay: center, radius, fill and stroke colors, stroke
 * width, alpha, z-index, visibility and draggability. Setters return the same instance for
 * chaining, except setDraggable, which returns void. Getters read the stored values back for
 * whichever code builds the circle.
 */
package com.nortetor.imap.model;

import android.graphics.Color;

public class ICircleOptions {
    /**
     * Both colors default to opaque black, alpha to 1 and visibility to on; radius, stroke width
     * and z-index start at 0, and center starts as null.
     */
    private int fillColor = Color.BLACK;
    private ILatLng centerPoint;
    private float radius;
    private int strokeColor = Color.BLACK;
    private float storkeWidth;
    private float alpha = 1f;
    private float zIndex;
    private boolean visible = true;
    private boolean draggable;

    public ILatLng getCenter() {
        return this.centerPoint;
    }

    public ICircleOptions center(ILatLng point) {
        this.centerPoint = point;
        return this;
    }

    public ICircleOptions radius(float radius) {
        this.radius = radius;
        return this;
    }

    public ICircleOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public ICircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public ICircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * Takes an int and widens it into the float field, so fractional widths cannot be set here.
     */
    public ICircleOptions strokeWidth(int storkeWidth) {
        this.storkeWidth = storkeWidth;
        return this;
    }

    public float getStorkeWidth() {
        return this.storkeWidth;
    }

    public float getRadius() {
        return this.radius;
    }

    public ICircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ICircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getZIndex() {
        return this.zIndex;
    }
}
