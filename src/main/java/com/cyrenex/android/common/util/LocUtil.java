/*
 * Computes the great-circle distance in metres between two points on a sphere with a radius of
 * 6378137 metres.
 */
package com.cyrenex.android.common.util;

public final class LocUtil {
	private static final double EARTH_RADIUS = 6378137.0D;

	private static double rad(double d) {
		return d * 3.141592653589793D / 180.0D;
	}

	/**
	 * Arguments are longitude before latitude, in degrees. Example: latitudes 30 and -30 at one
	 * longitude become polar angles of 60 and 120 degrees, the chord is one radius, the cosine
	 * term is 0.5, and the result is R times PI/3, about 6679169 metres.
	 */
	public static double lantitudeLongitudeDist(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double radLon1 = rad(lon1);
		double radLon2 = rad(lon2);
		// convert latitudes to polar angles and longitudes to [0, 2*PI)
		if (radLat1 < 0.0D) {
			radLat1 = 1.5707963267948966D + Math.abs(radLat1);
		} else if (radLat1 > 0.0D) {
			radLat1 = 1.5707963267948966D - Math.abs(radLat1);
		}

		if (radLon1 < 0.0D) {
			radLon1 = 6.283185307179586D - Math.abs(radLon1);
		}

		if (radLat2 < 0.0D) {
			radLat2 = 1.5707963267948966D + Math.abs(radLat2);
		} else if (radLat2 > 0.0D) {
			radLat2 = 1.5707963267948966D - Math.abs(radLat2);
		}

		if (radLon2 < 0.0D) {
			radLon2 = 6.283185307179586D - Math.abs(radLon2);
		}

		// Places each point on the sphere in Cartesian coordinates, with z along the polar axis.
		double x1 = 6378137.0D * Math.cos(radLon1) * Math.sin(radLat1);
		double y1 = Math.sin(radLon1) * 6378137.0D * Math.sin(radLat1);
		double z1 = Math.cos(radLat1) * 6378137.0D;
		double x2 = 6378137.0D * Math.cos(radLon2) * Math.sin(radLat2);
		double y2 = Math.sin(radLon2) * 6378137.0D * Math.sin(radLat2);
		double z2 = Math.cos(radLat2) * 6378137.0D;
		double lineDistance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
		// arc length from the chord, using the law of cosines with 2 * R^2
		return Math.acos((8.1361263181538E13D - lineDistance * lineDistance) / 8.1361263181538E13D) * 6378137.0D;
	}
}
