/*
 * Finds where an infinite line meets a segment: an endpoint when exactly one lies on the line, a
 * computed crossing when the endpoint shifts do not share a sign, and null otherwise.
 */
package com.nortetor.algorithms.util.intersections;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.util.intersections.LinesIntersection;

public class LineSegmentIntersection {
    public static Point findIntersection(Line line, Segment segment){
        Point intersection = null;

        // The do-while(false) is a breakable block, so each case exits to the single return with
        // intersection set or left null.
        do{
            // A segment lying wholly on the line has no single crossing point, so null is
            // returned.
            if(line.containsPoint(segment.begin) && line.containsPoint(segment.end)){
                break;
            }

            if(line.containsPoint(segment.begin)){
                intersection = segment.begin;
                break;
            }

            if(line.containsPoint(segment.end)){
                intersection = segment.end;
                break;
            }

            double shift1 = line.pointShift(segment.begin);
            double shift2 = line.pointShift(segment.end);

            // A positive product means no crossing; the negated test also breaks when the product
            // is NaN.
            if(!(shift1 * shift2 <= 0)){
                break;
            }

            intersection = LinesIntersection.findIntersection(line, segment.getLine());
        }while(false);

        return intersection;
    }
}
