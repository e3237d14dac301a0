/*
 * Holds one int status field, which is zero until set.
 */
package com.nortetor.agriculture.event;

public class RTKConnectStatusEvent {
    public int status;
}
