/*
 * Plain data holder for one flight controller record: identity, owner team and user, binding date,
 * state, lock, flight counters, time span and location. All fields are public and mutable, and
 * most start as null, zero or false.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.io.Serializable;

public class FccItem extends Entity implements Serializable{
    public String _id = null;
    public String updated = null;
    public String created = null;
    public String bindDate = null;
    public String team = null;
    public int state = 0;
    public String takeOffSite = null;
    public int flightCount = 0;
    public long flightTime = 0;
    public User user = null;
    public String name = null; 	// 飞控名
    public String boomid = null; 	// 序列号
    public long start = 0;
    public long end = 0;
    public String province = null;
    public String city = null;
    public String district = null;
    public int lock = 0;
    public Boolean isChoosed = false;

    /**
     * Starts as an empty string rather than null.
     */
    public String password = "";
    public static class User extends Entity{
        public String _id;
        public String name;
    }

}
