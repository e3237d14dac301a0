/*
 * Holds one sub-task of a task report as serializable public fields, with nested Airline and
 * Flight records, and Flight nests its own GPS samples. The two getFormatDate methods turn a start
 * time in epoch milliseconds into a yyyy.MM.dd string.
 */
package com.nortetor.agriculture.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：
 * <p>
 * 任务报告的子任务数据
 * <p>
 */
public class SubTask implements Serializable{
    public static final int TASK_TYPE_GROUND = 0;  // 地面任务
    public static final int TASK_TYPE_SIDE = 1;    // 副线任务

    public String _id;

    public String user;

    public String boomId; //桨匹配的分枢药箱

    public long start;

    public long end;

    public Airline airline;

    public int type;

    public float area;

    public FlightData.Plane plane;

    public List<Flight> flight;


    public String getFormatDate() {
        // Builds a new formatter on each call, since SimpleDateFormat keeps mutable state and is
        // not safe to share across threads. It uses the default time zone, so start 0 gives
        // 1970.01.01 under UTC but 1969.12.31 in a zone west of it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(start));
    }

    // 航线数据
    public static class Airline implements Serializable{
        public int start;
        public int end;
    }

    // 飞行数据
    public static class Flight implements Serializable{
        public String id;

        public double percent;

        public String boomid; //桨匹配的分枢药箱

        public String url;

        public long start;

        public long end;

        public float area;

        public String thumbnail;

        public FlightData.User user;

        public FlightData.Plane plane;

        public List<FlightGps> gps;


        public String getFormatDate() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            return format.format(new Date(start));
        }

        public static class FlightGps implements Serializable{
            public double lat;

            public double lon;

            public float span;

            public int in;

            public int pump;
        }
    }
}
