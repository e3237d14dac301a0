/*
 * Data for one flight: team, user, plane, grounds, start and end times, span, area and a file URL,
 * with nested plane and user holders.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.util.List;

public class FlightData extends Entity {
    public String _id;
    public String team;
    public User user;
    public Plane plane;
    public List<GroundItem> ground;
    public long start;
    public long end;
    public int span;
    public double area;
    public String fileUrl;

    public String localFilePath; //本地保存的文件路径

    /**
     * Selection flag that starts as false.
     */
    public boolean isChoosed = false;

    public static class Plane extends Entity {
        public String _id;
        public String boomid;
        public String name;
    }

    public static class User extends Entity{
        public String _id;
        public String name;
        public String mobile;
    }
}
