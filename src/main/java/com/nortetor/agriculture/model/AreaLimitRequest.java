/*
 * Request body with a centre coordinate array and a radius.
 */
package com.nortetor.agriculture.model;

public class AreaLimitRequest {
    public double[] center;
    public float radius;
}
