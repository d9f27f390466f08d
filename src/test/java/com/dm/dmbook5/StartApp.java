/*
 * Walks the launcher path by hand. It installs Firebase's init provider the way the manifest
 * would, then starts StartActivity with a MAIN/LAUNCHER intent. It takes the next activity that
 * one starts and builds DinectMainActivity from that intent. The printed output is the started
 * class, the WebView's last loaded URL and the drawer row titles.
 */
package com.dm.dmbook5;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.ui.activities.StartActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does, from the launcher, and prints what the screen
 * shows. Not a test: run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The provider is set up before any activity, under the authority application id plus
        // ".firebaseinitprovider", so Firebase is initialized before StartActivity runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfig.APPLICATION_ID, StartActivity.class.getName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("StartActivity started: " + next.getComponent().getClassName());

        DinectMainActivity main = Robolectric.buildActivity(DinectMainActivity.class, next).setup().get();
        System.out.println("Screen: " + main.getClass().getName());
        WebView webView = main.findViewById(R.id.webView);
        System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
        ExpandableListView drawer = main.findViewById(R.id.animated_expandable_list_view);
        // Only rows the list has already laid out as child views are visited, and rows without a
        // tv_title view are skipped.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = drawer.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                System.out.println("Drawer row: " + title.getText());
            }
        }
    }
}
