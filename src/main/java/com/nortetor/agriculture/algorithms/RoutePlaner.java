/*
 * Plans back-and-forth coverage routes over a field polygon given as a list of MercatorPoint
 * vertices, together with the plane-geometry helpers they need. Lines are carried as A·x + B·y + C
 * = 0 and are moved by a distance toward or away from a point. GetPlantProtectionResults insets
 * the boundary by half the spacing through GetShrinkResults. GetDefaultResultsByParalleLine then
 * cuts the inset ring with evenly spaced parallel lines and chains the crossings through
 * getNextPointForPlan, which consumes each edge LinePoint's crossPointList and steers by the
 * isOnline and isClockwise flags it writes on each point. abstacleAvoidance reroutes a finished
 * path around circular obstacles one at a time. RoutePlaner holds no instance state; g_dEPS and
 * EPS are class-wide tolerances.
 */
package com.nortetor.agriculture.algorithms;

import android.graphics.Point;

import com.nortetor.agriculture.algorithms.convexhull.ConvexHullAlgo;
import com.nortetor.agriculture.algorithms.convexhull.JarvisMarch;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.appbase.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class RoutePlaner {


    /* 最大点数 */
    public static final int MAX_POINTS_NUM = 1024*10;
    /* 点允许最大误差*/
    public static double g_dEPS = 0.00001;


    /**
     * Separate tolerance read only by getCrossoverPoint, letting circle crossings that fall a hair
     * past either end of a segment still count.
     */
    static double EPS = 0.00001;

    /* ================= 叉积判断点相对于有向线段的方向 ================= */
    public static double Direction(com.nortetor.agriculture.algorithms.MercatorPoint ptI, com.nortetor.agriculture.algorithms.MercatorPoint ptJ, com.nortetor.agriculture.algorithms.MercatorPoint ptK )
    {
        com.nortetor.agriculture.algorithms.MercatorPoint p1 = new com.nortetor.agriculture.algorithms.MercatorPoint(ptK.x - ptI.x, ptK.y - ptI.y);
        com.nortetor.agriculture.algorithms.MercatorPoint p2 = new com.nortetor.agriculture.algorithms.MercatorPoint(ptJ.x - ptI.x, ptJ.y - ptI.y);
        return (p1.x * p2.y - p1.y * p2.x);
    }
    /* ================= 确定一个点是否在线段的外接矩形范围内 ================= */
    public static boolean OnSegment(com.nortetor.agriculture.algorithms.MercatorPoint ptI, com.nortetor.agriculture.algorithms.MercatorPoint ptJ, com.nortetor.agriculture.algorithms.MercatorPoint ptK)
    {
        double x_min = (ptI.x < ptJ.x)? ptI.x : ptJ.x;
        double x_max = (ptI.x < ptJ.x)? ptJ.x : ptI.x;
        double y_min = (ptI.y < ptJ.y)? ptI.y : ptJ.y;
        double y_max = (ptI.y < ptJ.y)? ptJ.y : ptI.y;
        return (!((ptK.x - x_min ) < -g_dEPS || (ptK.x - x_max ) > g_dEPS || (ptK.y - y_min) < -g_dEPS || (ptK.y - y_max ) > g_dEPS));
    }

    /**
     * Returns false when any two non-adjacent edges of the closed ring touch or cross, and true
     * otherwise, including for an empty list.
     */
    public static boolean checkPolyon(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptList){
        LinkedList<com.nortetor.agriculture.algorithms.LinePoint> edges = new LinkedList<>();
        // The last vertex links back to index 0 so the ring is closed.
        for(int i = 0 ; i < ptList.size() ; i++){
            int j = i+1;
            if(i+1 == ptList.size()){
                j = 0;
            }
            com.nortetor.agriculture.algorithms.LinePoint linePoint = new com.nortetor.agriculture.algorithms.LinePoint();
            linePoint.begin = ptList.get(i);
            linePoint.end = ptList.get(j);
            linePoint.paramsA = com.nortetor.agriculture.algorithms.RoutePlaner.GetLineParaA(linePoint.begin, linePoint.end);
            linePoint.paramsB = com.nortetor.agriculture.algorithms.RoutePlaner.GetLineParaB(linePoint.begin, linePoint.end);
            linePoint.paramsC = com.nortetor.agriculture.algorithms.RoutePlaner.GetLineParaC(linePoint.begin, linePoint.end);
            linePoint.inwardNormal = inwardEdgeNormal(linePoint);
            linePoint.outwardNormal = outwardEdgeNormal(linePoint);
            edges.add(linePoint);
        }

        for(com.nortetor.agriculture.algorithms.LinePoint edge1 : edges){
            for(com.nortetor.agriculture.algorithms.LinePoint edge2 : edges){
                // Adjacent edges are skipped by comparing shared vertex objects with !=, so a
                // triangle always passes; a repeated vertex that is a different object with equal
                // coordinates is not treated as shared. Each unordered pair is tested twice, once
                // in each order.
                if(edge1 != edge2 && edge1.begin != edge2.end && edge1.end != edge2.begin){
                    boolean b = SegmentIntersect(edge1.begin, edge1.end, edge2.begin, edge2.end);
                    if(b){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /* ================= 射线法判断点是否在多边形内 ================= */
    public static boolean pointInPolygon( com.nortetor.agriculture.algorithms.MercatorPoint point,List<com.nortetor.agriculture.algorithms.MercatorPoint> points ) {
        // Even-odd ray test: a horizontal ray runs from the point toward negative x, and oddNodes
        // flips at each edge it crosses.
        boolean oddNodes = false;

        // j trails i and starts at the last vertex, so the first pass tests the closing edge; an
        // empty list skips the loop and returns false.
        int j = points.size() - 1;
        for ( int i = 0 ; i < points.size() ; ++i) {
            com.nortetor.agriculture.algorithms.MercatorPoint pointI = points.get(i);
            com.nortetor.agriculture.algorithms.MercatorPoint pointJ = points.get(j);
            // The half-open test (one end strictly below point.y, the other at or above) counts a
            // vertex lying exactly at point.y once, and guarantees the two y values differ for the
            // division below.
            if ( ( pointI.y < point.y   && pointJ.y >= point.y
                    ) ||( pointJ.y < point.y && pointI.y >= point.y) ) {
                // Cheap pre-check: when both ends lie right of the point, the crossing cannot be
                // to its left.
                if ( ( pointI.x <= point.x )
                        ||( pointJ.x <= point.x ) )
                {
                    // x of the edge at height point.y by linear interpolation; a crossing left of
                    // the point flips the parity. Example: edge (0,0)–(0,10) and point (5,5) gives
                    // x = 0 < 5, one flip.
                    oddNodes ^= ( pointI.x + ( ( point.y - pointI.y ) /
                            ( pointJ.y - pointI.y) * ( pointJ.x - pointI.x ) ) < point.x );
                }
            }
            j = i;
        }
        return oddNodes;
    }

    /**
     * Returns true when segment p1p2 and segment p3p4 cross or touch, judged from the signs of
     * four Direction cross products.
     */
    public static boolean SegmentIntersect(com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3, com.nortetor.agriculture.algorithms.MercatorPoint p4)
    {
        double d1 = Direction(p3, p4, p1);
        double d2 = Direction(p3, p4, p2);
        double d3 = Direction(p1, p2, p3);
        double d4 = Direction(p1, p2, p4);
        // A proper crossing needs each segment's endpoints on opposite sides of the other;
        // otherwise an endpoint whose cross product is exactly zero counts if it falls inside the
        // other segment's box. The zero tests use no tolerance.
        return ( d1 * d2 < 0 && d3 * d4 < 0 )
                ||
                (d1 ==0 && OnSegment(p3, p4, p1) )
                ||
                (d2 ==0 && OnSegment(p3, p4, p2) )
                ||
                (d3 == 0 && OnSegment(p1, p2, p3) )
                ||
                (d4 == 0 && OnSegment(p1, p2, p4) );
    }

    /*================= 求两点间距离 ================= */
    public static double GetLineLength( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        return Math.sqrt( ( p1.x - p2.x ) * ( p1.x - p2.x ) + ( p1.y - p2.y ) * ( p1.y - p2.y ) );
    }
    /*================= 求三角形面积 ================= */
    public static double GetTriangleArea( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3 )
    {
        // Shoelace formula over three vertices; abs makes the result independent of their winding.
        // Example: (0,0), (4,0), (0,3) gives |12|/2 = 6.
        return Math.abs( p1.x * p2.y + p2.x * p3.y + p3.x * p1.y - p1.x * p3.y - p2.x * p1.y - p3.x * p2.y ) / 2;
    }

    /*================= 求点到直线距离 ================= */
    public static double GetVerticalLineLength( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3 )
    {
        double triangleArea = GetTriangleArea(p1, p2, p3);
        double lineLength = GetLineLength(p1, p2);
        // Distance from p3 to the infinite line through p1 and p2, as twice the triangle area over
        // the base. Example: p1 = (0,0), p2 = (4,0), p3 = (0,3) gives 2·6/4 = 3. Coincident p1 and
        // p2 give 0/0, which is NaN.
        return ( 2 * GetTriangleArea( p1, p2, p3 ) ) / GetLineLength( p1, p2 );
    }


    /**
     * Distance from p3 to the line A·x + B·y + C = 0; the divisor normalises (A, B), so the
     * coefficients need not be unit length.
     */
    public static double GetVerticalLineLength(double A, double B, double C, com.nortetor.agriculture.algorithms.MercatorPoint p3 )
    {
        return Math.abs(p3.x * A + p3.y * B + C)
                / Math.sqrt(Math.pow(A, 2) + Math.pow(B, 2));
    }

    /**
     * Slope of p1p2; equal x values give an infinite slope, or NaN when the points coincide.
     */
    public static double GetLineK(com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 ){
        return (p2.y - p1.y) / (p2.x - p1.x);
    }

    /**
     * Foot of the perpendicular from p3 onto the line y = p1.y + k(x − p1.x), with k from
     * GetLineK. Example: p1 = (0,0), p2 = (2,2), p3 = (0,2): k = 1, x = (0 + 2 + 0)/2 = 1, y = 1.
     */
    public static com.nortetor.agriculture.algorithms.MercatorPoint getVerticalPoint(com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3 ){
        double k = GetLineK(p1,p2);
        double x = (Math.pow(k, 2) * p1.x + (p3.y - p1.y) * k + p3.x) / (Math.pow(k, 2) + 1);
        double y = k * (x - p1.x) + p1.y;
        com.nortetor.agriculture.algorithms.MercatorPoint point = new com.nortetor.agriculture.algorithms.MercatorPoint(x,y);
        return point;
    }

    /**
     * Returns where segment ptStart–ptEnd meets the circle of the given center and radius, at most
     * two points, ordered from ptStart; a tangent segment yields the touching point twice.
     */
    public static List<com.nortetor.agriculture.algorithms.MercatorPoint> getCrossoverPoint(com.nortetor.agriculture.algorithms.MercatorPoint ptStart,
                                                                                    com.nortetor.agriculture.algorithms.MercatorPoint ptEnd, com.nortetor.agriculture.algorithms.MercatorPoint ptCenter, double radius){
        List<com.nortetor.agriculture.algorithms.MercatorPoint> mercatorPoints = new ArrayList<>();
        // d is the unit direction along the segment, so each t below is a distance from ptStart; a
        // zero-length segment divides by zero here.
        double fDis = Math.sqrt( (ptEnd.x - ptStart.x) * (ptEnd.x - ptStart.x) +
                (ptEnd.y - ptStart.y) * (ptEnd.y - ptStart.y));
        com.nortetor.agriculture.algorithms.MercatorPoint d = new com.nortetor.agriculture.algorithms.MercatorPoint();
        d.x = (ptEnd.x - ptStart.x) / fDis;
        d.y = (ptEnd.y - ptStart.y) / fDis;
        com.nortetor.agriculture.algorithms.MercatorPoint E = new com.nortetor.agriculture.algorithms.MercatorPoint();
        E.x = ptCenter.x - ptStart.x;
        E.y = ptCenter.y - ptStart.y;

        // a is the length of the center's projection onto the segment direction, and r2 − e2 + a2
        // is the squared radius minus the squared distance from the center to the line.
        double a = E.x * d.x + E.y * d.y;
        double a2 = a*a;
        double e2 = E.x * E.x + E.y * E.y;
        double r2 = radius * radius;
        // A negative value means the line misses the circle entirely, and the empty list is
        // returned.
        if( (r2 - e2 + a2) < 0)
        {
            return mercatorPoints ;
        }
        else
        {
            // The line meets the circle at t = a ∓ f. Example: start (0,0), end (10,0), center
            // (5,0), radius 2: a = 5, e2 = 25, f = 2, so t = 3 and 7, giving (3,0) then (7,0).
            double f = Math.sqrt( r2 - e2 + a2 );
            // Each t is kept only within [−EPS, fDis + EPS], so a segment wholly inside the
            // circle, whose t values fall below 0 and above fDis, returns no points.
            double t = a - f;

            /* First intersection, kept only if it lies within the segment */
            if( t-0 >-EPS && (t - fDis) < EPS )
            {
                com.nortetor.agriculture.algorithms.MercatorPoint point = new com.nortetor.agriculture.algorithms.MercatorPoint();
                point.x = ptStart.x + d.x * t;
                point.y = ptStart.y + d.y * t;
                mercatorPoints.add(point);
            }

            t = a + f;
            /* Second intersection, kept only if it lies within the segment */
            if( t - 0> - EPS && (t - fDis) < EPS )
            {
                com.nortetor.agriculture.algorithms.MercatorPoint point = new com.nortetor.agriculture.algorithms.MercatorPoint();
                point.x = ptStart.x + d.x * t;
                point.y = ptStart.y + d.y * t;
                mercatorPoints.add(point);
            }
        }
        return mercatorPoints;

    }




    /*================= 求直线参数 ================= */
    public static double GetLineParaA( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        // GetLineParaA/B/C(p1, p2) describe the line through p1 and p2; (A, B) is the segment
        // direction turned a quarter turn, so its length equals the segment length. Example: p1 =
        // (0,0), p2 = (1,0) gives A = 0, B = 1, C = 0, the line y = 0.
        return p1.y - p2.y;
    }

    /*================= 求直线参数 ================= */
    public static double GetLineParaB( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        return p2.x - p1.x;
    }

    /*================= 求直线参数 ================= */
    public static double GetLineParaC( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        // Chosen so that both p1 and p2 satisfy A·x + B·y + C = 0 with the A and B above.
        return ( p2.y - p1.y ) * p2.x + ( p1.x - p2.x ) * p2.y;
    }

    /*================= 求直线参数 ================= */
    public static double GetLineParaA(com.nortetor.agriculture.algorithms.MercatorPoint p, double angle )
    {
        // Angle form: A = tan(angle), B = −1 and C = p.y − tan(angle)·p.x describe the line
        // through p with slope tan(angle); near ±π/2 the tangent grows without bound.
        return Math.tan(angle);
    }

    /*================= 求直线参数 ================= */
    public static double GetLineParaB( com.nortetor.agriculture.algorithms.MercatorPoint p, double angle )
    {
        return -1;
    }

    /*================= 求直线参数 ================= */
    public static double GetLineParaC(com.nortetor.agriculture.algorithms.MercatorPoint p, double angle )
    {
        return -Math.tan(angle) * p.x + p.y;
    }

    /*================= 求向指定点方向平移指定距离后的直线C参数 ================= */
    public static double GetLineParaC( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3, double dDis )
    {
        double dC = GetLineParaC( p1, p2 );           /* 获得直线C参数 */
        // Because (A, B) has the segment's length, changing C by length·dDis moves the line by
        // exactly dDis.
        double dTmp = GetLineLength( p1, p2 ) * dDis;   /* 获得平移间距 */
        double dA = GetLineParaA( p1, p2 );           /* 获得直线A参数 */
        double dB = GetLineParaB( p1, p2 );         /* 获得直线B参数 */

        // Moves the line toward p3's side: when p3 gives a positive value, lowering C puts the new
        // line on the positive side. Example: line y = 0 from (0,0)–(1,0), p3 = (0,5), dDis = 2:
        // value 5 > 0, C becomes −2, the line y = 2. A p3 exactly on the line takes the else
        // branch, so the shift goes to the negative side.
        if( p3.x * dA + p3.y * dB + dC > 0 )         /* 判定位置 */
        {
            return dC - dTmp;                /* 返回直线C参数 */
        }
        else
        {
            return dC + dTmp;                /* 返回直线C参数 */
        }
    }

    /*================= 求向指定点方向平移指定距离后的直线C参数 ================= */
    public static double GetLineParaC( double A, double B,double C, com.nortetor.agriculture.algorithms.MercatorPoint p, double dDis )
    {
        double dC = C;           /* 获得直线C参数 */
        // Same shift with given coefficients; sqrt(A² + B²) scales dDis because A and B need not
        // be normalised.
        double dTmp = Math.sqrt(A*A + B*B) * dDis;   /* 获得平移间距 */
        double dA = A;           /* 获得直线A参数 */
        double dB = B;         /* 获得直线B参数 */

        if( p.x * dA + p.y * dB + dC > 0 )         /* 判定位置 */
        {
            return dC - dTmp;                /* 返回直线C参数 */
        }
        else
        {
            return dC + dTmp;                /* 返回直线C参数 */
        }
    }

	/*================= 求背离指定点方向平移指定距离后的直线C参数 ================= */
    public static double GetLineParaCForOut(com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3, double dDis)
    {
        double dC = GetLineParaC(p1, p2);           /* 获得直线C参数 */
        double dTmp = GetLineLength(p1, p2) * dDis;   /* 获得平移间距 */
        double dA = GetLineParaA(p1, p2);           /* 获得直线A参数 */
        double dB = GetLineParaB(p1, p2);         /* 获得直线B参数 */

        // Mirror of the shift toward p3: the signs are swapped so the line moves dDis away from
        // p3's side; abstacleAvoidance uses it to push a chord outward from the circle center.
        if (p3.x * dA + p3.y * dB + dC > 0)         /* 判定位置 */
        {
            return dC + dTmp;                /* 返回直线C参数 */
        }
        else
        {
            return dC - dTmp;                /* 返回直线C参数 */
        }
    }



    /*================= 求垂线参数 ================= */
    public static double GetVerticalLineParaA( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        // GetVerticalLineParaA/B/C(p1, p2) describe the line through p1 perpendicular to p1p2,
        // with normal p1 − p2; with p2 a circle center and p1 on the circle this is the tangent at
        // p1.
        return p1.x - p2.x;
    }

    /*================= 求垂线参数 ================= */
    public static double GetVerticalLineParaB( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        return p1.y - p2.y;
    }

    /*================= 求垂线参数 ================= */
    public static double GetVerticalLineParaC( com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2 )
    {
        // Chosen so that p1 satisfies A·x + B·y + C = 0. Example: p1 = (−4,3), p2 = (0,0) gives
        // −4x + 3y − 25 = 0.
        return -( p1.y - p2.y ) * p1.y - ( p1.x - p2.x ) * p1.x;
    }

    /*================= 通过求点到直线垂线距离移动求偏移直线C参数 ================= */
    public static double GetVerticalLineParaC( double A1, double B1, double C1, com.nortetor.agriculture.algorithms.MercatorPoint p3, double dDis )
    {
        // Same rule as GetLineParaC(A, B, C, p, dDis): dDis is scaled by the length of (A, B) and
        // the line moves toward p3's side.
        double dTmp = Math.sqrt( Math.pow(A1, 2) + Math.pow(B1, 2) ) * dDis;   /* 获得平移间距 */

        if( p3.x * A1 + p3.y * B1 + C1 > 0 )        /* 判定位置 */
        {
            return C1 - dTmp;            /* 返回直线C参数 */
        }
        else
        {
            return C1 + dTmp;            /* 返回直线C参数 */
        }
    }

    /*================= 求线段相交点坐标 ================= */
    public static com.nortetor.agriculture.algorithms.MercatorPoint GetIntersectPoint( double dAP, double dBP, double dCP, double dAL, double dBL, double dCL )
    {
        // Treats the lines as parallel when the determinant A1·B2 − A2·B1 is within
        // g_dEPS·|B1·B2|; if either B is zero that bound is zero, so only an exactly zero
        // determinant counts. Example: y = 0 as (0, 1, 0) and y = 2 as (0, 1, −2) give determinant
        // 0 and null.
        if( Math.abs( dAP * dBL - dAL * dBP ) <= g_dEPS * Math.abs( dBP * dBL ) )
        {
            return null;             /* 平行则返回 */
        }
        else
        {
            // Cramer's rule on A1·x + B1·y = −C1 and A2·x + B2·y = −C2. Each call returns a new
            // point, so stamping edge and sweep-line links onto one crossing leaves every other
            // crossing untouched.
            return new com.nortetor.agriculture.algorithms.MercatorPoint( ( dBP * dCL - dBL * dCP ) / ( dBL * dAP - dBP * dAL ),
                    ( dAP * dCL - dAL * dCP ) / ( dAL * dBP - dAP * dBL ) ); /* 相交则返回  不平行的都有交点 */
        }
    }


    /*================= 求图形重心 ================= */
    private static com.nortetor.agriculture.algorithms.MercatorPoint getCentreOfGravity(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptArr,double area)
    {

        // Centroid of a simple polygon: each edge adds (x1 + x2)·cross and (y1 + y2)·cross, and
        // the sums are divided by 6·area; area has to be the signed getArea value for the same
        // vertex order so the signs cancel, and zero area divides by zero.
        double x = 0.0;
        double y = 0.0;
        int i;
        for( i = 0; i < ptArr.size(); i++ )
        {
            double x_1 = ptArr.get(i).x;
            double y_1 = ptArr.get(i).y;
            double x_2 = ptArr.get((i==ptArr.size()-1)?0:i+1).x;
            double y_2 = ptArr.get((i==ptArr.size()-1)?0:i+1).y;
            x += ((x_1 + x_2) * (x_1 * y_2 - x_2 * y_1));
            y += ((y_1 + y_2) * (x_1 * y_2 - x_2 * y_1));
        }
        return new com.nortetor.agriculture.algorithms.MercatorPoint(x / (6.0 * area), y / (6.0 * area));
    }


    /**
     * Signed shoelace area: positive when the vertices run counterclockwise in y-up axes, negative
     * when clockwise, and zero for fewer than three points. Example: (0,0), (1,0), (1,1), (0,1)
     * gives (0 + 1 + 1 + 0)/2 = 1.
     */
    public static double getArea(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptArr){
        double a = 0.0;
        for (int i = 0; i < ptArr.size(); i++)
        {
            double x_1 = ptArr.get(i).x;
            double y_1 = ptArr.get(i).y;
            double x_2 = ptArr.get((i==ptArr.size()-1)?0:i+1).x;
            double y_2 = ptArr.get((i==ptArr.size()-1)?0:i+1).y;
            a += (x_1 * y_2 - x_2 * y_1);
        }
        return a/2;
    }

    /*================= 获取指定点列构成图形内侧法线 ================= */
    public static com.nortetor.agriculture.algorithms.EdgeNormal inwardEdgeNormal(com.nortetor.agriculture.algorithms.LinePoint edge ){
        // Unit normal (−dy, dx)/length, the direction turned a quarter turn counterclockwise in
        // y-up axes, which points into a ring wound counterclockwise in those axes. Example: edge
        // (0,0)→(2,0) gives (0,1). A zero-length edge yields NaN components.
        double dx = edge.end.x - edge.begin.x;
        double dy = edge.end.y - edge.begin.y;
        double edgeLength = Math.sqrt(dx * dx + dy * dy);
        com.nortetor.agriculture.algorithms.EdgeNormal edgeNormal = new com.nortetor.agriculture.algorithms.EdgeNormal(-dy / edgeLength,dx / edgeLength);
        return edgeNormal;
    }

    /*================= 获取指定点列构成图形外侧法线 ================= */
    public static com.nortetor.agriculture.algorithms.EdgeNormal outwardEdgeNormal(com.nortetor.agriculture.algorithms.LinePoint edge ){
        // Reverse of inwardEdgeNormal; which of the two actually points inside depends on the
        // ring's winding, so GetShrinkResults chooses between them.
        com.nortetor.agriculture.algorithms.EdgeNormal n = inwardEdgeNormal(edge);
        return new com.nortetor.agriculture.algorithms.EdgeNormal(-n.x, -n.y);
    }


    /*================= 获取偏置直线参数 ================= */
    public static LinePoint createOffsetEdge(com.nortetor.agriculture.algorithms.LinePoint edge,double dx, double dy){
        // Builds a translated copy with new endpoint objects and recomputed A, B and C; the source
        // edge and its points are not changed, and the copy's normals are not set.
        com.nortetor.agriculture.algorithms.LinePoint linePoint = new com.nortetor.agriculture.algorithms.LinePoint();
        linePoint.begin = new com.nortetor.agriculture.algorithms.MercatorPoint(edge.begin.x + dx, edge.begin.y + dy);
        linePoint.end = new com.nortetor.agriculture.algorithms.MercatorPoint(edge.end.x + dx, edge.end.y + dy);
        linePoint.paramsA = GetLineParaA(linePoint.begin, linePoint.end);
        linePoint.paramsB = GetLineParaB(linePoint.begin, linePoint.end);
        linePoint.paramsC = GetLineParaC(linePoint.begin, linePoint.end);
        return linePoint;
    }


    /**
     * Angle at o between rays o→s and o→e, in degrees from 0 to 180; the cosine is clamped so
     * rounding past ±1 never reaches acos. Example: o = (0,0), s = (1,0), e = (0,1) gives cosine 0
     * and 90.
     */
    public static double angle(com.nortetor.agriculture.algorithms.MercatorPoint o, com.nortetor.agriculture.algorithms.MercatorPoint s, com.nortetor.agriculture.algorithms.MercatorPoint e) {
        double dsx = s.x - o.x;
        double dsy = s.y - o.y;
        double dex = e.x - o.x;
        double dey = e.y - o.y;
        double cosfi = dsx * dex + dsy * dey;
        cosfi /= Math.sqrt((dsx * dsx + dsy * dsy) * (dex * dex + dey * dey));
        double fi ;
        double d ;
        if (cosfi >= 1.0) {
            d = 0;
        } else if (cosfi <= -1.0) {
            d = 180;
        } else {
            fi  = Math.acos(cosfi);
            d = 180 * fi / Math.PI;
        }
        return d;
    }

    /*================= 通过点列判断所选点列顺时针还是逆时针 ================= */
    public static ClockDirection calculateClockDirection(List<com.nortetor.agriculture.algorithms.MercatorPoint> points,boolean isYAxixToDown)
    {
        // yTrans flips the sign of y so the turn test matches axes whose y grows downward.
        int yTrans;

        if (isYAxixToDown)
        {
            yTrans = -1;
        }
        else
        {
            yTrans = 1;
        }

        ClockDirection direction = ClockDirection.None;

        // A null list or fewer than three points cannot fix a winding and gives None.
        if (points == null || points.size() < 3)
        {
            direction = ClockDirection.None;
        }
        else
        {
            int n = points.size();
            List<Point> point2dList = new LinkedList<Point>();
            List<Point> convexHullList = new LinkedList<Point>();
            // Coordinates are truncated to int for the hull step, so points less than one unit
            // apart can merge, and the vertex lookup below compares truncated values.
            for(com.nortetor.agriculture.algorithms.MercatorPoint mercatorPoint : points){
                Point point = new Point();
                point.x = (int)mercatorPoint.x;
                point.y = (int)mercatorPoint.y;
                point2dList.add(point);
            }
            // The cast holds because point2dList was created as a LinkedList.
            ConvexHullAlgo convexHullAlgo = new JarvisMarch((LinkedList<Point>) point2dList);
            convexHullList = convexHullAlgo.convexHull();
            if(convexHullList.size()>0){
                // A vertex on the convex hull of a simple polygon is a convex corner, so the turn
                // there gives the winding of the whole ring; the first hull point JarvisMarch
                // returns serves as that vertex.
                Point covexPoint = convexHullList.get(0);
                // Finds the i whose successor j is that hull vertex and tests the turn i → j → k;
                // if no vertex matches, direction stays None.
                for (int i = 0; i < n; i++)
                {
                    int j = (i + 1) % n;
                    int k = (i + 2) % n;
                    com.nortetor.agriculture.algorithms.MercatorPoint point = points.get(i);
                    com.nortetor.agriculture.algorithms.MercatorPoint pointj = points.get(j);
                    com.nortetor.agriculture.algorithms.MercatorPoint point1 = points.get(k);
                    if(covexPoint.x == (int)pointj.x && covexPoint.y == (int)pointj.y){
                        // z is the cross product (pj − pi) × (pk − pj) with y scaled by yTrans;
                        // positive is a left turn. Example with yTrans = 1: (0,0), (1,0), (1,1)
                        // gives 1·1 − 0·0 = 1, Counterclockwise; with yTrans = −1 the same points
                        // give −1, Clockwise.
                        double z = (points.get(j).x - points.get(i).x) * (points.get(k).y * yTrans - points.get(j).y * yTrans);
                        z -= (points.get(j).y * yTrans - points.get(i).y * yTrans) * (points.get(k).x - points.get(j).x);
                        direction = z > 0 ? ClockDirection.Counterclockwise : z < 0 ? ClockDirection.Clockwise : ClockDirection.None;
                        break;
                    }
                }
            }
        }
        return direction;
    }

    /*================= 多边形收缩 ================= */
    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> GetShrinkResults(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptArr, double dDis){
        // Winding is judged with y pointing down, which decides below which normal points inward.
        ClockDirection clockDirection = calculateClockDirection(ptArr,true);
        LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> arrValue = new LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint>();
        // ptArr needs at least two points; get(1) throws otherwise.
        com.nortetor.agriculture.algorithms.MercatorPoint p1 = ptArr.get(0);                   /* 初始化是第一点为A点 */
        com.nortetor.agriculture.algorithms.MercatorPoint p2 = ptArr.get(1);
        double maxLen = 0;
        // maxLen is the farthest any later vertex lies from the line through the first two
        // vertices only.
        for (int i = 2 ; i < ptArr.size(); i ++)
        {
            double len = GetVerticalLineLength( p1, p2, ptArr.get(i) );
            if(len > maxLen){
                maxLen = len;
            }
        }
        // A spacing wider than that distance returns an empty list before any offsetting.
        if(dDis > maxLen){
            return arrValue;
        }

        LinkedList<com.nortetor.agriculture.algorithms.LinePoint> edges = new LinkedList<>();
        // Closed ring of edges, vertex i to i + 1 and the last back to 0, each with line
        // parameters and both normals.
        for(int i = 0 ; i < ptArr.size() ; i++){
            int j = i+1;
            if(i+1 == ptArr.size()){
                j = 0;
            }
            LinePoint linePoint = new com.nortetor.agriculture.algorithms.LinePoint();
            linePoint.begin = ptArr.get(i);
            linePoint.end = ptArr.get(j);
            linePoint.paramsA = RoutePlaner.GetLineParaA(linePoint.begin, linePoint.end);
            linePoint.paramsB = RoutePlaner.GetLineParaB(linePoint.begin, linePoint.end);
            linePoint.paramsC = RoutePlaner.GetLineParaC(linePoint.begin, linePoint.end);
            linePoint.inwardNormal = inwardEdgeNormal(linePoint);
            linePoint.outwardNormal = outwardEdgeNormal(linePoint);
            edges.add(linePoint);
        }

        LinkedList<com.nortetor.agriculture.algorithms.LinePoint> offsetEdges = new LinkedList<>();
        for (com.nortetor.agriculture.algorithms.LinePoint edge : edges)
        {
            double dx;
            double dy;
            // Clockwise under y-down is counterclockwise in y-up axes, where inwardEdgeNormal
            // points inside; for the other winding outwardEdgeNormal points inside. Either way
            // each edge moves dDis/2 toward the interior. A ring judged None also takes the
            // outward branch.
            if (clockDirection == ClockDirection.Clockwise)
            {
                dx = edge.inwardNormal.x * (dDis / 2);
                dy = edge.inwardNormal.y * (dDis / 2);
            }
            else
            {
                dx = edge.outwardNormal.x * (dDis / 2);
                dy = edge.outwardNormal.y * (dDis / 2);
            }
            com.nortetor.agriculture.algorithms.LinePoint newEdge = createOffsetEdge(edge,dx, dy);
            offsetEdges.add(newEdge);
        }

        // New vertex i is where offset edge i − 1 meets offset edge i; (size + i − 1) % size wraps
        // so vertex 0 pairs the last edge with the first. The result has as many points as ptArr.
        for(int i =0    ; i < offsetEdges.size() ; i++){
            com.nortetor.agriculture.algorithms.LinePoint thisEdge = offsetEdges.get(i);
            com.nortetor.agriculture.algorithms.LinePoint prevEdge =  offsetEdges.get((offsetEdges.size()+i-1)%offsetEdges.size());
            double dA1 = prevEdge.paramsA;
            double dB1 = prevEdge.paramsB;
            double dC1 = prevEdge.paramsC;

            double dA2 = thisEdge.paramsA;
            double dB2 = thisEdge.paramsB;
            double dC2 = thisEdge.paramsC;
            com.nortetor.agriculture.algorithms.MercatorPoint ptIntersect = GetIntersectPoint(dA1, dB1, dC1 , dA2, dB2, dC2);
            // Parallel neighbours, as at a straight-through vertex, have no intersection, so the
            // shifted start of the current edge is used as the corner.
            if (ptIntersect == null) {
                ptIntersect = thisEdge.begin;
            }
            // Vertices are numbered from 1 in ring order; every point added is a new object, so
            // the points of ptArr keep their own no values.
            ptIntersect.no = i + 1;
            arrValue.add(ptIntersect);
        }
        return arrValue;
    }


    /*================= 植保作业路径规划 ================= */
    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> GetPlantProtectionResults(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptList,com.nortetor.agriculture.algorithms.MercatorPoint startPoint, double dDis){
        // The reference edge sets the sweep direction: without startPoint it is the first edge,
        // otherwise it runs from the vertex whose no equals startPoint.no to the next vertex,
        // wrapping to index 0. The search does not break, so with repeated numbers the last match
        // wins; with no match begin stays null and the parameter calls below throw
        // NullPointerException.
        com.nortetor.agriculture.algorithms.LinePoint linePoint = new com.nortetor.agriculture.algorithms.LinePoint();
        if(startPoint == null){
            linePoint.begin =  ptList.get(0);
            linePoint.end = ptList.get(1);
        }else{
            for(int i = 0 ; i < ptList.size() ; i++){
                com.nortetor.agriculture.algorithms.MercatorPoint point = ptList.get(i);
                if(point.no == startPoint.no ){
                    linePoint.begin =  point;
                    int nextIndex = i+1;
                    if(nextIndex == ptList.size()){
                        nextIndex = 0;
                    }
                    linePoint.end = ptList.get(nextIndex);
                }

            }
        }

        linePoint.paramsA = com.nortetor.agriculture.algorithms.RoutePlaner.GetLineParaA(linePoint.begin, linePoint.end);
        linePoint.paramsB = GetLineParaB(linePoint.begin, linePoint.end);
        linePoint.paramsC = GetLineParaC(linePoint.begin, linePoint.end);


        // −A/B equals (y2 − y1)/(x2 − x1), so angle is the edge's slope angle in (−π/2, π/2); a
        // vertical edge divides by zero and atan of the infinite result gives ±π/2. Example: edge
        // (0,0)→(2,2) gives atan(1) = π/4.
        double angle = Math.atan(-linePoint.paramsA/linePoint.paramsB);
        // The field is inset by half the spacing first, then swept with lines dDis apart at that
        // angle.
        List<com.nortetor.agriculture.algorithms.MercatorPoint> shrinkResults = GetShrinkResults(ptList,dDis);
        LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> resultsByParalleLine = GetDefaultResultsByParalleLine(shrinkResults,dDis,angle);
        return resultsByParalleLine;
    }



    public static com.nortetor.agriculture.algorithms.MercatorPoint getNextTargetPoint(LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> wayPointList,int startIndex,com.nortetor.agriculture.algorithms.ObstaclePoint  obstaclePoint){

        // Scans segments from startIndex onward and returns the first circle crossing, the one
        // nearer the segment's start, on the first segment that meets the obstacle; null when none
        // does or startIndex leaves no segment.
        com.nortetor.agriculture.algorithms.MercatorPoint nextTargetPoint = null;
        for(int i = startIndex; i<wayPointList.size()-1; i++){
            int j = i+1;
            com.nortetor.agriculture.algorithms.MercatorPoint beginPoint = wayPointList.get(i);
            com.nortetor.agriculture.algorithms.MercatorPoint endPoint  = wayPointList.get(j);
            List<com.nortetor.agriculture.algorithms.MercatorPoint> points =   getCrossoverPoint(beginPoint,endPoint,obstaclePoint.centerPoint,obstaclePoint.radius);
            if(points.size()>0){
                nextTargetPoint = points.get(0);
                break;
            }
        }
        return nextTargetPoint;
    }



    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> abstacleAvoidance(List<WayPoint> zonePointList,
                                                                                                 LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> wayPointList,
                                                                                                 List<com.nortetor.agriculture.algorithms.ObstaclePoint> obstaclePointList){

        // Obstacles are applied one after another, each pass rerouting the path produced by the
        // previous one; an empty obstacle list returns the given list itself.
        if(obstaclePointList.size() > 0){
            for(com.nortetor.agriculture.algorithms.ObstaclePoint obstaclePoint : obstaclePointList){
                wayPointList = abstacleAvoidance(zonePointList,wayPointList,obstaclePoint);
            }
        }
        return wayPointList;
    }


    private static boolean isInObstaclePoint(LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> pointList, List<com.nortetor.agriculture.algorithms.ObstaclePoint> obstaclePointList){
        // True as soon as any path segment meets any obstacle circle's boundary; a segment lying
        // wholly inside a circle has no boundary crossing and does not count.
        boolean isIn = false;
        for(int i = 0 ; i < pointList.size()-1 ; i++) {
            int j = i + 1;
            com.nortetor.agriculture.algorithms.MercatorPoint beginPoint = pointList.get(i);
            com.nortetor.agriculture.algorithms.MercatorPoint endPoint = pointList.get(j);
            for (com.nortetor.agriculture.algorithms.ObstaclePoint obstaclePoint : obstaclePointList) {
                List<com.nortetor.agriculture.algorithms.MercatorPoint> crossoverPointList = getCrossoverPoint(beginPoint, endPoint, obstaclePoint.centerPoint, obstaclePoint.radius);
                if(crossoverPointList.size() > 0){
                    isIn = true;
                    break;
                }
            }
            if(isIn) break;
        }
        return isIn;
    }

    /**
     * 求出路线和圆的交点，判断路径点和圆心的距离，确定路径点是否可用
     * ①在圆内，排除。
     * ②在圆外；线段没有交点；路径点必然在圆内，排除。
     * ③在圆外；线段有交点；两点中必然有一个在圆内，排除在圆内的点。
     */
    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> abstacleAvoidance(List<WayPoint> zonePointList,
                                                                                                 LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> wayPointList,
                                                                                                 com.nortetor.agriculture.algorithms.ObstaclePoint obstaclePoint){


        // Two passes: the first keeps path points outside or on the circle and inserts each
        // segment's circle crossings, flagged as obstacle points; the second copies that list and
        // adds a two-corner detour between flagged neighbours.
        LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> newWayPointList = new LinkedList<>();
        List<com.nortetor.agriculture.algorithms.RoutePoint> avoidanceRoutePointList = new ArrayList<>();
        double radiusLength = obstaclePoint.radius;
        // Fewer than two path points skip both passes and yield an empty list; a single point
        // surviving the first pass also yields an empty list.
        for(int i = 0 ; i < wayPointList.size()-1 ; i++) {
            int j = i + 1;
            com.nortetor.agriculture.algorithms.MercatorPoint beginPoint = wayPointList.get(i);
            com.nortetor.agriculture.algorithms.MercatorPoint endPoint = wayPointList.get(j);
            double beginLength =  RoutePlaner.GetLineLength(beginPoint, obstaclePoint.centerPoint);  // 起点到圆心的距离
            double endLength = RoutePlaner.GetLineLength(endPoint, obstaclePoint.centerPoint);   //终点到圆心的距离
            // The center's distance to the segment's line and the foot of that perpendicular
            // detect a segment passing through the circle with both ends outside.
            double vLineLength = RoutePlaner.GetVerticalLineLength(beginPoint,endPoint, obstaclePoint.centerPoint);  //圆心到直线的垂直距离
            com.nortetor.agriculture.algorithms.MercatorPoint   vPoint =  getVerticalPoint(beginPoint,endPoint,obstaclePoint.centerPoint);  //垂点
            boolean vPointOnSegment = OnSegment(beginPoint,endPoint,vPoint);

            // The path's start is considered only on the first segment; every later start is the
            // previous segment's end, added below.
            if(i == 0 && beginLength >= radiusLength){
                com.nortetor.agriculture.algorithms.RoutePoint routePoint = new com.nortetor.agriculture.algorithms.RoutePoint(beginPoint,false);
                avoidanceRoutePointList.add(routePoint);
            }

            // Crossings are collected when the segment enters the circle, leaves it, or passes
            // through it with both ends outside and its closest approach, within the segment,
            // inside the radius. A point exactly on the circle satisfies the first two tests.
            if(beginLength >= radiusLength && endLength <= radiusLength  ||
                    beginLength <= radiusLength && endLength >= radiusLength ||
                    beginLength > radiusLength && endLength > radiusLength &&
                            vLineLength < radiusLength && vPointOnSegment
            ){
                List<com.nortetor.agriculture.algorithms.MercatorPoint> crossoverPointList = getCrossoverPoint(beginPoint, endPoint, obstaclePoint.centerPoint, radiusLength);
                for(com.nortetor.agriculture.algorithms.MercatorPoint point : crossoverPointList){
                    com.nortetor.agriculture.algorithms.RoutePoint routePoint = new com.nortetor.agriculture.algorithms.RoutePoint(point,true);
                    avoidanceRoutePointList.add(routePoint);
                }
            }

            // Ends inside the circle are dropped, which removes the interior stretch of the path.
            if(endLength >= radiusLength){
                com.nortetor.agriculture.algorithms.RoutePoint routePoint = new com.nortetor.agriculture.algorithms.RoutePoint(endPoint,false);
                avoidanceRoutePointList.add(routePoint);
            }
        }


        // The first kept point is copied once; each following point is copied after any detour
        // between it and its predecessor.
        for(int i = 0 ; i < avoidanceRoutePointList.size()-1 ; i++) {
            int j = i + 1;
            com.nortetor.agriculture.algorithms.RoutePoint beginPoint = avoidanceRoutePointList.get(i);
            com.nortetor.agriculture.algorithms.RoutePoint endPoint = avoidanceRoutePointList.get(j);
            if(i == 0){
                newWayPointList.add(beginPoint.mercatorPoint);
            }

            // line1 and line2 are the tangents at the two crossings, and line3 is the chord
            // between them moved outward so it touches the circle on the chord's far side from the
            // center; their intersections point1 and point2 are the detour corners.
            if(beginPoint.isObstacle && endPoint.isObstacle){
                LinePoint line1  = new LinePoint();
                line1.paramsA =  GetVerticalLineParaA(beginPoint.mercatorPoint,obstaclePoint.centerPoint);
                line1.paramsB =  GetVerticalLineParaB(beginPoint.mercatorPoint,obstaclePoint.centerPoint);
                line1.paramsC =  GetVerticalLineParaC(beginPoint.mercatorPoint,obstaclePoint.centerPoint);

                LinePoint   line2   = new LinePoint();
                line2.paramsA =  GetVerticalLineParaA(endPoint.mercatorPoint,obstaclePoint.centerPoint);
                line2.paramsB =  GetVerticalLineParaB(endPoint.mercatorPoint,obstaclePoint.centerPoint);
                line2.paramsC =  GetVerticalLineParaC(endPoint.mercatorPoint,obstaclePoint.centerPoint);

                LinePoint   line3   = new LinePoint();
                line3.paramsA = GetLineParaA(beginPoint.mercatorPoint, endPoint.mercatorPoint);
                line3.paramsB = GetLineParaB(beginPoint.mercatorPoint, endPoint.mercatorPoint);
                double vLength = GetVerticalLineLength( beginPoint.mercatorPoint,  endPoint.mercatorPoint,obstaclePoint.centerPoint);
                // Shifting away from the center by radius − vLength puts line3 exactly radius from
                // the center.
                line3.paramsC = GetLineParaCForOut( beginPoint.mercatorPoint, endPoint.mercatorPoint,obstaclePoint.centerPoint,radiusLength-vLength);


                // Example: center (0,0), radius 5, crossings (−4,3) and (4,3): line1 is −4x + 3y −
                // 25 = 0, the chord line is 8y − 24 = 0 with vLength 3, so line3 becomes 8y − 40 =
                // 0 (y = 5); point1 = (−2.5,5) and point2 = (2.5,5).
                com.nortetor.agriculture.algorithms.MercatorPoint point1 = GetIntersectPoint(line1.paramsA,line1.paramsB,line1.paramsC,line3.paramsA,line3.paramsB,line3.paramsC);
                com.nortetor.agriculture.algorithms.MercatorPoint point2 = GetIntersectPoint(line2.paramsA,line2.paramsB,line2.paramsC,line3.paramsA,line3.paramsB,line3.paramsC);

                double distance12 =  GetLineLength(point1,point2);
                // The corners are used only when they lie closer together than the two crossings;
                // in the example 5 < 8, so the path runs (−4,3), (−2.5,5), (2.5,5), (4,3).
                if(GetLineLength(beginPoint.mercatorPoint, endPoint.mercatorPoint) > distance12){
                    newWayPointList.add(point1);
                    newWayPointList.add(point2);
                }
            }
            newWayPointList.add(endPoint.mercatorPoint);
        }
        return newWayPointList;
    }

    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> GetDefaultResultsByParalleLine(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptList, double dDis, double angle){
        LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> arrValue = new LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint>();                /* 初始化一个新的坐标系集合 */
        // Fewer than two points give an empty route.
        if(ptList.size()<2){
            return arrValue;
        }
        com.nortetor.agriculture.algorithms.MercatorPoint p1 = ptList.get(0);                   /* 初始化是第一点为A点 */
        com.nortetor.agriculture.algorithms.MercatorPoint maxP2 = ptList.get(1);
        /* 选择最大垂距点 */
        double maxLen = 0.0;
        LinePoint maxLine = new LinePoint();
        // Finds the polygon's width across the sweep direction: the line at angle through each
        // vertex is measured against every vertex, and the first pair reaching the largest
        // distance sets maxLine and the farthest point maxP2. Example: rectangle (0,0), (30,0),
        // (30,20), (0,20) with angle 0 gives maxLen 20, maxLine y = 0, maxP2 (30,20).
        for(com.nortetor.agriculture.algorithms.MercatorPoint ptForLine : ptList){   // 遍历所有点，获取与此点平行的点形成的线段，找到距离此平行线最远的点和距离
            LinePoint linePoint = new LinePoint();

            linePoint.paramsA = GetLineParaA(ptForLine, angle);
            linePoint.paramsB = GetLineParaB(ptForLine, angle);
            linePoint.paramsC = GetLineParaC(ptForLine, angle);

            for(com.nortetor.agriculture.algorithms.MercatorPoint pt : ptList){
                double len =  RoutePlaner.GetVerticalLineLength(linePoint.paramsA,linePoint.paramsB,linePoint.paramsC, pt);
                if(len > maxLen){
                    maxLen = len;
                    maxP2 = pt;
                    maxLine = linePoint;
                }
            }
        }
        // Number of full spacings across the width; the loop below draws lineMaxNum + 1 lines, the
        // first through maxLine's own vertex. Example: maxLen 20 and dDis 8 give 2, so lines at 0,
        // 8 and 16.
        int lineMaxNum = (int)(maxLen/dDis);     /* 获取最大垂距点距离及最大平移次数 */


        LinkedList<com.nortetor.agriculture.algorithms.LinePoint> linePoints = new LinkedList<>();
        // Closed ring of polygon edges; each edge gathers the sweep lines' crossings in its
        // crossPointList, in line order, for the walk to consume.
        for(int i = 0 ; i < ptList.size() ; i++){  //获取多边形边的线段的直线参数
            int j = i+1;
            if(i+1 == ptList.size()){
                j = 0;
            }

            LinePoint linePoint = new LinePoint();
            linePoint.begin = ptList.get(i);
            linePoint.end = ptList.get(j);
            linePoint.paramsA = GetLineParaA(linePoint.begin, linePoint.end);
            linePoint.paramsB = GetLineParaB(linePoint.begin, linePoint.end);
            linePoint.paramsC = GetLineParaC(linePoint.begin, linePoint.end);
            linePoints.add(linePoint);
        }

        int crossPointCount = 0;
        boolean isReverse = false;
        List<LinePoint> paralleLineList = new ArrayList<>();
        for(int i = 0 ; i < lineMaxNum+1  ; i++)     /* 遍历所有平移的直线 */
        {
            LinePoint  parallelLine =new LinePoint();   //平行线
            paralleLineList.add(parallelLine);

            double dAP = maxLine.paramsA;           /* 获取平移后的直线A参数 */
            double dBP = maxLine.paramsB;              /* 获取平移后的直线B参数 */
            // Line i is maxLine moved dDis·i toward maxP2, keeping maxLine's A and B.
            double  dCP = GetLineParaC( maxLine.paramsA,maxLine.paramsB,maxLine.paramsC,maxP2, dDis * i );
            parallelLine.paramsA = dAP ;
            parallelLine.paramsB = dBP;
            parallelLine.paramsC = dCP;
            List<com.nortetor.agriculture.algorithms.MercatorPoint>  crossPointList     =new LinkedList<>();
            parallelLine.crossPointList = crossPointList;

            for(int j = 0 ; j < linePoints.size(); j ++)    /* 遍历每个所有线段 获得与每个线段的交点存入交点集合 并标识交点的属性值 */
            {
                LinePoint linePoint = linePoints.get(j);

                com.nortetor.agriculture.algorithms.MercatorPoint ptIntersectL = GetIntersectPoint(dAP, dBP, dCP, linePoint.paramsA, linePoint.paramsB, linePoint.paramsC);   /* 获取交点 */
                // A crossing counts only within the edge's box; a line through a vertex crosses
                // both edges meeting there and is recorded once per edge.
                if( ptIntersectL!=null && OnSegment( linePoint.begin, linePoint.end, ptIntersectL ) )  /* 判定是否在旁边线段范围内 */
                {
                    ptIntersectL.belongToLine = linePoint;                         //标识正直线
                    ptIntersectL.belongToParalleLine   =parallelLine;             //标识平行线
                    // isReverse is false throughout, so every crossing starts with isClockwise
                    // false; getNextPointForPlan rewrites the flag on each point it returns.
                    ptIntersectL.isClockwise = isReverse;                   //标识顺逆
                    crossPointList.add(ptIntersectL);
                    // The same object goes into both lists, so removing it from the edge list
                    // later marks it used while the sweep line keeps it for index lookups.
                    linePoint.crossPointList.add(ptIntersectL);
                    crossPointCount++;

                }
            }

            // Orders each sweep line's crossings by x, then y; crossings at the same spot are
            // ordered by their edges' start points, with the x order reversed when tan(angle) is
            // positive. The comparator never returns 0.
            Collections.sort(parallelLine.crossPointList, new Comparator<com.nortetor.agriculture.algorithms.MercatorPoint>() {   //排列直线上所有点
                @Override
                public int compare(com.nortetor.agriculture.algorithms.MercatorPoint lhs, com.nortetor.agriculture.algorithms.MercatorPoint rhs) {
                    int sort = -1;
                    if(Math.abs(lhs.x - rhs.x ) > g_dEPS){
                        sort = (lhs.x - rhs.x) > 0 ? 1 : -1;
                    }else if(Math.abs(lhs.y - rhs.y ) > g_dEPS){
                        sort = (lhs.y - rhs.y) > 0 ? 1 : -1;
                    }else{
                        com.nortetor.agriculture.algorithms.MercatorPoint p1 = lhs.belongToLine.begin;
                        com.nortetor.agriculture.algorithms.MercatorPoint p2 = rhs.belongToLine.begin;
                        double d = Math.tan(angle);
                        if(Math.abs(p1.x - p2.x) > g_dEPS) {
                            sort = d > 0 ? ((p1.x - p2.x) > 0 ? -1 : 1) : ((p1.x - p2.x) > 0 ? 1 : -1);
                        }else{
                            sort = ((p1.y - p2.y) > 0 ? 1 : -1);
                        }
                    }
                    return sort;
                }
            });


            // Stops generating lines once MAX_POINTS_NUM crossings exist, leaving the remaining
            // width unswept.
            if(crossPointCount >= MAX_POINTS_NUM)
            {
                break;
            }
        }

        int index = 0;

        // The first call with null starts the route, each later call continues from the previous
        // point, and null ends it; points are numbered from 1 in route order.
        com.nortetor.agriculture.algorithms.MercatorPoint  nextPoint = getNextPointForPlan(linePoints,paralleLineList,null,arrValue);

        while (nextPoint   != null){
            index ++;
            nextPoint.no = index;
            if(arrValue.size() >=1){
                com.nortetor.agriculture.algorithms.MercatorPoint lastPoint = arrValue.get(arrValue.size() - 1);

            }
            arrValue.add(nextPoint);
            nextPoint = getNextPointForPlan(linePoints,paralleLineList,nextPoint,arrValue);
        }

        LogUtils.d("NextPoint", "总共" + arrValue.size() + "个点");

        return arrValue;
    }


    /*================= 获得多边形区域列点 输入为点列集合，以前两点连线为第一条线 ================= */
    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> GetDefaultResults(List<com.nortetor.agriculture.algorithms.MercatorPoint> ptList, double dDis){
        LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> arrValue = new LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint>();                /* 初始化一个新的坐标系集合 */
        if(ptList.size()<2){
            return arrValue;
        }
        com.nortetor.agriculture.algorithms.MercatorPoint p1 = ptList.get(0);                   /* 初始化是第一点为A点 */
        com.nortetor.agriculture.algorithms.MercatorPoint p2 = ptList.get(1);
        /* 选择最大垂距点 */
        double maxLen = 0.0;
        int maxLenPointIndex = 2;
        // Sweeps with lines parallel to the first edge p1p2; the vertex farthest from that line
        // fixes how many lines fit and the side they move toward. Example: farthest distance 35
        // with dDis 10 gives 3 lines, at 10, 20 and 30.
        for (int i = 2 ; i < ptList.size(); i ++)
        {
            double len = com.nortetor.agriculture.algorithms.RoutePlaner.GetVerticalLineLength( p1, p2, ptList.get(i) );
            if(len > maxLen){
                maxLen = len;
                maxLenPointIndex = i;
            }
        }
        int lineMaxNum = (int)(maxLen/dDis);     /* 获取最大垂距点距离及最大平移次数 */

        // A polygon narrower than one spacing returns an empty list, without p1 and p2.
        if(lineMaxNum < 1){
            return arrValue;
        }

        // The route opens along the first edge.
        arrValue.add(p1);
        arrValue.add(p2);

        LinkedList<com.nortetor.agriculture.algorithms.LinePoint> linePoints = new LinkedList<>();
        // i + 1 never equals size inside this loop and k wraps at the last vertex, so the n − 1
        // edges are (1,2) through (n−1,0); the first edge (0,1) is left out, and every sweep line
        // is parallel to it.
        for(int i = 0 ; i < ptList.size()-1 ; i++){
            int j = i+1;
            if(i+1 == ptList.size()){
                j = 0;
            }

            int k = j+1;
            if(k == ptList.size()){
                k = 0;
            }

            LinePoint linePoint = new LinePoint();
            linePoint.begin = ptList.get(j);
            linePoint.end = ptList.get(k);
            linePoint.paramsA = GetLineParaA(linePoint.begin, linePoint.end);
            linePoint.paramsB = GetLineParaB(linePoint.begin, linePoint.end);
            linePoint.paramsC = GetLineParaC(linePoint.begin, linePoint.end);
            linePoints.add(linePoint);
        }



        com.nortetor.agriculture.algorithms.MercatorPoint maxLengthPoint = ptList.get(maxLenPointIndex);

        int crossPointCount = 0;
        boolean isReverse = false;
        List<LinePoint> paralleLineList = new ArrayList<>();
        for(int i = 0 ; i < lineMaxNum  ; i++)     /* 遍历所有平移的直线 */
        {
            LinePoint  parallelLine =new LinePoint();   //平行线
            paralleLineList.add(parallelLine);

            double dAP = GetLineParaA( p1, p2 );           /* 获取平移后的直线A参数 */
            double dBP = GetLineParaB( p1, p2 );              /* 获取平移后的直线B参数 */
            // Line i lies (i + 1)·dDis from p1p2 on the farthest vertex's side, so no line lies on
            // the base edge itself.
            double  dCP = GetLineParaC( p1, p2, maxLengthPoint, ( i + 1 ) * dDis );
            parallelLine.paramsA = dAP ;
            parallelLine.paramsB = dBP;
            parallelLine.paramsC = dCP;
            List<com.nortetor.agriculture.algorithms.MercatorPoint>  crossPointList     =new LinkedList<>();
            parallelLine.crossPointList = crossPointList;




            // Edges are visited last to first and no sort follows, so each sweep line's crossings
            // stay in reverse edge order.
            for(int j = linePoints.size()-1 ; j>= 0; j --)    /* 遍历每个所有线段 获得与每个线段的交点存入交点集合 并标识交点的属性值 */
            {
                LinePoint linePoint = linePoints.get(j);

                com.nortetor.agriculture.algorithms.MercatorPoint ptIntersectL = GetIntersectPoint(dAP, dBP, dCP, linePoint.paramsA, linePoint.paramsB, linePoint.paramsC);   /* 获取交点 */
                if( ptIntersectL!=null && OnSegment( linePoint.begin, linePoint.end, ptIntersectL ) )  /* 判定是否在旁边线段范围内 */
                {
                    ptIntersectL.belongToLine = linePoint;                         //标识正直线
                    ptIntersectL.belongToParalleLine   =parallelLine;             //标识平行线
                    ptIntersectL.isClockwise = isReverse;                   //标识顺逆
                    crossPointList.add(ptIntersectL);
                    linePoint.crossPointList.add(ptIntersectL);
                    crossPointCount++;
                }
            }

            if(crossPointCount >= MAX_POINTS_NUM)
            {
                break;
            }
        }


        // Same walk as in GetDefaultResultsByParalleLine, appended after p1 and p2; points here
        // are not renumbered.
        com.nortetor.agriculture.algorithms.MercatorPoint  nextPoint = getNextPointForPlan(linePoints,paralleLineList,null,arrValue);

        while (nextPoint   != null){
            if(arrValue.size() >=1){
                com.nortetor.agriculture.algorithms.MercatorPoint lastPoint = arrValue.get(arrValue.size() - 1);
            }
            arrValue.add(nextPoint);
            nextPoint = getNextPointForPlan(linePoints,paralleLineList,nextPoint,arrValue);
        }

        LogUtils.d("NextPoint", "总共" + arrValue.size() + "个点");

        return arrValue;
    }


    /**
     * Picks the edge holding the next crossing once the current edge or sweep line runs out: the
     * neighbour whose first remaining crossing is nearer to point (the previous edge on a tie),
     * the only neighbour that has one, or else the edge anywhere in the ring with the nearest
     * first remaining crossing; null once no edge has crossings left.
     */
    private static  LinePoint getNextLineByDistance(List<LinePoint> lineList, LinePoint line, com.nortetor.agriculture.algorithms.MercatorPoint point ){
        // line has to belong to lineList; indices wrap, so edge 0's previous neighbour is the last
        // edge.
        int lineIndex = lineList.indexOf(line);

        int preLineIndex = lineIndex-1;
        int nextLineIndex = lineIndex+1;
        if(preLineIndex == -1){
            preLineIndex = lineList.size() -1;
        }
        if(nextLineIndex == lineList.size()){
            nextLineIndex = 0 ;
        }
        LinePoint preLine = lineList.get(preLineIndex);
        LinePoint  nextLine = lineList.get(nextLineIndex);

        com.nortetor.agriculture.algorithms.MercatorPoint prePoint = null;
        com.nortetor.agriculture.algorithms.MercatorPoint nextPoint = null;
        double preDistance = 0;
        double nextDistance = 0;
        if(preLine.crossPointList.size()>0){
            prePoint = preLine.crossPointList.get(0);
            preDistance = GetLineLength(prePoint,point);
        }

        if(nextLine.crossPointList.size()>0){
            nextPoint = nextLine.crossPointList.get(0);
            nextDistance = GetLineLength(nextPoint,point);
        }

        if (prePoint == null && nextPoint != null) {
            nextLine = nextLine;
        } else if (prePoint != null && nextPoint == null) {
            nextLine = preLine;
        } else if (prePoint != null && nextPoint != null) {
            nextLine = (preDistance > nextDistance) ? nextLine : preLine;
        }else {


            // Fallback scan over all edges, the current one included; the first edge with a
            // crossing seeds the minimum.
            boolean hasMin = false;
            double minDistance = 0;
            int nextlineIndex = -1;
            for(int i=0 ;i< lineList.size() ; i++ ){
                LinePoint linePoint = lineList.get(i);
                List<com.nortetor.agriculture.algorithms.MercatorPoint> crossPointList = linePoint.crossPointList;
                if(crossPointList.size()>0){
                    com.nortetor.agriculture.algorithms.MercatorPoint point1 = crossPointList.get(0);
                    double distance = GetLineLength(point,point1);
                    if(!hasMin){
                        minDistance = distance;
                        nextlineIndex = i;
                        hasMin = true;
                    }
                    if(distance < minDistance){
                        minDistance = distance;
                        nextlineIndex = i;
                    }
                }
            }

            if(nextlineIndex != -1 ){
                nextLine = lineList.get(nextlineIndex);
            }else{
                nextLine = null;
            }
        }

        return nextLine;
    }


    /**
     * 根据路线距离条件确定下一根线段
     */
    private static  LinePoint getNextLineByRoute(List<LinePoint> lineList, LinePoint line, com.nortetor.agriculture.algorithms.MercatorPoint point){
        int lineIndex = lineList.indexOf(line);
        LinePoint nextLine = null;
        // Looks outward one step at a time, up to size/2 + 1 steps, comparing the lines i places
        // before and after; the first step where either holds a crossing decides, by the same rule
        // as getNextLineByDistance.
        for (int i = 1; i <= lineList.size()/2+1; i++) {
            int preLineIndex = (lineIndex - i) % lineList.size();
            int nextLineIndex = (lineIndex + i) % lineList.size();

            if(preLineIndex < 0){
               preLineIndex = -preLineIndex;
            }

            if(nextLineIndex <0){
                nextLineIndex = - nextLineIndex;
            }

            LinePoint preLine = lineList.get(preLineIndex);
            nextLine = lineList.get(nextLineIndex);

            com.nortetor.agriculture.algorithms.MercatorPoint prePoint = null;
            com.nortetor.agriculture.algorithms.MercatorPoint nextPoint = null;
            double preDistance = 0;
            double nextDistance = 0;
            if (preLine.crossPointList.size() > 0) {
                prePoint = preLine.crossPointList.get(0);
                preDistance = GetLineLength(prePoint, point);
            }

            if (nextLine.crossPointList.size() > 0) {
                nextPoint = nextLine.crossPointList.get(0);
                nextDistance = GetLineLength(nextPoint, point);
            }

            if (prePoint == null && nextPoint != null) {
                nextLine = nextLine;
                break;
            } else if (prePoint != null && nextPoint == null) {
                nextLine = preLine;
                break;
            } else if (prePoint != null && nextPoint != null) {
                nextLine = (preDistance > nextDistance) ? nextLine : preLine;
                break;
            }
            // Reset so a step with no crossings on either side leaves nothing selected; if every
            // step fails, null is returned.
            nextLine = null;
        }
        return nextLine;
    }


    /**
     * Returns the next route point, or null when the walk is over. isOnline true means the next
     * move runs along the point's sweep line, false along the point's edge; isClockwise true means
     * moving toward higher indices in the sweep line's sorted list. Every point returned is
     * removed from its edge's crossPointList, which is how visited crossings are tracked.
     */
    private static com.nortetor.agriculture.algorithms.MercatorPoint getNextPointForPlan(List<LinePoint> lineList, List<LinePoint> paralleLineList, com.nortetor.agriculture.algorithms.MercatorPoint point , List<com.nortetor.agriculture.algorithms.MercatorPoint> planList){
        com.nortetor.agriculture.algorithms.MercatorPoint nextPoint = null;
        // Start: the first crossing of the first sweep line that has any.
        if(point == null){
            for(LinePoint paralleLine : paralleLineList){
                if(paralleLine.crossPointList.size() > 0){
                    nextPoint = paralleLine.crossPointList.get(0);
                    nextPoint.belongToLine.crossPointList.remove(nextPoint);
                    LinePoint line = nextPoint.belongToLine;
                    int curLineIndex =  lineList.indexOf(line);
                    int curParalleLineIndex = paralleLineList.indexOf(paralleLine);
                    int paralleIndex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);
                    // An even index sends travel toward higher indices and an odd one toward
                    // lower, pairing crossings 0–1, 2–3 and so on along the line.
                    if(paralleIndex%2 == 0){
                        nextPoint.isClockwise = true;
                    }else{
                        nextPoint.isClockwise = false;
                    }

                    nextPoint.isOnline = true;
                    LogUtils.d("NextPoint", "在线段" + curLineIndex +"平行线"+curParalleLineIndex + "获取第一个点");
                    break;
                }
            }
        }else {

            LinePoint curLine = point.belongToLine;
            LinePoint curParalleLine = point.belongToParalleLine;
            int curLineIndex = lineList.indexOf(curLine);
            int curParalleLineIndex = paralleLineList.indexOf(curParalleLine);

            if (!point.isOnline) {     //点 在 正线上
                // point was already taken out of curLine.crossPointList, so indexOf returns −1:
                // the end test below holds exactly when the edge has no crossings left, and
                // otherwise index + 1 picks the edge's first remaining crossing, the next in
                // sweep-line order.
                int index = curLine.crossPointList.indexOf(point);
                if (index == curLine.crossPointList.size() - 1) {    // 到了尽头
                    // Edge used up: continue from the first remaining crossing of the edge chosen
                    // by getNextLineByDistance.
                    LinePoint nextLine = getNextLineByDistance(lineList, curLine, point);

                    if (nextLine != null) {
                        int size = nextLine.crossPointList.size();


                        if (size > 0) {
                            nextPoint = nextLine.crossPointList.get(0);

                            nextPoint.isOnline = true;
                            int paralleIndex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);
                            if (paralleIndex % 2 == 0) {
                                nextPoint.isClockwise = true;
                            } else {
                                nextPoint.isClockwise = false;
                            }

                            nextLine.crossPointList.remove(nextPoint);
                            LogUtils.d("NextPoint", "线段" + curLineIndex + "已完,在下一个线段" + lineList.indexOf(nextLine) + "上获取下一个点 isClockwise=" + nextPoint.isClockwise + "  还有" + nextLine.crossPointList.size());
                        }
                    }
                } else {
                    nextPoint = curLine.crossPointList.get(index + 1);

                    // The next move runs along the new point's sweep line with the direction flag
                    // unchanged; that flag was flipped on the preceding sweep-line move, so
                    // consecutive lines are run in opposite directions.
                    nextPoint.isOnline = !point.isOnline;
                    nextPoint.isClockwise = point.isClockwise;

                    curLine.crossPointList.remove(nextPoint);
                    LogUtils.d("NextPoint", "在线段" + curLineIndex + "上获取下一个点" + (index + 1) + " isClockwise=" + nextPoint.isClockwise + " 还有" + curLine.crossPointList.size());
                }
            } else {
                // Sweep lists are never shrunk, so index is valid; one step in the isClockwise
                // direction, and running off either end switches to another edge.
                int index = curParalleLine.crossPointList.indexOf(point);
                int nextIndex;
                boolean hasPoint = true;
                if (point.isClockwise) {
                    nextIndex = index + 1;
                    if (nextIndex == curParalleLine.crossPointList.size()) {
                        hasPoint = false;
                    }
                } else {
                    nextIndex = index - 1;
                    if (nextIndex == -1) {
                        hasPoint = false;
                    }
                }

                // Off the end of the line: the next point comes from the edge chosen by
                // getNextLineByDistance, with its direction set from its parity on its own sweep
                // line.
                if (!hasPoint) {
                    LinePoint nextLine = getNextLineByDistance(lineList, curLine, point);

                    if (nextLine != null) {
                        int size = nextLine.crossPointList.size();
                        if (size > 0) {
                            nextPoint = nextLine.crossPointList.get(0);
                            nextLine.crossPointList.remove(nextPoint);
                            nextPoint.isOnline = true;

                            int paralleIndex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);
                            if (paralleIndex % 2 == 0) {
                                nextPoint.isClockwise = true;
                            } else {
                                nextPoint.isClockwise = false;
                            }

                            LogUtils.d("NextPoint", "平行线" + curParalleLineIndex + "已完,在下一个线段" + lineList.indexOf(nextLine) + "上获取下一个点 isClockwise=" + nextPoint.isClockwise + "  还有" + nextLine.crossPointList.size());
                        }
                    }
                } else {
                    // The neighbour along the line becomes the next point; its flags send the
                    // following move along its edge and flip the direction for the next line, and
                    // it is removed from its edge's list.
                    nextPoint = curParalleLine.crossPointList.get(nextIndex);
                    nextPoint.isOnline = !point.isOnline;
                    nextPoint.isClockwise = !point.isClockwise;
                    LinePoint nextLine = nextPoint.belongToLine;
                    int nextLineIndex = lineList.indexOf(nextLine);
                    nextLine.crossPointList.remove(nextPoint);
                    LogUtils.d("NextPoint", "在平行线上获取下一个点" + nextIndex + " isClockwise=" + nextPoint.isClockwise + " 线段 " + nextLineIndex + "还有" + nextLine.crossPointList.size());
                }
            }
        }
        return nextPoint;
    }

    /*
    ================= True route plan ================= */
    public static LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> GetResults(com.nortetor.agriculture.algorithms.MercatorPoint p1, com.nortetor.agriculture.algorithms.MercatorPoint p2, com.nortetor.agriculture.algorithms.MercatorPoint p3, com.nortetor.agriculture.algorithms.MercatorPoint p4, double dDis)
    {
        LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint> arrValue = new LinkedList<com.nortetor.agriculture.algorithms.MercatorPoint>();                /* 初始化一个新的坐标系集合 */
        // Sweeps the quadrilateral p1, p2, p3, p4 with lines parallel to p1p2, dDis apart, bounded
        // by sides p1–p4 and p2–p3; bFlag is true when p3 lies nearer to p1p2 than p4.
        double dLen3 = GetVerticalLineLength( p1, p2, p3 );  /* 选择最大垂距点 */
        double dLen4 = GetVerticalLineLength( p1, p2, p4 );
        boolean bFlag = ( dLen3 < dLen4 ) ? true : false;


        double dLenMax = ( bFlag ) ? dLen4 : dLen3; /* 获取最大垂距点距离及最大平移次数 */
        double dLenMin = ( bFlag ) ? dLen3 : dLen4;

        double dNumMax = dLenMax / dDis;              /* 获取最大垂距点距离及最大平移次数 */
        double dNumMin = dLenMin / dDis;

        int iLineNumMax = (int)Math.floor(dNumMax); /* 获取最大垂距点距离及最大平移次数 */
        int iLineNumMin = (int)Math.floor(dNumMin);
        // A distance that is an exact multiple of dDis, within g_dEPS, loses one line so none
        // lands on the corner itself. Example: dLenMax 30 with dDis 10 gives 3.0, floored to 3 and
        // cut to 2 lines at 10 and 20; 35 gives 3 lines.
        boolean bMax = ( Math.abs(iLineNumMax - dNumMax ) < g_dEPS ) ? true : false;
        boolean bMin = ( Math.abs(iLineNumMin - dNumMin ) < g_dEPS ) ? true : false;
        if(bMax) --iLineNumMax;
        if(bMin) --iLineNumMin;
        // With no line to draw the result is empty, without p1 and p2.
        if(iLineNumMax >= 1){
            // L is the side ending at the farther corner, S the side ending at the nearer one, and
            // O the edge p3–p4 joining the two corners; with bFlag true L is p1–p4 and S is p2–p3.
            com.nortetor.agriculture.algorithms.MercatorPoint ptEndL    = ( bFlag ) ? p4 : p3; /* 确定最大和最小距离点坐标 */
            com.nortetor.agriculture.algorithms.MercatorPoint ptBeginL  = ( bFlag ) ? p1 : p2;
            com.nortetor.agriculture.algorithms.MercatorPoint ptEndS    = ( bFlag ) ? p3 : p4;
            com.nortetor.agriculture.algorithms.MercatorPoint ptBeginS  = ( bFlag ) ? p2 : p1;

            double dAL = GetLineParaA( ptBeginL, ptEndL );   /* 获取最大距离直线的ABC参数 */
            double dBL = GetLineParaB( ptBeginL, ptEndL );
            double dCL = GetLineParaC( ptBeginL, ptEndL );

            double dAS = GetLineParaA( ptBeginS, ptEndS );       /* 获取最小距离直线的ABC参数 */
            double dBS = GetLineParaB( ptBeginS, ptEndS );
            double dCS = GetLineParaC( ptBeginS, ptEndS );

            double dAO = GetLineParaA( ptEndL, ptEndS );              /* 获取最大最小距离点相连直线的ABC参数 */
            double dBO = GetLineParaB( ptEndL, ptEndS );
            double dCO = GetLineParaC( ptEndL, ptEndS );

            arrValue.add( p1 );
            arrValue.add( p2 );

            for(int i = 0 ; i < iLineNumMax  ; i++)     /* 遍历所有平移的直线 */
            {
                double dAP = GetLineParaA( p1, p2 );           /* 获取平移后的直线A参数 */
                double dBP = GetLineParaB( p1, p2 );              /* 获取平移后的直线B参数 */
                // Line i sits (i + 1)·dDis from p1p2 toward the farther corner.
                double  dCP = GetLineParaC( p1, p2, ptEndL, ( i + 1 ) * dDis );


                com.nortetor.agriculture.algorithms.MercatorPoint ptIntersectL = GetIntersectPoint( dAP, dBP, dCP, dAL, dBL, dCL );  /* 获得与最大垂距的点 */
                com.nortetor.agriculture.algorithms.MercatorPoint ptIntersectS;            /* 获得与最小垂距的点 */
                // Up to the nearer corner's level the line meets side S; beyond it that side has
                // ended, so the line meets edge O instead.
                if (i < iLineNumMin)
                {
                    ptIntersectS = GetIntersectPoint( dAP, dBP, dCP, dAS, dBS, dCS );
                }
                else
                {
                    ptIntersectS = GetIntersectPoint( dAP, dBP, dCP, dAO, dBO, dCO );    /* 超出最小距离后与最大最小距离点相连直线求交 */
                }

                // On the first line past the nearer corner, if the last point gives a smaller |A·x
                // + B·y + C| for S than for L (each value is the distance scaled by that side's
                // length), the nearer corner is inserted so the path bends around it.
                if (i == iLineNumMin)    /* 如果直线与最大直线的和最小直线距离之和大于最小距离，那么优先对角拉断 */
                {
                    com.nortetor.agriculture.algorithms.MercatorPoint ptTmp = arrValue.getLast();
                    double dTmpS = ptTmp.x * dAS + ptTmp.y * dBS + dCS;
                    double dTmpL = ptTmp.x * dAL + ptTmp.y * dBL + dCL;

                    if( Math.abs( dTmpS ) < Math.abs( dTmpL ) ){
                        arrValue.add( ptEndS );
                    }
                }
                // Each pair starts on the side where the previous line ended and bFlag flips per
                // line, giving a back-and-forth path; either way the first line starts on the side
                // through p2, where the route's opening p1, p2 ends.
                if (bFlag){
                    arrValue.add( ptIntersectS );
                    arrValue.add( ptIntersectL );
                }else{
                    arrValue.add( ptIntersectL );
                    arrValue.add( ptIntersectS );
                }

                bFlag = ( bFlag ) ? false : true;

                // Stops early once MAX_POINTS_NUM points are collected.
                if(arrValue.size() >= MAX_POINTS_NUM) return arrValue;
            }
            // When the nearer corner was passed, the farther corner ends the route; when both
            // sides share a line count, both corners end it, the one whose side is nearer the last
            // point first.
            if (iLineNumMin != iLineNumMax)
            {
                arrValue.add( ptEndL );
            }
            else
            {
                com.nortetor.agriculture.algorithms.MercatorPoint ptTmp = arrValue.getLast();
                double dTmpL = ptTmp.x * dAL + ptTmp.y * dBL + dCL;
                double dTmpS = ptTmp.x * dAS + ptTmp.y * dBS + dCS;

                if( Math.abs( dTmpL ) < Math.abs( dTmpS ) )
                {
                    arrValue.add( ptEndL );
                    arrValue.add( ptEndS );
                }
                else
                {
                    arrValue.add( ptEndS );
                    arrValue.add( ptEndL );
                }
            }
        }
        return arrValue;
    }
}
