/*
 * Holds radian and degree conversion factors, pi, and the 0 to 60 tilt range.
 */
package com.nortetor.imap.utils;

public class Constants {
	public static final double RAD2DEG = 180/Math.PI;
	public static final double DEG2RAD = Math.PI/180;
	public static final double MAXIMUM_TILT = 60d;
	public static final double MINIMUM_TILT = 0d;
	public static final double PI = Math.PI;
}
