/*
 * Id and name of one selectable filter entry, compared by reference.
 */
package com.nortetor.agriculture.model;

public class FilterGroupInfo {
    public String _id;
    public String name;
}
