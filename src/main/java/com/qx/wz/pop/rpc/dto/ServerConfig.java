/*
 * Holds location-upload, log-upload and GGA timing settings on top of what BaseServerConfig
 * carries, with no logic beyond field access. A caller either builds it empty and fills it through
 * setters, or passes ten values to the full constructor, then reads them back through the getters.
 * Nothing is synchronized, so a shared instance has no guard against concurrent setter calls.
 */
package com.qx.wz.pop.rpc.dto;

public class ServerConfig extends BaseServerConfig {

	/**
	 * Constants run ERROR, WARN, INFO, DEBUG, so ordinal() is 0 for ERROR and 3 for DEBUG; nothing
	 * in this class compares them.
	 */
	public enum LogLevel {ERROR, WARN, INFO, DEBUG}
	

	/* 是否开启上传位置信息，默认不开启  */
	private boolean needUploadLocation;
	/* 前多少秒等间隔上传位置信息  */
	private long quickUploadLocationSecond;
	/* 后多少秒等间隔上传位置信息 */
	private long slowUploadLocationSecond;
	/* 当上传的位置间隔时间大于多少秒的时候才继续上传  */
	private long uploadLocationSecond;
	/* 是否开启日志上传  */
	private boolean needUploadLog;
	/* 多少秒间隔上传一次日志  */
	private long uploadLogSecond;
	/* 快速上传定位的最小距离  */
	private float quickUploadMinDistance;
	/* 慢速上传定位的最小距离 */
	private float slowUploadMinDistance;
	/** 用户设置ggaInterval时间 */ 
	private long userSetGGATime = 5000;
	/** 记录发送GGA的间隔时间  */
	private long sendGGASendTime;
	/** 上传那种类型日志: ERROR  WARN  INFO  DEBUG  */
	private LogLevel uploadLogLevel;
	
	/**
	 * Leaves every field at its Java default (false, 0, 0.0f, and null for uploadLogLevel) except
	 * userSetGGATime, which its initializer sets to 5000.
	 */
	public ServerConfig(){}

	/**
	 * Values are stored as passed, and the userSetGGATime argument replaces the 5000 initializer;
	 * sendGGASendTime is not a parameter, so it stays 0 until setSendGGASendTime is called.
	 */
	public ServerConfig(boolean needUploadLocation, long quickUploadLocationMilli,
                 long slowUploadLocationMilli, long uploadLocationMilli, boolean needUploadLog,
                 long uploadLogMilli, LogLevel uploadLogLevel, float quickUploadMinDistance,
                 float slowUploadMinDistance, long userSetGGATime) {

		this.needUploadLocation = needUploadLocation;
		this.quickUploadLocationSecond = quickUploadLocationMilli;
		this.slowUploadLocationSecond = slowUploadLocationMilli;
		this.uploadLocationSecond = uploadLocationMilli;
		this.needUploadLog = needUploadLog;
		this.uploadLogSecond = uploadLogMilli;
		this.uploadLogLevel = uploadLogLevel;
		this.quickUploadMinDistance = quickUploadMinDistance;
		this.slowUploadMinDistance = slowUploadMinDistance;
		this.userSetGGATime = userSetGGATime;
	}

	public boolean isNeedUploadLocation() {
		return needUploadLocation;
	}

	public void setNeedUploadLocation(boolean needUploadLocation) {
		this.needUploadLocation = needUploadLocation;
	}

	public long getQuickUploadLocationSecond() {
		return quickUploadLocationSecond;
	}

	public void setQuickUploadLocationSecond(long quickUploadLocationSecond) {
		this.quickUploadLocationSecond = quickUploadLocationSecond;
	}

	public long getSlowUploadLocationSecond() {
		return slowUploadLocationSecond;
	}

	public void setSlowUploadLocationSecond(long slowUploadLocationSecond) {
		this.slowUploadLocationSecond = slowUploadLocationSecond;
	}

	public long getUploadLocationSecond() {
		return uploadLocationSecond;
	}

	public void setUploadLocationSecond(long uploadLocationSecond) {
		this.uploadLocationSecond = uploadLocationSecond;
	}

	public boolean isNeedUploadLog() {
		return needUploadLog;
	}

	public void setNeedUploadLog(boolean needUploadLog) {
		this.needUploadLog = needUploadLog;
	}

	public long getUploadLogSecond() {
		return uploadLogSecond;
	}

	public void setUploadLogSecond(long uploadLogSecond) {
		this.uploadLogSecond = uploadLogSecond;
	}

	/**
	 * Returns null if the no-argument constructor was used and setUploadLogLevel was never called,
	 * so a switch on the result would throw NullPointerException.
	 */
	public LogLevel getUploadLogLevel() {
		return uploadLogLevel;
	}

	public void setUploadLogLevel(LogLevel uploadLogLevel) {
		this.uploadLogLevel = uploadLogLevel;
	}

	public float getQuickUploadMinDistance() {
		return quickUploadMinDistance;
	}

	public void setQuickUploadMinDistance(float quickUploadMinDistance) {
		this.quickUploadMinDistance = quickUploadMinDistance;
	}

	public float getSlowUploadMinDistance() {
		return slowUploadMinDistance;
	}

	public void setSlowUploadMinDistance(float slowUploadMinDistance) {
		this.slowUploadMinDistance = slowUploadMinDistance;
	}


	public long getUserSetGGATime() {
		return userSetGGATime;
	}

	/**
	 * No range check is made, so zero or a negative value replaces the 5000 default as given.
	 */
	public void setUserSetGGATime(long userSetGGATime) {
		this.userSetGGATime = userSetGGATime;
	}

	public long getSendGGASendTime() {
		return sendGGASendTime;
	}

	public void setSendGGASendTime(long sendGGASendTime) {
		this.sendGGASendTime = sendGGASendTime;
	}

	/**
	 * Prints only the fields declared in this class, not BaseServerConfig's, since super.toString
	 * is not called; a null uploadLogLevel shows as uploadLogLevel=null.
	 */
	public String toString(){
		
		return "ServerConfig{" +
				"needUploadLocation=" + needUploadLocation +
				", quickUploadLocationSecond=" + quickUploadLocationSecond +
				", slowUploadLocationSecond=" + slowUploadLocationSecond +
				", uploadLocationSecond=" + uploadLocationSecond +
				", needUploadLog=" + needUploadLog +
				", uploadLogSecond=" + uploadLogSecond +
				", uploadLogLevel=" + uploadLogLevel +
				", quickUploadMinDistance=" + quickUploadMinDistance +
				", slowUploadMinDistance=" + slowUploadMinDistance +
				", userSetGGATime=" + userSetGGATime +
				", sendGGASendTime=" + sendGGASendTime +
				'}';
	}
}
