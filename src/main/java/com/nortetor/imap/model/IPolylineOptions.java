/*
 * Mutable fluent settings for a polyline: ordered points, color, alpha, width, z-index, visibility
 * and a dotted-line flag. All add variants append through add(ILatLng) in call order. Every
 * setter, including setDottedLine, returns this for chaining.
 */
package com.nortetor.imap.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class IPolylineOptions {
    /**
     * Starts empty; null and repeated points are appended as given.
     */
    private List<ILatLng> points = new ArrayList<ILatLng>();
    /**
     * Defaults are opaque black, alpha 1, width 1, z-index 0, visible, with the dotted flag off.
     */
    private int color = Color.BLACK;
    private float alpha = 1f;
    private float width = 1F;
    private float zIndex;
    private boolean visible = true;
    private boolean isDottedLine;

    public IPolylineOptions add(ILatLng point) {
        points.add(point);
        return this;
    }

    /**
     * A null array makes the loop throw NullPointerException.
     */
    public IPolylineOptions add(ILatLng... points) {
        for (ILatLng point : points) {
            add(point);
        }
        return this;
    }

    public IPolylineOptions addAll(Iterable<ILatLng> points) {
        for (ILatLng point : points) {
            add(point);
        }
        return this;
    }

    public IPolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public IPolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return this.color;
    }

    public float getWidth() {
        return this.width;
    }

    public IPolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /**
     * Returns the live list rather than a copy, so caller edits change these options.
     */
    public List<ILatLng> getPoints() {
        return this.points;
    }

    public IPolylineOptions setDottedLine(boolean flag) {
        this.isDottedLine = flag;
        return this;
    }

    public boolean isDottedLine() {
        return this.isDottedLine;
    }

    public IPolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public IPolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getZIndex() {
        return this.zIndex;
    }
}
