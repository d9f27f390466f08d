package com.dm.dmbook5;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.core.DinectWebInterface;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's activities as Android does and plays the web page through the WebView's
 * "DinectSDK" interface.
 */
final class Harness {

    private Harness() {
    }

    /**
     * Android creates FirebaseInitProvider at process start; Robolectric creates no provider. The
     * FirebaseApp it makes outlives the test, so it is made once.
     */
    static void startFirebase() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
        }
    }

    @SuppressWarnings("unchecked")
    static ActivityController<DinectMainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(DinectMainActivity.class, intent).setup();
    }

    static ActivityController<DinectMainActivity> launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), DinectMainActivity.class));
    }

    /**
     * The WebView of the fragment the app loads its scripts into.
     */
    static WebView webView(FragmentActivity activity) {
        return (WebView) activity.getSupportFragmentManager().findFragmentByTag("main_fragment").getView();
    }

    static DinectWebInterface page(FragmentActivity activity) {
        return (DinectWebInterface) shadowOf(webView(activity)).getJavascriptInterface("DinectSDK");
    }

    /**
     * The page's handshake, with the scripts it makes the app load run.
     */
    static JSONObject initWidget(FragmentActivity activity) throws Exception {
        JSONObject data = new JSONObject(page(activity).initWidget());
        scripts(activity);
        return data;
    }

    /**
     * Runs the main looper's due tasks one by one and returns every URL the WebView loaded, in
     * order.
     */
    static List<String> scripts(FragmentActivity activity) {
        ShadowWebView webView = shadowOf(webView(activity));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> urls = new ArrayList<>();
        String last = webView.getLastLoadedUrl();
        while (!looper.isIdle()) {
            looper.runOneTask();
            // Each load is a new String, so the same script loaded twice counts twice.
            if (webView.getLastLoadedUrl() != last) {
                last = webView.getLastLoadedUrl();
                urls.add(last);
            }
        }
        return urls;
    }

    /**
     * Runs the scripts as the page does: the WebView decodes each URL's percent escapes, then
     * calls the function. Returns each call as its function name and then its string arguments.
     */
    static List<List<String>> calls(FragmentActivity activity) throws JSONException {
        List<List<String>> calls = new ArrayList<>();
        for (String script : scripts(activity)) {
            String code = Uri.decode(script.substring("javascript:".length()));
            int open = code.indexOf('(');
            JSONArray arguments = new JSONArray("[" + code.substring(open + 1, code.lastIndexOf(')')) + "]");
            List<String> call = new ArrayList<>();
            call.add(code.substring(0, open));
            for (int i = 0; i < arguments.length(); i++) {
                call.add(arguments.getString(i));
            }
            calls.add(call);
        }
        return calls;
    }

    static void clickGroup(ExpandableListView list, int group) {
        click(list, ExpandableListView.getPackedPositionForGroup(group));
    }

    static void clickChild(ExpandableListView list, int group, int child) {
        click(list, ExpandableListView.getPackedPositionForChild(group, child));
    }

    private static void click(ExpandableListView list, long packedPosition) {
        int position = list.getFlatListPosition(packedPosition);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * Lets a second of frames pass; nothing draws here, so the drawer's slide is driven by hand.
     * Returns the URLs the WebView loaded meanwhile.
     */
    static List<String> settle(FragmentActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        List<String> urls = scripts(activity);
        for (int i = 0; i < 60; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            drawer.computeScroll();
            urls.addAll(scripts(activity));
        }
        return urls;
    }
}
