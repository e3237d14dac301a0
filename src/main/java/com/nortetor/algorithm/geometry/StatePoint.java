/*
 * A point with a mutable flag marking it effective or not; the flag starts true and changes only
 * through the setter.
 */
package com.nortetor.algorithm.geometry;

/**
 *区域计算使用的点信息，此点可能是有效的，也可能是无效的
 */
public class StatePoint extends Point {
	boolean effective = true;

	public StatePoint(double _x, double _y) {
		super(_x, _y);
	}

	public StatePoint(int _x, int _y) {
		super(_x, _y);
	}

	/**
	 * Copies only the coordinates, so the new flag is true even when the source is an ineffective
	 * StatePoint.
	 */
	public StatePoint(Point point) {
		super(point.x, point.y);
	}

	public boolean isEffective() {
		return effective;
	}

	public void setEffective(boolean effective) {
		this.effective = effective;
	}
}
