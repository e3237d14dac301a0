/*
 * One team member: id, team, plane count, role, mobile, name and email, defaulting to null or
 * zero.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.io.Serializable;

public class MemberItem extends Entity implements Serializable{
    public String _id = null;
    public String team = null;
    public int planes = 0;
    public int role = 0;
    public String mobile = null;
    public String name = null;
    public String email = null;
}
