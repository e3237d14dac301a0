/*
 * Realm-stored flight record, keyed by localId as its primary key. The realmGet$ and realmSet$
 * methods implement the proxy interface by reading and writing the public fields directly, and
 * ModelTransformation and RealmManager go through them rather than the fields. The user, plane and
 * ground fields hold JSON text that ModelTransformation produces with Gson, so they must be parsed
 * back before use.
 */
package com.nortetor.agriculture.db;

import io.realm.FlightRecordRealmRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FlightRecordRealm extends RealmObject implements FlightRecordRealmRealmProxyInterface {
    @PrimaryKey
    public String localId;  // 本地ID
    /**
     * Id from the server; RealmManager looks records up by "_id" and overwrites it with the id
     * returned after upload.
     */
    public String _id;
    public String user;
    public String plane;
    /**
     * JSON array of GroundItem objects, read back with a List<GroundItem> type token.
     */
    public String ground;
    public double area;
    /**
     * Both times are copied unchanged from FlightData; RealmManager sorts the list newest first by
     * start.
     */
    public long end;
    public long start;
    public String team;
    public int span;
    public String fileUrl;  // 云端csv文件地址
    public String localFilePath;   // 本地csv文件地址

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public double realmGet$area() {
        return area;
    }

    @Override
    public long realmGet$end() {
        return end;
    }

    @Override
    public String realmGet$fileUrl() {
        return fileUrl;
    }

    @Override
    public String realmGet$ground() {
        return ground;
    }

    @Override
    public String realmGet$localFilePath() {
        return localFilePath;
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public String realmGet$plane() {
        return plane;
    }

    @Override
    public int realmGet$span() {
        return span;
    }

    @Override
    public long realmGet$start() {
        return start;
    }

    @Override
    public String realmGet$team() {
        return team;
    }

    @Override
    public String realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$area(double area) {
        this.area = area;
    }

    @Override
    public void realmSet$end(long end) {
        this.end = end;
    }

    @Override
    public void realmSet$fileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public void realmSet$ground(String ground) {
        this.ground = ground;
    }

    @Override
    public void realmSet$localFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    @Override
    public void realmSet$plane(String plane) {
        this.plane = plane;
    }

    @Override
    public void realmSet$span(int span) {
        this.span = span;
    }

    @Override
    public void realmSet$start(long start) {
        this.start = start;
    }

    @Override
    public void realmSet$team(String team) {
        this.team = team;
    }

    @Override
    public void realmSet$user(String user) {
        this.user = user;
    }
}
