/*
 * Holds a latitude, longitude and integer span as plain public fields.
 */
package com.nortetor.cloud.cloud.bean;

public class ChangeData {
    public double lat;
    public double lon;
    public int span;
}
