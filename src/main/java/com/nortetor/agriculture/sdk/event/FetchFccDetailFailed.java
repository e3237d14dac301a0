/*
 * Carries no data; posting an instance is the whole signal, matched by its class.
 */
package com.nortetor.agriculture.sdk.event;

public class FetchFccDetailFailed {

    public FetchFccDetailFailed() {
    }
}
