package com.nortetor.algorithms.data;

/**
 * used to store generic statistics about the shortest path
 */
public class ShortestPathStatistics {
	/**
	 * Primitive fields, so unset numbers read as zero, unlike PolygonStatistics.
	 */
	public double length;
	public double time_for_finding_shortest_path;
	public int number_of_vertices;
	public String used_algorithm;
}
