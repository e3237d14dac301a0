/*
 * Declares a realmGet$/realmSet$ accessor pair for each of twelve flight record fields, with every
 * setter taking the same type its getter returns.
 */
package io.realm;

public interface FlightRecordRealmRealmProxyInterface {
    /**
     * Both end and start use long values, while span is an int.
     */
    public long realmGet$end();
    public void realmSet$end(long value);
    public double realmGet$area();
    public void realmSet$area(double value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public String realmGet$ground();
    public void realmSet$ground(String value);
    public String realmGet$plane();
    public void realmSet$plane(String value);
    public String realmGet$localFilePath();
    public void realmSet$localFilePath(String value);
    public int realmGet$span();
    public void realmSet$span(int value);
    public String realmGet$fileUrl();
    public void realmSet$fileUrl(String value);
    public String realmGet$team();
    public void realmSet$team(String value);
    public String realmGet$user();
    public void realmSet$user(String value);
    /**
     * localId is a separate String field from _id, and each has its own accessor pair.
     */
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public long realmGet$start();
    public void realmSet$start(long value);
}
