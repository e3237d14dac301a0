/*
 * Holds a user account as serializable fields, exposing id and member only through accessors.
 */
package com.nortetor.agriculture.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：
 * <p>
 * 用户账户数据
 * <p>
 */
public class UserInfo implements Serializable {

    public int role;

    public String mobile;

    public int validated;

    public String name;

    /** 执照照片 */
    public List<String> driverLicenseUrl;

    public List<String> cardImgUrl;

    public String token;

    public String reason;

    public String email;

    public float totalTime;

    public int level;

    private String id;

    private String _id;

    public String phone;

    private Member member;

    public int getValidated() {
        return validated;
    }

    public String getId() {
        // TextUtils.isEmpty is true for null or length 0, so id wins when it has text and _id is
        // returned otherwise. For example, id "" with _id "a1" gives "a1", and when both are empty
        // _id is returned as it is.
        return TextUtils.isEmpty(id) ? _id : id;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
