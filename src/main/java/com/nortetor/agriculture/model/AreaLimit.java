package com.nortetor.agriculture.model;

import java.util.List;

/**
 * One restricted area answered by the area-limit search: its name, kind and boundary.
 */
public class AreaLimit {
    public String _id;
    public String name;
    public int type;
    /**
     * One inner list per boundary vertex, in the order the search returns them.
     */
    public List<List<Double>> coordinates;
}
