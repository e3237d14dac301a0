package com.nortetor.agriculture.event;

/**
 * The flight-controller models, named as the flight controller reports them (the same names as
 * com.nortetor.open.api.type.FCUType).
 */
public enum FlightControllerType {
    T1("T1"),
    T1_S("T1-S"),
    T1_PRO("T1-Pro"),
    TOP_D1("TOP-D1"),
    T1_A("T1-A");

    /**
     * Differs from the constant's name(): T1_S reports "T1-S", T1_PRO "T1-Pro".
     */
    private final String name;

    FlightControllerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
