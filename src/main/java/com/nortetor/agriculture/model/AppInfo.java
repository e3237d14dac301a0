package com.nortetor.agriculture.model;

/**
 * Application update info; force and type are integers.
 */
public class AppInfo {

    /**
     * name : string
     * version : string
     * versionCode : 1508170955
     * force : 0
     * description : string
     * url : string
     * type : 1
     */

    public String name;
    public String version;
    public int versionCode;
    public int force;
    public String description;
    public String url;
    public int type;
}
