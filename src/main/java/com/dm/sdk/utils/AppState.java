/*
 * Tracks which activities exist, which one is on top and whether the app has just come back from
 * the background. It does this from lifecycle callbacks that init installs through
 * ActivityLifecycle. Static sets and fields are shared by all activities, so init must run once
 * before any activity is created. Each activity gets an id that is written into its saved state
 * and read back on recreation, so a rotated activity is not counted twice. Pause and resume
 * timestamps decide whether a resume counts as a return from background.
 */
package com.dm.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.dm.sdk.core.Core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AppState {
    /**
     * A resume less than 2000 ms after the last pause is treated as a switch between activities,
     * not a return to the app.
     */
    private static final long TIME_BEFORE_INACTIVE = TimeUnit.SECONDS.toMillis(2);

    /**
     * Ids of activities that have been created and not yet finished; being a set, a restored id is
     * never counted twice.
     */
    private static final Set<String> CREATED = new HashSet<>();
    private static final Map<Activity, String> ACTIVE = new HashMap<>();

    private static final String EXTRA_ID = "com.itslearning.core.utils.AppState#EXTRA_ID";

    private static Activity sTopActivity;
    private static long sTimeInBackground;
    private static long sLastPaused;

    /**
     * Call once, typically from Application.onCreate; a second call would register duplicate
     * callbacks.
     */
    public static void init(Application application) {
        ActivityLifecycle.register(application, new ActivityLifecycle.Adapter() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                AppState.onCreate(activity, savedInstanceState);
            }

            @Override
            public void onResume(Activity activity) {
                AppState.onResume(activity);
            }

            @Override
            public void onPause(Activity activity) {
                AppState.onPause(activity);
            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {
                AppState.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onDestroy(Activity activity) {
                AppState.onDestroy(activity);
            }
        });
    }

    private static void onCreate(Activity activity, Bundle savedInstanceState) {
        // A recreated activity gets back the id it had stored in onSaveInstanceState; a fresh
        // launch gets a new random one.
        String id = savedInstanceState == null ? null : savedInstanceState.getString(EXTRA_ID);

        if (id == null) {
            id = UUID.randomUUID().toString();
        }

        CREATED.add(id);
        ACTIVE.put(activity, id);
        log("Activity created, count = " + CREATED.size() + ", saved = " + (savedInstanceState != null));
    }

    private static void onResume(Activity activity) {
        sTopActivity = activity;

        log("Activity resumed, time in background: " + (SystemClock.uptimeMillis() - sLastPaused) + "ms");

        // sLastPaused is zero before the first pause, after a resume, or once every activity is
        // finished, so those resumes are skipped.
        if (sLastPaused > 0) {
            long timeInBackground = SystemClock.uptimeMillis() - sLastPaused;

            // Example: paused at uptime 10000 and resumed at 13500 gives 3500 ms, which is
            // recorded; resumed at 11000 gives 1000 ms, and sTimeInBackground stays at the 0 that
            // onPause set.
            if (timeInBackground >= TIME_BEFORE_INACTIVE) {
                sTimeInBackground = timeInBackground;
                log("App is opened from background");
            }

            sLastPaused = 0;
        }
    }

    private static void onPause(Activity activity) {
        // Clearing sTimeInBackground here means a background return is reported only until the
        // next pause.
        sLastPaused = SystemClock.uptimeMillis();
        sTimeInBackground = 0;

        log("Activity paused");
    }

    private static void onSaveInstanceState(Activity activity, Bundle outState) {
        outState.putString(EXTRA_ID, ACTIVE.get(activity));
    }

    private static void onDestroy(Activity activity) {
        // The id is dropped from CREATED only when the activity is really finishing; a destroy for
        // a configuration change keeps its id, and the recreated instance reuses it.
        String id = ACTIVE.remove(activity);

        if (activity.isFinishing()) {
            CREATED.remove(id);
        }

        // With no activities left, a later launch must not be measured against the last pause and
        // reported as a return from background.
        if (CREATED.size() == 0) {
            sLastPaused = 0;
        }

        if (sTopActivity == activity) {
            sTopActivity = null;
        }

        log("Activity destroyed, count = " + CREATED.size() + ", finishing = " + activity.isFinishing());
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static boolean isTopActivity(Activity activity) {
        return sTopActivity == activity;
    }

    public static boolean isOpenedFromBackground() {
        return sTimeInBackground > 0;
    }

    /**
     * The comparison is strict, so a time exactly equal to minimalTime returns false.
     */
    public static boolean isOpenedFromBackground(long minimalTime) {
        return sTimeInBackground > minimalTime;
    }

    public static long getTimeInBackground() {
        return sTimeInBackground;
    }

    private static void log(String s) {
        if (Core.config().DEBUG) {
            Log.d("TAG", s);
        }
    }
}
