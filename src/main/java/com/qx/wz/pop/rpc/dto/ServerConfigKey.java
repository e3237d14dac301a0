package com.qx.wz.pop.rpc.dto;

/**
 * Identity of a configuration entry built from three strings; any of them may be null.
 */
public class ServerConfigKey {

	private String deviceId;
	private String appKey;
	private String sdkType;
	
	public ServerConfigKey(){}

	public ServerConfigKey(String deviceId, String appKey, String sdkType) {
		this.deviceId = deviceId;
		this.appKey = appKey;
		this.sdkType = sdkType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSdkType() {
		return sdkType;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	/**
	 * Two keys are equal only when all three fields match, with two nulls counting as equal.
	 * hashCode is built from the same three fields, so equal keys hash alike and this class
	 * can serve as a key in hash-based maps.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance is never equal to a base instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ServerConfigKey other = (ServerConfigKey) obj;

	    if (deviceId == null) {
	        if (other.getDeviceId() != null) {
	            return false;
	        }
	    } else if (!deviceId.equals(other.getDeviceId())) {
	        return false;
	    }
	    if (appKey == null) {
	        if (other.getAppKey() != null) {
	            return false;
	        }
	    } else if (!appKey.equals(other.getAppKey())) {
	        return false;
	    }
	    if (sdkType == null) {
	        if (other.getSdkType() != null) {
	            return false;
	        }
	    } else if (!sdkType.equals(other.getSdkType())) {
	        return false;
	    }

		return true;
	}

	public int hashCode() {
		int result = 1;
		result = 31 * result + (deviceId == null ? 0 : deviceId.hashCode());
		result = 31 * result + (appKey == null ? 0 : appKey.hashCode());
		result = 31 * result + (sdkType == null ? 0 : sdkType.hashCode());
		return result;
	}
}
