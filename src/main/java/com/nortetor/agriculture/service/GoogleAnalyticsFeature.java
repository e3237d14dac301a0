/*
 * Adapts the analytics interface to a Google Analytics Tracker. Each event call builds one event
 * hit and sends it through the tracker given at construction. The single-argument form files
 * events under the fixed category "Action". A screen-name change is followed by a screen-view hit.
 */
package com.nortetor.agriculture.service;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsFeature implements IAnalyticsFeature {

    private Tracker mTracker;

    public GoogleAnalyticsFeature(Tracker tracker) {
        this.mTracker = tracker;
    }

    @Override
    public void sendEvent(String actionName) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(actionName)
                .build());
    }

    @Override
    public void sendEvent(String category, String actionName) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(actionName)
                .build());
    }

    @Override
    public void setScreenName(String screenName) {
        mTracker.setScreenName(screenName);
        // The name is set on the tracker first, so the screen-view hit sent next is attributed to
        // the new screen.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
