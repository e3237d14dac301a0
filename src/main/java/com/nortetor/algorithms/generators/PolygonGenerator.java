package com.nortetor.algorithms.generators;

import com.nortetor.algorithm.geometry.Polygon;

/**
 * Enables getting random polygons.
 * @see PolygonGeneratorFactory (should be used to get PolygonGenerator)
 */
public interface PolygonGenerator {
	/**
	 * Each generator is made by PolygonGeneratorFactory.createInstance rather than built directly.
	 */
	Polygon generate();
	void stop();
}
