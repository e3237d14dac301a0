/*
 * One historical flight on a ground: plane, user, flight reference, times, area and file
 * locations, with nested plane and user holders.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

public class GroundHistoryFlightData extends Entity {
    public String _id;
    public String updated;
    public Plane plane;
    public User user;
    /**
     * A plain string, unlike the nested plane and user objects.
     */
    public String flight;
    public long start;
    public long end;
    public double area;
    public String fileUrl;
    public String localFilePath; //本地保存的文件路径

    public static class Plane extends Entity{
        public String _id;
        public String boomid;
        public String name;
    }

    public static class User extends Entity{
        public String _id;
        public String name;
    }
}
