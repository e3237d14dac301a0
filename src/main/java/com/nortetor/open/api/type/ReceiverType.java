/*
 * Enumerates three receiver types, SBUS, PPM and PWM, without extra data.
 */
package com.nortetor.open.api.type;

public enum ReceiverType {
	
	SBUS,//S.Bus
	PPM,
	PWM,
	
}
