/*
 * Holds an id, a name and a free-form attribute map. attributes stays null until it is set, and
 * the map passed in is stored as is.
 */
package com.qx.wz.pop.rpc.dto;

import java.util.Map;

/**
 * A server-side entity: its id, name and free attributes.
 */
public class Entity {
    private long id;
    private String name;
    private Map<String, Object> attributes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
