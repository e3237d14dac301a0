/*
 * Enumerates command results; getType maps an int to the constant at that declaration position, or
 * null.
 */
package com.nortetor.open.api.type;

public enum MAV_RESULT {
	MAV_RESULT_ACCEPTED,
	MAV_RESULT_TEMPORARILY_REJECTED,
	MAV_RESULT_DENIED,
	MAV_RESULT_UNSUPPORTED,
	MAV_RESULT_CRC_ERROR,
	MAV_RESULT_GET,
	MAV_RESULT_ENUM_END;
	
	
	public static MAV_RESULT getType(int value){
		for(MAV_RESULT result : MAV_RESULT.values()){
			if(result.ordinal() == value)
				return result;
		}
		return null;
	}
}
