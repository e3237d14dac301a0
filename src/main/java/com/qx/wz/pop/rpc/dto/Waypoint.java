/*
 * Holds one point record as 24 fields (7 strings, 3 longs, 6 doubles and 8 ints), with no
 * validation or derived values. It shares the field names ak, did, tid, ct and extras with Track.
 * Like Track, it is filled either through the all-fields constructor or through the no-argument
 * constructor plus setters, and it is printed through toString.
 */
package com.qx.wz.pop.rpc.dto;

public class Waypoint {

	private String ak;
	private String did;
	private long tid;
	private long ut;
	/**
	 * Stored without any range check; setLat likewise accepts any double, including NaN.
	 */
	private double lat;
	private double lon;
	private double al;
	private double sp;
	private double head;
	private long ct;
	private int fs;
	private int siu;
	private int biu;
	private int cn40;
	private double hd;
	private int da;
	private String qf;
	private String ef;
	private int gc;
	private int ic;
	private int lc;
	private String ps;
	private String acu;
	private String extras;
	
	/**
	 * Leaves numeric fields at 0 or 0.0 and the seven string fields at null, so toString on a
	 * fresh instance prints lat=0.0 and ak='null'.
	 */
	public Waypoint(){}
	
	/**
	 * Takes all 24 values in declaration order and stores each in the field of the same name.
	 * Several adjacent parameters share a type: lat, lon, al, sp and head are consecutive doubles,
	 * and gc, ic and lc are consecutive ints. Swapped arguments among them therefore compile
	 * without error.
	 */
	public Waypoint(String ak, String did, long tid, long ut, double lat, double lon,
			double al, double sp, double head, long ct, int fs, int siu, int biu,
			int cn40, double hd, int da, String qf, String ef, int gc,int ic, int lc, String ps,
			String acu, String extras) {
		
		this.ak = ak;
		this.did = did;
		this.tid = tid;
		this.ut = ut;
		this.lat = lat;
		this.lon = lon;
		this.al = al;
		this.sp = sp;
		this.head = head;
		this.ct = ct;
		this.fs = fs;
		this.siu = siu;
		this.biu = biu;
		this.cn40 = cn40;
		this.hd = hd;
		this.da = da;
		this.qf = qf;
		this.ef = ef;
		this.gc = gc;
		this.ic = ic;
		this.lc = lc;
		this.ps = ps;
		this.acu = acu;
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

	public long getUt() {
		return ut;
	}

	public void setUt(long ut) {
		this.ut = ut;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getAl() {
		return al;
	}

	public void setAl(double al) {
		this.al = al;
	}

	public double getSp() {
		return sp;
	}

	public void setSp(double sp) {
		this.sp = sp;
	}

	public double getHead() {
		return head;
	}

	public void setHead(double head) {
		this.head = head;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public int getFs() {
		return fs;
	}

	public void setFs(int fs) {
		this.fs = fs;
	}

	public int getSiu() {
		return siu;
	}

	public void setSiu(int siu) {
		this.siu = siu;
	}

	public int getBiu() {
		return biu;
	}

	public void setBiu(int biu) {
		this.biu = biu;
	}

	public int getCn40() {
		return cn40;
	}

	public void setCn40(int cn40) {
		this.cn40 = cn40;
	}

	public double getHd() {
		return hd;
	}

	public void setHd(double hd) {
		this.hd = hd;
	}

	public int getDa() {
		return da;
	}

	public void setDa(int da) {
		this.da = da;
	}

	public String getQf() {
		return qf;
	}

	public void setQf(String qf) {
		this.qf = qf;
	}

	public String getEf() {
		return ef;
	}

	public void setEf(String ef) {
		this.ef = ef;
	}

	public int getGc() {
		return gc;
	}

	public void setGc(int gc) {
		this.gc = gc;
	}

	public int getIc() {
		return ic;
	}

	public void setIc(int ic) {
		this.ic = ic;
	}

	public int getLc() {
		return lc;
	}

	public void setLc(int lc) {
		this.lc = lc;
	}

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public String getAcu() {
		return acu;
	}

	public void setAcu(String acu) {
		this.acu = acu;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	/**
	 * Fields print in declaration order, with strings single-quoted and numbers not; doubles use
	 * Java's default form, so a lat of 30 appears as lat=30.0.
	 */
	public String toString(){
		
		return "Waypoint{" +
				"ak='" + ak + '\'' +
				", did='" + did + '\'' +
				", tid=" + tid +
				", ut=" + ut +
				", lat=" + lat +
				", lon=" + lon +
				", al=" + al +
				", sp=" + sp +
				", head=" + head +
				", ct=" + ct +
				", fs=" + fs +
				", siu=" + siu +
				", biu=" + biu +
				", cn40=" + cn40 +
				", hd=" + hd +
				", da=" + da +
				", qf='" + qf + '\'' +
				", ef='" + ef + '\'' +
				", gc=" + gc +
				", ic=" + ic +
				", lc=" + lc +
				", ps='" + ps + '\'' +
				", acu='" + acu + '\'' +
				", extras='" + extras + '\'' +
				'}';
	}
}
