package com.nortetor.agriculture.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Wraps a map so it can travel in a Bundle as one Serializable.
 */
public class SerMap implements Serializable {
    /**
     * Declared as HashMap so the field's type is Serializable. Every value must also be
     * Serializable, or writing throws NotSerializableException.
     */
    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
