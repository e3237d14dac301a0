/*
 * Three Number amounts and an int allow flag.
 */
package com.nortetor.agriculture.model;

public class LeaseAccountCheck {
    public Number point;
    public Number foregift;
    public Number totalPoint;
    public int allow;
}
