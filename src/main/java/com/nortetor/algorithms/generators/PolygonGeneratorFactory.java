package com.nortetor.algorithms.generators;

import com.nortetor.algorithm.data.History;
import com.nortetor.algorithms.data.PolygonStatistics;

import java.util.List;
import java.util.Map;

/**
 * Creates instances of a {@link PolygonGenerator}
 */
public interface PolygonGeneratorFactory {
	
	public enum Parameters {
		
		/** Used to specify how many vertices a generated polygon can have */
		n,
		/** Argument specifies an array of points that should be used to create a polygon */
		points,
		/** How often the generator should run */
		runs,
		/** How large the area is */
		size,
		/** How large the 'radius' of a point should be */
		radius,
		/** A value for the velocity of a point iteration */
		velocity
	}
	
	/**
	 * Map values are plain Objects keyed by Parameters, so each generator must cast them; rejected
	 * settings surface as IllegalParameterizationException.
	 */
	PolygonGenerator createInstance(Map<Parameters, Object> parameters, PolygonStatistics statistics, History history) throws IllegalParameterizationException;
	
	List<Parameters> getAdditionalParameters();
	
	/**
	 * Used to identify this algorithm
	 * @return The name of the algorithm
	 */
	@Override
	String toString();
	
	/**
	 * Answers whether a user-supplied point list can be passed to createInstance.
	 */
	boolean acceptsUserSuppliedPoints();
}
