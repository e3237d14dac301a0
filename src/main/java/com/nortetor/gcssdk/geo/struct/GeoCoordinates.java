/*
 * Holds one longitude/latitude point with a WGS84 flag; the values are set only by the
 * constructors and read through getters.
 */
package com.nortetor.gcssdk.geo.struct;

public class GeoCoordinates {

	/**
	 * The WGS84 flag defaults to false; the KML parser uses the three-argument form with true.
	 */
	public GeoCoordinates(double longtitude, double latitude) {
		super();
		this.longitude = longtitude;
		this.latitude = latitude;
		this.isWGS84 = false;
	}

	public GeoCoordinates(double longtitude, double latitude, boolean wgs84) {
		super();
		this.longitude = longtitude;
		this.latitude = latitude;
		this.isWGS84 = wgs84;
	}

	// longitude
	// latitude
	private double longitude = 0.0;
	private double latitude = 0.0;

	private boolean isWGS84 = false;//whether is WGS84

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
