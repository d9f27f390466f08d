/*
 * Wraps construction of a NotificationChannel from an id, a name and an importance level; touch
 * has no effect.
 */
package com.dm.sdk.utils;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static void touch() {
        // do nothing
    }
}
