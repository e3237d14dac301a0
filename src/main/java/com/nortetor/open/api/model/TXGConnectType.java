package com.nortetor.open.api.model;

/**
 * How the app is linked to the flight controller; events carry the ordinal.
 */
public enum TXGConnectType {
    /**
     * Events carry the ordinal, so reordering or inserting constants changes what events mean.
     */
    TYPE_NULL,
    TYPE_USB,
    TYPE_BT,
    TYPE_OTHER
}
