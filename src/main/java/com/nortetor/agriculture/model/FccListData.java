/*
 * Count plus an FccItem list; getList returns the list, null until assigned.
 */
package com.nortetor.agriculture.model;

import java.util.List;

public class FccListData {
    public int count = 0;
    public List<FccItem> data = null;
    public List<FccItem> getList() { return data; }
}
