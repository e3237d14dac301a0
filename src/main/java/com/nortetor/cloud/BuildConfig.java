package com.nortetor.cloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortetor.cloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  /** Settings: the data-centre hosts, on this machine (standin.DataCenterServer) unless the system property cloud.host names another. */
  private static final String HOST = System.getProperty("cloud.host", "127.0.0.1");
  public static final String MQTT_SERVER = "tcp://" + HOST + ":" + Integer.getInteger("cloud.mqtt.port", 18830);
  public static final String DATA_CENTER_OFFLINE_SERVER_V2 = "http://" + HOST + ":" + Integer.getInteger("cloud.http.port", 18301) + "/";
  public static final String DATA_CENTER_OFFLINE_SERVER = "http://" + HOST + ":" + Integer.getInteger("cloud.http.port", 18301) + "/";
  public static final String API_ENV = "RELEASE";
  public static final String DATA_CENTER_ONTIME_SERVER_V2 = HOST;
  public static final String DATA_CENTER_ONTIME_SERVER = HOST;
  public static final String HOST_CLOUD = "http://" + HOST + ":" + Integer.getInteger("cloud.http.port", 18301);
}
