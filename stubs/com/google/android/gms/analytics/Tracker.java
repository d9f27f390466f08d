// Stand-in for Google Analytics' Tracker (see GoogleAnalytics): logs each hit it is sent, with its
// tracking id and screen name, under the tag "Analytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setSessionTimeout(long seconds) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Analytics", "tid=" + mTrackingId + " cd=" + mScreenName + " " + params);
    }
}
