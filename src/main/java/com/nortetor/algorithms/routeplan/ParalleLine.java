/*
 * Pairs one scan line with the cross points collected on it, starting from an empty list.
 */
package com.nortetor.algorithms.routeplan;

import com.nortetor.algorithm.geometry.Line;

import java.util.ArrayList;
import java.util.List;

public class ParalleLine {

    public Line line;
    public List<CrossPoint> crossPointList = new ArrayList<>();

    public ParalleLine(Line _line) {
        this.line = _line;
    }

}
