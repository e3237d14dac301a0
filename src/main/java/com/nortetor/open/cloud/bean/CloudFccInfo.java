package com.nortetor.open.cloud.bean;

import java.util.LinkedHashMap;

/**
 * fccId bytes are hex-encoded to form the MQTT client id and topic.
 */
public class CloudFccInfo {
	//农机id unique
	public byte[] fccId;
	//农机机型
	public int fccType;
	//上报频率
	public int freq;
	//轴距
	public int wheelbase;
	//喷幅
	public int span;
	//速度
	public int speed;
	//灵敏度
	public String sensitivity;
	//模块名称，如MZ100，DT10， AC10
	public LinkedHashMap<String, OnlineInfo> modules;

	/**
	 * Defaults to true, which gives a clean MQTT session.
	 */
	public boolean isFack = true;

}
