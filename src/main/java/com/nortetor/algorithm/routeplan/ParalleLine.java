/*
 * Pairs a line with a list of the cross points on it; the list starts empty for callers to fill.
 */
package com.nortetor.algorithm.routeplan;

import com.nortetor.algorithm.geometry.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:平行线
 */
public class ParalleLine {

    public Line line;
    public List<CrossPoint> crossPointList;

    public ParalleLine( Line L) {

        crossPointList = new ArrayList<>();
        line = L;
    }
}
