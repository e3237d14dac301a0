/*
 * Count plus a MemberItem list; getList returns it, null until set.
 */
package com.nortetor.agriculture.model;

import java.util.List;

public class MemberListData {
    public int count = 0;
    public List<MemberItem> data = null;
    public List<MemberItem> getList() { return data; }
}
