/*
 * Builds and uses the Google Analytics tracker that Core hands out. createTrackerInstance
 * configures a new tracker from config; trackScreen sends screen views through Core.tracker().
 */
package com.dm.sdk.utils;

import com.dm.sdk.core.Core;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsUtils {

    public static Tracker createTrackerInstance() {
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(Core.context());

        final Tracker tracker = analytics.newTracker(Core.config().GOOGLE_ANALYTICS_ID);
        // Session timeout is in seconds, here five minutes.
        tracker.setSessionTimeout(300);
        tracker.enableAutoActivityTracking(true);

        return tracker;
    }

    public static void trackScreen(String screenName) {
        final Tracker tracker = Core.tracker();
        // The screen name stays set on the shared tracker and also applies to later hits sent
        // through it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
