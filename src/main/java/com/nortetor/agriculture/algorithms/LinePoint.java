/*
 * Plain mutable holder for one straight line: its endpoints, the coefficients of ax + by + c = 0,
 * inward and outward normals, and a list of crossing points.
 */
package com.nortetor.agriculture.algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * 取方案直线端点
 */
public class LinePoint {

    public MercatorPoint begin;
    public MercatorPoint end;
    /// <summary>
    /// 电子围栏边与直线的交点列表
    /// </summary>
    public List<MercatorPoint> crossPointList = new ArrayList<>();
    public EdgeNormal inwardNormal;// 直线朝向内测的的发法向量
    public EdgeNormal outwardNormal;
    public double paramsA;// 直线参数 ax + by + c = 0
    public double paramsB;
    public double paramsC;

}
