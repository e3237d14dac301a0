/*
 * Body of the online message, filled by FccCloudManager.sendOnLineMessage and serialised to JSON.
 */
package com.nortetor.cloud.cloud.bean;

import java.util.HashMap;

public class ClientMqttInfo {
    public int type;
    public int terminalType;
    public String region;
    public String appVersion;
    public String fcu_id;
    public HashMap<String, String> moduleVersion;
}
