/*
 * Contract for sending analytics events and recording the current screen name.
 */
package com.nortetor.agriculture.service;

public interface IAnalyticsFeature {

    void sendEvent(String eventId);

    void sendEvent(String eventId, String eventName);

    void setScreenName(String name);

}
