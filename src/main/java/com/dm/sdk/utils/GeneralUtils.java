/*
 * Static helpers that register the current WebView provider's APK as a shared library, check
 * connectivity, and start the settings, mail and share screens.
 */
package com.dm.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import com.dm.sdk.core.Core;

import java.util.Arrays;

public final class GeneralUtils {

    private GeneralUtils() {
        throw new AssertionError("Not allowed constructor call");
    }

    /**
     * The source APK of the current WebView provider, or null where none is known (before API 26,
     * or no provider installed).
     */
    public static String getWebViewProviderApkPath(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        PackageInfo provider = WebView.getCurrentWebViewPackage();
        // An installed provider without an ApplicationInfo also gives null.
        return provider == null || provider.applicationInfo == null ? null : provider.applicationInfo.sourceDir;
    }

    /**
     * Appends the path to the shared library files unless it is null or already there.
     */
    public static void addSharedLibrary(ApplicationInfo applicationInfo, String apkPath) {
        if (apkPath == null) {
            return;
        }
        // The public field is changed in place; calling twice with the same path adds it once.
        String[] libraries = applicationInfo.sharedLibraryFiles;
        if (libraries == null) {
            applicationInfo.sharedLibraryFiles = new String[]{apkPath};
        } else if (!Arrays.asList(libraries).contains(apkPath)) {
            // For example, ["a.apk"] plus "b.apk" gives a new array ["a.apk", "b.apk"], which
            // replaces the old one.
            String[] added = Arrays.copyOf(libraries, libraries.length + 1);
            added[libraries.length] = apkPath;
            applicationInfo.sharedLibraryFiles = added;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, so that case reads as
        // offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void openSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets startActivity run from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Core.context().startActivity(intent);
    }

    public static void openMailClient(Activity activity, String address) {
        // ACTION_SENDTO with a mailto URI offers only mail apps; with none installed,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    public static void openSharingDialog(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with the system's default title, and the chooser is
        // shown even when one app is set as the default.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
