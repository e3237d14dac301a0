package com.nortetor.algorithms.geometry;

/**
 * Represents the normal of an edge.
 */
public class EdgeNormal {
	
	/**
	 * X-axis value of this normal
	 */
	public double x;
	
	/**
	 * Y-axis value of this normal
	 */
	public double y;

	/**
	 * Creates a new object.
	 *
	 * @param x x-axis value of this normal.
	 * @param y y-axis value of this normal.
	 */
	public EdgeNormal(double x, double y) {
		// Components are stored as given and are never scaled to unit length.
		this.x = x;
		this.y = y;
	}
}
