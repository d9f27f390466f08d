package com.dm.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init must run before the first prefs call.
 */
public final class Preferences {

    private static final String NAME = "dinect_preferences";

    private static SharedPreferences sPreferences;

    private Preferences() {
        throw new AssertionError("Not allowed constructor call");
    }

    public static void init(Application application) {
        sPreferences = application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences prefs() {
        return sPreferences;
    }
}
