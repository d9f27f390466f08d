/*
 * Application subclass that prepares the process before any screen opens. attachBaseContext swaps
 * in the context returned by LocaleUtils.onAttach. onCreate then, on API 24 and up, passes the
 * WebView provider APK path to GeneralUtils.addSharedLibrary. Last, it configures the SDK Core
 * from build constants and string resources.
 */
package com.dm.dmbook5.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.dm.dmbook5.BuildConfig;
import com.dm.dmbook5.R;
import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.core.Core;
import com.dm.sdk.utils.GeneralUtils;
import com.dm.sdk.utils.LocaleUtils;

public class DinectApplication extends Application {
    private static final String TAG = "Dinect/App";

    /**
     * Runs before onCreate, so the wrapped context is the one the later getString calls in
     * onCreate read their resources through.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.onAttach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On devices below API 24 the shared-library step is skipped, but Core setup below still
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Register the WebView provider APK as a shared library of this app
            Log.d(TAG, "Try modify system shared library array");
            String apkPath = GeneralUtils.getWebViewProviderApkPath(getApplicationContext());
            Log.d(TAG, String.format("webview_provider: %s, try add it to sharedLibraries", apkPath));
            GeneralUtils.addSharedLibrary(getApplicationInfo(), apkPath);
            Log.d(TAG, "Success...");
        }
        // Every builder value is set before init(this) runs. web_masks is split on commas, so
        // "a,b" gives two masks, and a trailing comma adds no empty entry because String.split
        // drops trailing empty strings.
        Core.setup().applicationName(getString(R.string.app_name)).mainActivity(DinectMainActivity.class).icLauncher(R.mipmap.ic_launcher).applicationId(BuildConfig.APPLICATION_ID).applicationVersionName(BuildConfig.VERSION_NAME).applicationVersionCode(BuildConfig.VERSION_CODE).flavor(BuildConfig.FLAVOR).debug(BuildConfig.DEBUG).webMasks(getString(R.string.web_masks).split(",")).applicationToken(getString(R.string.application_token)).baseUrl(getString(R.string.base_url)).supportEmailAddress(getString(R.string.support_email)).googleAnalyticsId(getString(R.string.ga_id)).pushSenderId(getString(R.string.push_sender_id)).deviceModel(Build.MODEL).androidVersion(Build.VERSION.RELEASE).init(this);
    }
}
