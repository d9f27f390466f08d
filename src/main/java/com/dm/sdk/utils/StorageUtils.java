/*
 * Reads and writes SDK data in the shared Preferences store. It also assembles the JSON
 * description of the host app and device that getApplicationAndPhoneData returns as a string.
 * Location, language, the init-widget flag and arbitrary user objects are stored as preference
 * entries; user objects are serialized to JSON with Gson. Values written here, such as latitude
 * and longitude, are read back when the JSON is built.
 */
package com.dm.sdk.utils;

import android.location.Location;

import com.dm.sdk.core.Core;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper; the private constructor throws so it cannot be instantiated, even
 * reflectively.
 */
public class StorageUtils {

    public static String getApplicationAndPhoneData() throws JSONException {
        JSONObject dataObj = new JSONObject();
        dataObj.put("appToken", Core.config().APPLICATION_TOKEN);

        JSONObject osObj = new JSONObject();
        osObj.put("platform", "android");
        osObj.put("version", Core.config().ANDROID_VERSION);
        dataObj.put("os", osObj);

        JSONObject hostApp = new JSONObject();
        hostApp.put("id", Core.config().APPLICATION_ID);
        hostApp.put("name", Core.config().APPLICATION_NAME);
        // Joins version name and code with a dot, e.g. name "1.2" and code 15 give "1.2.15".
        hostApp.put("version", Core.config().APPLICATION_VERSION_NAME + "." + Core.config().APPLICATION_VERSION_CODE);
        dataObj.put("hostApp", hostApp);

        dataObj.put("SdkVersion", Core.config().DINECT_SDK_VERSION);

        JSONObject geo = new JSONObject();
        // Without a stored location the coordinates are the literal string "null", not a JSON
        // null.
        geo.put("latitude", Preferences.prefs().getString("latitude", "null"));
        geo.put("longitude", Preferences.prefs().getString("longitude", "null"));
        dataObj.put("geo", geo);

        dataObj.put("acceptLanguage", LocaleUtils.getLocale());
        dataObj.put("GAId", Core.config().GOOGLE_ANALYTICS_ID);
        // org.json removes a key when put with null, so "UserToken" and "deeplinkURL" are absent
        // from the output when no value is stored.
        dataObj.put("UserToken", Preferences.prefs().getString("auth_token", null));
        dataObj.put("pushToken", Preferences.prefs().getString("pushToken", ""));
        dataObj.put("deeplinkURL", Preferences.prefs().getString("deeplink_url", null));
        return dataObj.toString();
    }

    public static void updateLocation(Location location) {

        // Two separate asynchronous edits, so the two coordinates are not written as one atomic
        // update.
        Preferences.prefs().edit().putString("latitude", String.valueOf(location.getLatitude())).apply();
        Preferences.prefs().edit().putString("longitude", String.valueOf(location.getLongitude())).apply();

    }

    public static void saveCurrentLanguage(String language){
        Preferences.prefs().edit().putString("current_accept_language", language).apply();
    }

    private StorageUtils() {
        throw new AssertionError("Not allowed constructor call");
    }

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Reads the entry keyed by the class's simple name, matching saveUserData; returns null if
     * nothing was saved.
     */
    public static <T> T getUserData(final Class<T> type) {
        final String text = Preferences.prefs().getString(type.getSimpleName(), null);
        return text == null ? null : GSON.fromJson(text, type);
    }

    public static <T> void saveUserData(final T data) {
        // The key comes from the runtime class, so a subclass instance is stored under the
        // subclass name, and classes sharing a simple name overwrite each other.
        final Class<T> type = (Class<T>) data.getClass();
        final String key = type.getSimpleName();
        final String text = GSON.toJson(data);

        Preferences.prefs().edit().putString(key, text).apply();
    }

    public static boolean isInitWidgetCalled(){
        return Preferences.prefs().getBoolean("is_init_widget_called", false);
    }

    public static void saveIsInitWidgetCalled(boolean isInitCalled){
        Preferences.prefs().edit().putBoolean("is_init_widget_called", isInitCalled).apply();
    }

}
