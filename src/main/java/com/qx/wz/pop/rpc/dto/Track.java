/*
 * Carries one track record's identifying and environment data as nine strings and two longs, with
 * short field names used throughout and a toString that quotes every string field.
 */
package com.qx.wz.pop.rpc.dto;

public class Track {

	private String ak;
	private String did;
	private long tid;
	private long ct;
	private String st;
	private String sv;
	private String on;
	private String ov;
	private String model;
	private String au;
	private String extras;
	
	public Track(){}
	
	/**
	 * Maps each descriptive parameter to its short field: appKey to ak, deviceId to did, trackId
	 * to tid, createTime to ct, sdkType to st, sdkVersion to sv, osName to on, osVersion to ov,
	 * and appUser to au; model and extras keep their names.
	 */
	public Track(String appKey, String deviceId, long trackId, long createTime,
			String sdkType, String sdkVersion, String osName, String osVersion,
			String model, String appUser, String extras) {
		
		this.ak = appKey;
		this.did = deviceId;
		this.tid = trackId;
		this.ct = createTime;
		this.st = sdkType;
		this.sv = sdkVersion;
		this.on = osName;
		this.ov = osVersion;
		this.model = model;
		this.au = appUser;
		this.extras = extras;
	}

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getSv() {
		return sv;
	}

	public void setSv(String sv) {
		this.sv = sv;
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public String getOv() {
		return ov;
	}

	public void setOv(String ov) {
		this.ov = ov;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAu() {
		return au;
	}

	public void setAu(String au) {
		this.au = au;
	}
	
	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	/**
	 * Strings are wrapped in single quotes by plain concatenation, so a null field prints as
	 * 'null', the same as the four-letter string "null".
	 */
	public String toString(){
		
		return "Track{" +
				"ak='" + ak + '\'' +
				", did='" + did + '\'' +
				", tid=" + tid +
				", ct=" + ct +
				", st='" + st + '\'' +
				", sv='" + sv + '\'' +
				", on='" + on + '\'' +
				", ov='" + ov + '\'' +
				", model='" + model + '\'' +
				", au='" + au + '\'' +
				", extras='" + extras + '\'' +
				'}';
	}
}
