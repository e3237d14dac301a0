/*
 * Enumerates hardware module kinds, each with a display name that can differ from the constant,
 * such as ProIMU named "Pro-IMU".
 */
package com.nortetor.open.api.type;

public enum ModuleType {
	FCU("FCU"),
	ProIMU("Pro-IMU"),
	GMU("GMU"),
	LIU("LIU"),
	OSD("OSD"),
	DLU("DLU"),
	PMU("PMU"),
	SIMU("S-IMU"),//简易GMU
	DGPS("DGPS"),
	DCU("DCU"),
	FIRU("FIRU"),
	BKPGMU("BKP-GMU"),
	OFU("OFU"),//流量
	PMUHV("PMU-HV"),
	RFU("RFU"),
	PTZ("PTZ"),
	RC("RC"),
	RR("RR"),		//Range Radar
	;
	
	private String name;
	
	private ModuleType(String name){
		this.name = name;
	}

	public static ModuleType getType(String name){
		for (ModuleType moduleType : ModuleType.values()) {
			if(moduleType.getName().equals(name))
				return moduleType;
		}
		return null;
	}
	
	/**
	 * Looks up by declaration position, so FCU is 0 and RR is 17; reordering or inserting
	 * constants changes which number maps to which module.
	 */
	public static ModuleType getType(int value){
		for (ModuleType moduleType : ModuleType.values()) {
			if(moduleType.ordinal() == value)
				return moduleType;
		}
		return null;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
