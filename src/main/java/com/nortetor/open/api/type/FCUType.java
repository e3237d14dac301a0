/*
 * Enumerates flight controller models, each with a number from 1 to 5 and a display name, with a
 * lookup by either.
 */
package com.nortetor.open.api.type;

public enum FCUType {
	
	T1(1, "T1"),
	T1S(2, "T1-S"),
	T1Pro(3, "T1-Pro"),
	TOPD1(4, "TOP-D1"),
	T1A(5, "T1-A");

	private int no;
	private String name;
	
	private FCUType(int no, String name){
		this.no = no;
		this.name = name;
	}
	
	public static FCUType getType(String name){
		for (FCUType fcuType : FCUType.values()) {
			if(fcuType.getName().equals(name))
				return fcuType;
		}
		return null;
	}
	
	/**
	 * Returns null for 0 or any number above 5, since no constant holds it.
	 */
	public static FCUType getType(int no){
		for (FCUType fcuType : FCUType.values()) {
			if(fcuType.getNo() == no)
				return fcuType;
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
