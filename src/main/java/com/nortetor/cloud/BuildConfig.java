package com.nortetor.cloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortetor.cloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MQTT_SERVER = "tcp://dc.vendor.example:1883";
  public static final String DATA_CENTER_OFFLINE_SERVER_V2 = "http://dc.vendor.example:3001/";
  public static final String DATA_CENTER_OFFLINE_SERVER = "https://upload.vendor.example/";
  public static final String API_ENV = "RELEASE";
  public static final String DATA_CENTER_ONTIME_SERVER_V2 = "dc.vendor.example";
  public static final String DATA_CENTER_ONTIME_SERVER = "dc.vendor.example";
  public static final String HOST_CLOUD = "https://cloud.vendor.example";
}
