package com.nortetor.algorithm.data;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Polygon;
import com.nortetor.algorithm.geometry.Ray;
import com.nortetor.algorithm.geometry.Segment;

import java.util.List;

/**
 * Builders return the scene so calls can be chained.
 */
public interface Scene {


	/**
	 * Add a point to this scene
	 *
	 * @param point the point to add
	 * @return the scene
	 */
	Scene addPoint(Point point);


	/**
	 * Add points to this scene
	 *
	 * @param points the points to add
	 * @return the scene
	 */
	Scene addPoints(List<Point> points);

	/**
	 * Add a line to this scene
	 *
	 * @param line the line to add
	 * @return the scene
	 */
	Scene addLine(Line line);

	/**
	 * Add a lineSegment to this scene
	 *
	 * @param lineSegment the lineSegment to add
	 * @return the scene
	 */
	Scene addLineSegment(Segment lineSegment);

	/**
	 * Add a ray to this scene
	 *
	 * @param ray the ray to add
	 * @return the scene
	 */
	Scene addRay(Ray ray);

	/**
	 * Adds the given polygon to this scene
	 *
	 * @param polygon the polygon to add
	 * @return the scene
	 */
	Scene addPolygon(Polygon polygon);

	/**
	 * Merges the given scene into this scene
	 *
	 * @param scene the scene to merge
	 * @return the scene
	 */
	Scene mergeScene(Scene scene);

	/**
	 * Paint on the underlying format the current represented scene
	 */
	void paint();

	/**
	 * Paint the points of the scene
	 */
	void paintPoints();



	/**
	 * Sets the bound box of the scene to the given width and height
	 *
	 * @param width  the width of the bounding box
	 * @param height the height of the bounding box
	 * @return the scene
	 */
	Scene setBoundingBox(int width, int height);

	/**
	 * Sets the bounding box of the scene to the given bounding box polygon
	 * @param boundingBox the bounding box polygon
	 * @return the scene
	 */
	Scene setBoundingBox(Polygon boundingBox);

	/**
	 * Save the scene
	 */
	void save();

}
