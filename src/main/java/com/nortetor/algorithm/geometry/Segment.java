package com.nortetor.algorithm.geometry;

import com.nortetor.algorithm.util.MathUtils;
import com.nortetor.algorithm.util.intersections.IntersectionUtils;
import com.nortetor.algorithm.util.intersections.LineSegmentIntersectionMode;

/**
 * 表示由两个点定义的线段。
 */
public class Segment implements Cloneable {

	/**
	 * 线段的起始位置
	 */
	public Point begin;

	/**
	 * 线段的结束位置
	 */
	public Point end;

	/**
	 * 向内指向线的法向量
	 */
	private EdgeNormal inwardEdgeNormal;

	/**
	 * 指向外侧的法向量
	 */
	private EdgeNormal outwardEdgeNormal;

	/**
	 * 初始化类的新实例
	 * 
	 * @param begin1
	 *            线段的起点
	 * @param end1
	 *            线段的终点
	 */
	public Segment(Point begin1, Point end1) {
		begin = begin1;
		end = end1;
		// Normals are computed once here from the current endpoints; reassigning begin or end
		// later does not update them.
		inwardEdgeNormal = inwardEdgeNormal();
		outwardEdgeNormal = outwardEdgeNormal();
	}

	/**
	 * 推断出该线段向内的单位法向量
	 * 
	 * @return 该线段向内的法向量。
	 */
	private EdgeNormal inwardEdgeNormal() {
		// Rotates the direction 90° counterclockwise and scales it to unit length, e.g.
		// (0,0)->(2,0) gives dx=2, dy=0 and the normal (0,1). A zero-length segment yields NaN
		// components.
		double dx = end.x - begin.x;
		double dy = end.y - begin.y;
		double edgeLength = Math.sqrt(dx * dx + dy * dy);
		EdgeNormal edgeNormal = new EdgeNormal(-dy / edgeLength, dx / edgeLength);
		return edgeNormal;
	}

	/**
	 * Infers the outward facing normal for this segment.
	 * 
	 * @return The outward facing normal for this segment.
	 */
	private EdgeNormal outwardEdgeNormal() {
		// Always the exact negation of the inward normal, so the two stay opposite.
		EdgeNormal inward = inwardEdgeNormal();
		return new EdgeNormal(-inward.x, -inward.y);
	}

	/**
	 * 获取该线段向内的法向量。
	 */
	public EdgeNormal getInwardEdgeNormal() {
		return inwardEdgeNormal;
	}

	/**
	 * Gets the normal facing outward from this segment.
	 */
	public EdgeNormal getOutwardEdgeNormal() {
		return outwardEdgeNormal;
	}

	public Line getLine() {
		return new Line(begin, end);
	}

	/**
	 * 两条线段的端点相同（不论方向）时视为相等。
	 * 
	 * @param obj
	 *            要与当前对象进行比较的对象
	 * @return 如果指定对象等于当前对象，则为true; 否则为false。
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof Segment) {
			Segment other = (Segment) obj;

			// Direction is ignored: A->B equals B->A.
			if ((other.begin.equals(begin) && other.end.equals(end))
					|| (other.begin.equals(end) && other.end.equals(begin)))
				result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Symmetric in the endpoints so that A->B and B->A hash alike.
		return begin.hashCode() + end.hashCode();
	}

	public boolean containsPoint(Point p) {
		Vector ap = new Vector(begin, p);
		Vector ab = new Vector(begin, end);

		// Each lambda is how far p lies along ab on that axis; the axis with zero extent reports
		// 0.
		double lambda1 = (ab.x == 0) ? 0 : (ap.x / ab.x);
		double lambda2 = (ab.y == 0) ? 0 : (ap.y / ab.y);

		// For a horizontal segment only the x ratio matters, and p must share its y, e.g.
		// (0,0)->(4,0) with p=(2,0) gives lambda1=0.5.
		if (MathUtils.doubleZero(ab.y)) {
			return MathUtils.doubleZero(ap.y) && lambda1 >= 0 && lambda1 <= 1;
		} else if (MathUtils.doubleZero(ab.x)) {
			return MathUtils.doubleZero(ap.x) && lambda2 >= 0 && lambda2 <= 1;
		} else {
			// On a slanted segment both ratios must agree within tolerance and lie in [0,1].
			return MathUtils.doubleEquals(lambda1, lambda2) && lambda1 >= 0 && lambda1 <= 1;
		}
	}

	public Point getMidPoint() {
		return new Point((begin.getX() + end.getX()) / 2, (begin.getY() + end.getY()) / 2);
	}

	public boolean isPointOnSegment(Point p) {
		double smallerX = Math.min(begin.getX(), end.getX());
		double biggerX = Math.max(begin.getX(), end.getX());
		double smallerY = Math.min(begin.getY(), end.getY());
		double biggerY = Math.max(begin.getY(), end.getY());
		// The bounding box is widened by 0.01 on every side before the infinite-line test.
		if ((p.getX() < smallerX - 0.01) || (p.getX() > biggerX + 0.01) || (p.getY() < smallerY - 0.01)
				|| (p.getY() > biggerY + 0.01))
			return false;
		return getLine().containsPoint(p);
	}

	public Point getPointOnLineSegment(double factor) {
		// Interpolates from end toward begin: factor 0 gives end, 1 gives begin, 0.5 the midpoint.
		return new Point((begin.x - end.x) * factor + end.x, (begin.y - end.y) * factor + end.y);
	}

	public Point[] intersect(Segment segment) {
		return intersect(segment, false);
	}

	/**
	 * 确定这个线段是否与另一个线段相交。
	 * 
	 * @param segment
	 *            与此对象相交的另一个线段。
	 * @param ignoreSharedEndpoints
	 *            是否忽略共享的端点。
	 * @return 所得的点对象数组。
	 */
	public Point[] intersect(Segment segment, boolean ignoreSharedEndpoints) {
		// The flag is inverted because the mode takes whether endpoints count.
		return IntersectionUtils.intersect(begin, end, segment.begin, segment.end,
				new LineSegmentIntersectionMode(!ignoreSharedEndpoints),
				new LineSegmentIntersectionMode(!ignoreSharedEndpoints));
	}

	/**
	 * Returns a {@link String} that represents the current {@link Segment}.
	 * 
	 * @return A {@link String} that represents the current {@link Segment}.
	 */
	@Override
	public String toString() {
		return "[" + begin + "," + end + "]";
	}

	/**
	 * Clones this segment into a new one.
	 * 
	 * @return The new cloned segment.
	 */
	@Override
	public Segment clone() {
		// Endpoints are cloned and the normals recomputed from the copies.
		return new Segment(begin.clone(), end.clone());
	}
}
