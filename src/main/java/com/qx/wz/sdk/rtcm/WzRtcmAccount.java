/*
 * Mutable holder for the details of an NTRIP account: app key, device ID and type, service type,
 * NTRIP user name and password, and expiry time. The expiry is stored as a long but read back as
 * text formatted by TimeFormat, so the getter and setter do not use the same type.
 */
package com.qx.wz.sdk.rtcm;

import com.qx.wz.util.internal.TimeFormat;

public class WzRtcmAccount {
	private String wzAppkey;
	private String wzDeviceID;
	private String wzDeviceType;
	private String wzServiceType;
	private String wzNtripUserName;
	private String wzNtripPassword;
	
	private long expireTime;

	public String getWzAppkey() {
		return wzAppkey;
	}

	public void setWzAppkey(String wzAppkey) {
		this.wzAppkey = wzAppkey;
	}

	public String getWzDeviceID() {
		return wzDeviceID;
	}

	public void setWzDeviceID(String wzDeviceID) {
		this.wzDeviceID = wzDeviceID;
	}

	public String getWzDeviceType() {
		return wzDeviceType;
	}

	public void setWzDeviceType(String wzDeviceType) {
		this.wzDeviceType = wzDeviceType;
	}

	public String getWzServiceType() {
		return wzServiceType;
	}

	public void setWzServiceType(String wzServiceType) {
		this.wzServiceType = wzServiceType;
	}

	public String getWzNtripUserName() {
		return wzNtripUserName;
	}

	public void setWzNtripUserName(String wzNtripUserName) {
		this.wzNtripUserName = wzNtripUserName;
	}

	public String getWzNtripPassword() {
		return wzNtripPassword;
	}

	public void setWzNtripPassword(String wzNtripPassword) {
		this.wzNtripPassword = wzNtripPassword;
	}

	/**
	 * Returns a formatted string rather than the raw long passed to setExpireTime.
	 */
	public String getExpireTime() {
		return TimeFormat.formatTime(expireTime);
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	@Override
	public String toString() {
		// Prints every field, including the password, with expireTime as the raw long rather than
		// the formatted text returned by getExpireTime.
		return "WzRtcmAccount{" +
				"wzAppkey='" + wzAppkey + '\'' +
				", wzDeviceID='" + wzDeviceID + '\'' +
				", wzDeviceType='" + wzDeviceType + '\'' +
				", wzServiceType='" + wzServiceType + '\'' +
				", wzNtripUserName='" + wzNtripUserName + '\'' +
				", wzNtripPassword='" + wzNtripPassword + '\'' +
				", expireTime=" + expireTime +
				'}';
	}
}
