package com.nortetor.agriculture;

/**
 * The hosts the app talks to. Each is a setting: a Java system property, defaulting to a server
 * on this machine.
 */
public class AppConstant {
    private static final String LOCAL_HOST = "http://127.0.0.1:18080/";

    /**
     * The cloud REST service (AgriApi).
     */
    public static String getApiHost() {
        // Read on every call, not cached, so a property set later applies from the next call on.
        return System.getProperty("agri.api.host", LOCAL_HOST);
    }

    /**
     * The lease account service (LeaseApi).
     */
    public static String getLeaseHost() {
        return System.getProperty("agri.lease.host", LOCAL_HOST);
    }

    /**
     * The lease storage service (LeaseStorageApi).
     */
    public static String getLeaseStorageHost() {
        return System.getProperty("agri.leasestorage.host", LOCAL_HOST);
    }

    /**
     * The update server asked by TUpdate.
     */
    public static String getUpdateHost() {
        return System.getProperty("agri.update.host", LOCAL_HOST);
    }

    /**
     * Where the Weex pages are served from; ends with "/".
     */
    public static String getWeexHost() {
        // A value set through agri.weex.host replaces the whole URL, trailing "/" included.
        return System.getProperty("agri.weex.host", LOCAL_HOST + "weex/");
    }

    /**
     * The Mapbox services that reverse-geocode the phone's position, and the access token they are
     * asked with (the first commit's placeholder unless set).
     */
    public static String getMapboxHost() {
        return System.getProperty("mapbox.host", LOCAL_HOST);
    }

    public static String getMapboxToken() {
        return System.getProperty("mapbox.access.token", "YOUR_MAPBOX_ACCESS_TOKEN");
    }
}
