/*
 * Pairs a polyline of map points with one spray width value.
 */
package com.nortetor.agriculture.model;

import com.nortetor.imap.model.ILatLng;

import java.util.List;

public class SparyLine {

    public List<ILatLng> linePoints;
    public float sparyWidth;
}
