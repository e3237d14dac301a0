/*
 * Mutable fluent settings for a polygon: an ordered vertex list plus fill and stroke colors,
 * stroke width, alpha, z-index and visibility. Every add variant funnels through add(ILatLng) and
 * appends in call order. Every setter returns this for chaining.
 */
package com.nortetor.imap.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class IPolygonOptions {
    /**
     * Colors default to opaque black and alpha to 1; stroke width and z-index start at 0.
     */
    private int fillColor = Color.BLACK;
    /**
     * Starts empty; duplicate and null points are kept as given.
     */
    private List<ILatLng> points = new ArrayList<ILatLng>();
    private int strokeColor = Color.BLACK;
    private float storkeWidth;
    private float alpha = 1f;
    private float zIndex;
    private boolean visible = true;

    public IPolygonOptions add(ILatLng point) {
        points.add(point);
        return this;
    }

    /**
     * A null array throws NullPointerException in the loop.
     */
    public IPolygonOptions add(ILatLng... points) {
        for (ILatLng point : points) {
            add(point);
        }
        return this;
    }

    public IPolygonOptions addAll(Iterable<ILatLng> points) {
        for (ILatLng point : points) {
            add(point);
        }
        return this;
    }

    public IPolygonOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public IPolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public IPolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * The int input is widened into the float field.
     */
    public IPolygonOptions strokeWidth(int storkeWidth) {
        this.storkeWidth = storkeWidth;
        return this;
    }

    public float getStorkeWidth() {
        return this.storkeWidth;
    }

    /**
     * Returns the live list, so changes made by the caller alter these options.
     */
    public List<ILatLng> getPoints() {
        return this.points;
    }

    public IPolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public IPolygonOptions zIndex(float zIndex) {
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
