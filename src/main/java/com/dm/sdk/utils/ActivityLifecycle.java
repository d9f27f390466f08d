/*
 * Turns the platform's application-wide activity callbacks into a smaller Listener interface with
 * short method names. A caller passes a Listener to register, which wraps it in a private
 * ActivityLifecycleCallbacks implementation and attaches that to the Application. From then on,
 * every activity lifecycle event in the process is forwarded to the listener one-to-one. Adapter
 * supplies empty bodies so a caller overrides only the events it cares about.
 */
package com.dm.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycle {

    /**
     * Each method gets the Activity whose lifecycle changed, so one listener can tell activities
     * apart by instance.
     */
    public interface Listener {

        void onCreate(Activity activity, Bundle savedInstanceState);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle outState);

        void onDestroy(Activity activity);
    }

    /**
     * Every method is intentionally empty; subclass and override only the needed callbacks, the
     * rest stay no-ops.
     */
    public static class Adapter implements Listener {

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onStart(Activity activity) {

        }

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onStop(Activity activity) {

        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onDestroy(Activity activity) {

        }
    }

    /**
     * Each call registers a new wrapper, so registering the same listener twice makes it receive
     * every event twice.
     */
    public static void register(Application application, Listener listener) {
        application.registerActivityLifecycleCallbacks(new ActivityListener(listener));
    }

    /**
     * Holds a single Listener and delegates each platform callback to its counterpart without
     * filtering or reordering.
     */
    private static class ActivityListener implements Application.ActivityLifecycleCallbacks {

        private final Listener listener;

        ActivityListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            listener.onCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            listener.onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            listener.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            listener.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            listener.onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            listener.onSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            listener.onDestroy(activity);
        }
    }
}
