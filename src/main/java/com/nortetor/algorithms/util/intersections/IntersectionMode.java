/*
 * Predicate that decides whether a given ratio value is accepted.
 */
package com.nortetor.algorithms.util.intersections;

public interface IntersectionMode {
    boolean test(double ratio);
}
