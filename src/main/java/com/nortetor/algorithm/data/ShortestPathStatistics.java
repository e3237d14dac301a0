/*
 * Plain holder for figures about a found shortest path and its search.
 */
package com.nortetor.algorithm.data;

public class ShortestPathStatistics {
    public double length;
    public int number_of_vertices;
    public double time_for_finding_shortest_path;
    public String used_algorithm;
    
}
