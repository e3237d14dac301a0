/*
 * Keeps one paint for each side of a border, with each paint wrapped in an object property that
 * the constructor fills and the getters unwrap.
 */
package com.sun.javafx.css;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Paint;

/**
 * Holds the Paint of each side of a border.
 */
public final class BorderPaint  {

    /**
     * The getters check for null in case a property was never created; the sole constructor
     * creates all four, so each getter returns the paint it was given, which may itself be null.
     */
    private ObjectProperty<Paint> top;
    public final Paint getTop() { return top == null ? null : top.get(); }

    private ObjectProperty<Paint> right;
    public final Paint getRight() { return right == null ? null : right.get(); }

    private ObjectProperty<Paint> bottom;
    public final Paint getBottom() { return bottom == null ? null : bottom.get(); }

    private ObjectProperty<Paint> left;
    public final Paint getLeft() { return left == null ? null : left.get(); }

    /**
     * Arguments run clockwise from the top: top, right, bottom, left.
     */
    public BorderPaint(Paint top, Paint right, Paint bottom, Paint left) {
        this.top = new SimpleObjectProperty<Paint>(top);
        this.right = new SimpleObjectProperty<Paint>(right);
        this.bottom = new SimpleObjectProperty<Paint>(bottom);
        this.left = new SimpleObjectProperty<Paint>(left);
    }

    /**
     * Concatenation prints a null side as "null", for example "top: null, right: ...".
     */
    @Override public String toString() {
        return "top: " + getTop() + ", right: " + getRight() + ", bottom: " + getBottom() + ", left: " + getLeft();
    }



}
