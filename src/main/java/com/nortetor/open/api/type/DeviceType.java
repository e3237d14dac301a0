/*
 * Enumerates attachable device kinds, each holding a number and a name, with a lookup by either.
 */
package com.nortetor.open.api.type;

public enum DeviceType {
	
	PUMP(0, "PUMP"),
	Liquid(1, "Liquid"),
	LIDAR(2, "LIDAR"),
	FLOW(3, "FLOW"),
	;
	
	private int no;
	private String name;
	
	private DeviceType(int no, String name){
		this.no = no;
		this.name = name;
	}
	
	/**
	 * Both lookups scan values() in declaration order and return null when nothing matches; name
	 * matching is exact and case-sensitive, so "pump" finds nothing.
	 */
	public static DeviceType getType(String name){
		for (DeviceType deviceType : DeviceType.values()) {
			if(deviceType.getName().equals(name))
				return deviceType;
		}
		return null;
	}
	
	public static DeviceType getType(int no){
		for (DeviceType deviceType : DeviceType.values()) {
			if(deviceType.getNo() == no)
				return deviceType;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}
}
