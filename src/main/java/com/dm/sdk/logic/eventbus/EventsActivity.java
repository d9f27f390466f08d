/*
 * Passes an activity's lifecycle to Events: creation registers it, saving its state holds the
 * events posted after that, resume delivers the held ones, and destroy drops it along with
 * anything still held.
 */
package com.dm.sdk.logic.eventbus;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle hooks of the event bus (see Events), called by BaseActivity.
 */
public final class EventsActivity {

    private EventsActivity() {
        throw new AssertionError("Not allowed constructor call");
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        Events.register(activity);
    }

    public static void onResume(Activity activity) {
        Events.release(activity);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        Events.hold(activity);
    }

    public static void onDestroy(Activity activity) {
        Events.unregister(activity);
    }
}
