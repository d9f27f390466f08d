/*
 * Robolectric tests of starting the app. Online, the launcher activity hands over to the main
 * activity, which loads the base URL with the page interface and shows four drawer groups.
 * Offline, a dialog offers the wireless settings or dismissal. The application also adds the
 * WebView provider to its shared libraries only once.
 */
package com.dm.dmbook5;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.ui.activities.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application mApp;

    @Before
    public void setUp() {
        // Firebase must exist before any activity starts, as it would at process start.
        Harness.startFirebase();
        mApp = RuntimeEnvironment.getApplication();
    }

    private StartActivity startFromLauncher() {
        // The intent matches the one a home-screen launcher sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(mApp, StartActivity.class.getName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    @Test
    public void launchOnlineOpensTheWidgetWithTheDrawer() {
        // Robolectric reports a connected network by default, so the online path is taken.
        Intent next = shadowOf(startFromLauncher()).getNextStartedActivity();
        assertEquals(DinectMainActivity.class.getName(), next.getComponent().getClassName());

        DinectMainActivity main = Harness.launch(next).get();
        ShadowWebView webView = shadowOf(Harness.webView(main));
        assertEquals(mApp.getString(R.string.base_url), webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("DinectSDK") != null);
        ExpandableListView drawer = main.findViewById(R.id.animated_expandable_list_view);
        // While logged out, the drawer has the login row plus three more.
        assertEquals(4, drawer.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void launchOfflineShowsTheNoInternetDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isOnline false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartActivity start = startFromLauncher();
        // Idling runs pending main-thread work, such as the fragment commit that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start).getNextStartedActivity());

        DialogFragment dialogFragment = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("dialogTag");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) dialogFragment.getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started from the application context, so it is recorded on the
        // application, not on the activity.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button dismisses the dialog and removes its fragment.
        assertNull(start.getSupportFragmentManager().findFragmentByTag("dialogTag"));
    }

    @Test
    public void appStartAddsTheWebViewProviderOnce() {
        PackageInfo provider = new PackageInfo();
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.sourceDir = "/system/app/WebViewProvider/base.apk";
        // A fake provider with a known path gives addSharedLibrary something to add.
        ShadowWebView.setCurrentWebViewPackage(provider);

        mApp.onCreate();
        // The second onCreate must find the path already there and not add it again.
        mApp.onCreate();

        String[] libraries = mApp.getApplicationInfo().sharedLibraryFiles;
        assertEquals(1, Arrays.stream(libraries).filter(provider.applicationInfo.sourceDir::equals).count());
    }
}
