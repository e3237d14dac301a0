package com.nortetor.agriculture.ui;

import com.amap.api.maps2d.MapsInitializer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The AMap 2D map asks the maker's servers for tiles and its key check; no network but this
 * machine is reached from here, so the map's network stays off in tests and the program's start.
 * Set in robolectric.properties, with MapsInitializer instrumented there.
 */
@Implements(MapsInitializer.class)
public class MapNetworkShadow {

    /**
     * Robolectric runs this in place of the real static method, so every caller sees the map's
     * network as off.
     */
    @Implementation
    protected static boolean getNetworkEnable() {
        return false;
    }
}
