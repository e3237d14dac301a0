/*
 * Stores one historical task's settings and progress: name, area, percent, crops, direction, edge
 * and turn choices, margin, speed, span, height, team and status, with a nested user.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.io.Serializable;

public class GroundHistoryTaskInfo extends Entity implements Serializable {
    public String _id;
    public String updated;
    public String created;
    public String mobile;
    public String taskname;
    public float area;
    public float percent;
    public long time;
    public User user;
    public String crops;
    public String remark;
    /**
     * Defaults before any value is set: turn_type 1, margin 1.0, speed 5, span 2, height 5.
     */
    public int turn_type = 1;
    public int start_direct;
    public int start_edge;
    public float margin = 1.0f;
    public float speed = 5;        //指令速度

    public float span = 2;
    public float height = 5;     //飞行高度

    public String team;

    public int status;

    public static class User extends Entity {
        public String _id;
        public String name;
        public String mobile;
    }
}
