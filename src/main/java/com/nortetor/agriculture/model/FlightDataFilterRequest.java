/*
 * Holds start and end strings plus the selected ground, plane and user entries.
 */
package com.nortetor.agriculture.model;

import java.util.List;

public class FlightDataFilterRequest {
    public String start;
    public String end;
    public List<FilterGroupInfo> grounds;
    public List<FilterGroupInfo> planes;
    public List<FilterGroupInfo> users;
}
