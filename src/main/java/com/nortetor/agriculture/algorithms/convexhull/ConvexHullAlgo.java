package com.nortetor.agriculture.algorithms.convexhull;

import android.graphics.Point;

import java.util.List;

/**
 * 凸包算法
 */
public interface ConvexHullAlgo {

    /**
     * @return 凸包顶点，自最左下的点起逆时针排列（y轴向上）
     */
    List<Point> convexHull();
}
