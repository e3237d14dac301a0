/*
 * Declares a drawing scene of geometric objects: the add, setBoundingBox and mergeScene methods
 * each return a Scene so calls can be chained, while paint, paintPoints and save take no
 * arguments.
 */
package com.nortetor.algorithms.data;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Polygon;
import com.nortetor.algorithm.geometry.Ray;
import com.nortetor.algorithm.geometry.Segment;

import java.util.List;

public interface Scene {
	void paint();
	void paintPoints();
	void save();
	
	Scene setBoundingBox(Polygon polygon);
	Scene setBoundingBox(int length, int width);
	Scene addPoint(Point point);
	Scene addPoints(List<Point> points);
	Scene addLine(Line line);
	Scene addLineSegment(Segment lineSegment);
	Scene addPolygon(Polygon polygon);
	Scene addRay(Ray ray);
	
	Scene mergeScene(Scene scene);
}
