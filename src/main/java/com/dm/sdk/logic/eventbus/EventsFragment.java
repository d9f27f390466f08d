/*
 * Passes a fragment's lifecycle to Events in the same pattern as for activities; the activity and
 * bundle arguments are not used.
 */
package com.dm.sdk.logic.eventbus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Fragment lifecycle hooks of the event bus (see Events), called by BaseFragment and
 * BaseDialogFragment.
 */
public final class EventsFragment {

    private EventsFragment() {
        throw new AssertionError("Not allowed constructor call");
    }

    public static void onCreate(Fragment fragment, AppCompatActivity activity, Bundle savedInstanceState) {
        Events.register(fragment);
    }

    public static void onResume(Fragment fragment, AppCompatActivity activity) {
        Events.release(fragment);
    }

    public static void onSaveInstanceState(Fragment fragment, Bundle outState) {
        Events.hold(fragment);
    }

    /**
     * Registration outlasts the view, so receivers may run between onDestroyView and onDestroy
     * while the fragment has no view.
     */
    public static void onDestroyView(Fragment fragment) {
    }

    public static void onDestroy(Fragment fragment, AppCompatActivity activity) {
        Events.unregister(fragment);
    }
}
