/*
 * Response holding a count and the list of AreaLimit entries.
 */
package com.nortetor.agriculture.model;

import java.util.List;

public class AreaLimitResult {
    public int count;
    public List<AreaLimit> data;
}
