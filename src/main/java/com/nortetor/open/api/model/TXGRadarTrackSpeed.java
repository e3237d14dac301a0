/*
 * Holds an upward and a downward speed as public floats.
 */
package com.nortetor.open.api.model;

public class TXGRadarTrackSpeed {
    public float upwardSpeed;
    public float downSpeed;
}
