package com.nortetor.open.api.type;

/**
 * No explicit codes; inserting constants shifts the ordinal of every later one.
 */
public enum WarningType {
	LV1,//LIPO_ALARM_LV1,
	LV2,//LIPO_ALARM_LV2,
	FAIL_SAFE,
	LIMIT_HEIGHT,//Reach Height Limit
	BAD_GPS,
	BAD_IMU,
	BAD_AIR_PRESSURE,
	BAD_MAGNESS,
	VIBRATION_OVER_LOAD,
	APP_NOT_CONNECT,//App lost connection
	NOT_PRE_UNLOCK,//Should do unlock the motor so you can begin your job.
	OUT_GEO_FENCE,//Flying out of fence
}
