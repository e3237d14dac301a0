/*
 * Wraps a Line with an initially empty, mutable list of CrossPoint entries found along it.
 */
package com.nortetor.algorithms.routeplan;

import com.nortetor.algorithm.geometry.Line;

import java.util.ArrayList;
import java.util.List;

public class ParallelLine {

    public Line line;
    public List<CrossPoint> crossPointList = new ArrayList<>();

    public ParallelLine(Line linePar){
        line = linePar;
    }

}
