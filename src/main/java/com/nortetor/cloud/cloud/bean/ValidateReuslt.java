/*
 * Auth reply; code 0 means the username and password serve as MQTT credentials.
 */
package com.nortetor.cloud.cloud.bean;

public class ValidateReuslt {
    public class ValidateInfo {
        public String username;
        public String password;
    }

    public int code;
    public ValidateInfo data;
}
