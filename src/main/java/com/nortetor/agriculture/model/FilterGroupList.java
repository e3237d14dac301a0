/*
 * Three lists of filter entries, for grounds, planes and users.
 */
package com.nortetor.agriculture.model;

import java.util.List;

public class FilterGroupList {
    public List<FilterGroupInfo> grounds;
    public List<FilterGroupInfo> planes;
    public List<FilterGroupInfo> users;
}
