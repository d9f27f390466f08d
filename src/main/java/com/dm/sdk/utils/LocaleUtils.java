/*
 * Chooses the app's language from the device locale and applies it to a Context. getLocale reads
 * the primary system locale and maps its language code through a static table: the listed codes
 * become "ru", "uk" stays "uk", and anything else falls back to "en". onAttach feeds that result
 * to setLocale, which picks a resource update path by API level. On Android N and later a new
 * Context is returned. On older versions the given Context's resources are changed in place. Both
 * paths also change the process-wide default Locale.
 */
package com.dm.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {
    private static final String TAG = "Dinect/LU";

    private static final String FALLBACK_LOCALE = "en";
    private static final String RU[] = new String[]{
            "ab", "av", "az", "ba", "be", "ce", "cu", "cv", "hy",
            "ka", "kk", "kv", "ky", "mn", "os", "tg", "tk", "tt", "ug", "uz", "ru"};
    private static final String UK[] = new String[]{"uk"};

    private static LocaleUtils ourInstance = new LocaleUtils();
    /**
     * Filled once by the static block below from RU and UK; lookups through map() never modify it.
     */
    private static Map<String, String> map = new HashMap<>();

    static {
        for(String lang : RU) {
            map.put(lang, "ru");
        }
        for(String lang : UK) {
            map.put(lang, "uk");
        }
    }

    public static LocaleUtils getInstance() {
        return ourInstance;
    }

    private LocaleUtils() {
    }

    public static String getLocale() {
        Locale locale = null;

        // On N and later the system locale list is only logged; the returned value comes from the
        // process default list's first entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList llocale = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < llocale.size(); i++) {
                Log.d(TAG, String.format("Locales: %s, %s", llocale.get(i).getDisplayLanguage(), llocale.get(i).getLanguage()));
            }

            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        // Example: a device language "kk" maps to "ru", "de" has no entry and becomes "en".
        String res = map(locale.getLanguage());

        Log.d(TAG, String.format("Locale [%s] mapped to [%s]", locale, res));

        return res;
    }

    private static String map(String origLang) {

        String res = map.get(origLang);
        return (res != null)? res : FALLBACK_LOCALE;
    }

    /**
     * Use the returned Context, typically in attachBaseContext, because on newer APIs the locale
     * lives only in the new Context.
     */
    public static Context onAttach(Context context) {
        String locale = getLocale();
        return setLocale(context, locale);
    }

    public static Context setLocale(Context context, String locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, locale);
        }

        return updateResourcesLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Sets the JVM-wide default Locale, affecting formatting everywhere in the process, not
        // just this Context.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // The original context's resources keep the configuration that was just mutated on their
        // Configuration object, while the returned context is built from it.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);

        // Updates the shared Resources in place, so the same context is returned with its
        // resources now using the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
