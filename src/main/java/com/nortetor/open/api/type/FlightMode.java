/*
 * Enumerates the flight modes as plain constants carrying no extra data.
 */
package com.nortetor.open.api.type;

public enum FlightMode {
	
	STABILIZE,//ATTI
	ACRO,
	LOITER,
	CIRCLE,
	GUIDED,
	AUTO,
	RTL,//返航模式
	TAKE_OFF,//起飞模式
	LAND,
	HYBRID,
	
	AUTO_AB,
	FREIGHT
}
