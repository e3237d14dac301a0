/*
 * Abstract base that extends the platform Location, adds Serializable and Comparable, and keeps
 * only the two superclass constructors.
 */
package com.cyrenex.android.common.beans;

import android.location.Location;

import java.io.Serializable;

/**
 * 位置信息
 */
@SuppressWarnings("All")
public abstract class WzLocation extends Location implements Serializable,Comparable {

    public WzLocation(String provider) {
        super(provider);
    }

    public WzLocation(Location l) {
        super(l);
    }




}
