/*
 * Holds a spray point list, which starts empty rather than null, and a width.
 */
package com.nortetor.agriculture.model;

import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class SparyLineData {
    public List<ILatLng> sparyPoints = new ArrayList<>();
    public float sparyWidth;
}
