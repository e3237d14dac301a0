/*
 * MQTT credentials reply; FccCloudManager connects only when code is 0.
 */
package com.nortetor.open.cloud.bean;

public class ValidateReuslt {

    public int code;
    public ValidateInfo data;

    public class ValidateInfo {
        //mqtt用户名
        public String username;
        //mqtt密码
        public String password;
    }

}
