/*
 * Enumerates five motor idling levels, declared in order from LOW to HIGH.
 */
package com.nortetor.open.api.type;

public enum MotorIdling {
	
	LOW,
	LOWM,
	MID,
	HIGHM,
	HIGH,
}
