/*
 * Checks the WebView clients that the main activity's WebViewFragment installs against the
 * configured web masks. It covers which links stay in the WebView and which open through an
 * ACTION_VIEW intent, and which origins get geolocation. It also covers how a mask matches scheme,
 * host, subdomain, case and path prefix, and how the file chooser hands back a picked image or
 * null.
 */
package com.dm.dmbook5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.core.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * A new main activity is launched for every test in setUp.
     */
    private DinectMainActivity mActivity;
    private WebView mWebView;

    @Before
    public void setUp() {
        Harness.startFirebase();
        mActivity = Harness.launch().get();
        mWebView = Harness.webView(mActivity);
    }

    /**
     * Whether the link opens outside: then an ACTION_VIEW for it is started.
     */
    private boolean opensOutside(String url) {
        // true from shouldOverrideUrlLoading means the WebView does not load the link. The helper
        // also asserts that an ACTION_VIEW intent for exactly this URL was started just when that
        // is true.
        WebViewClient client = shadowOf(mWebView).getWebViewClient();
        boolean outside = client.shouldOverrideUrlLoading(mWebView, url);
        // getNextStartedActivity consumes the intent, so each call checks only its own link.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(outside, started != null && Intent.ACTION_VIEW.equals(started.getAction())
                && url.equals(started.getDataString()));
        return outside;
    }

    @Test
    public void linksMatchingTheMasksStayInside() {
        assertFalse(opensOutside("http://localhost:8080/cards"));
        // The default masks accept localhost:8080, so other hosts and non-web schemes go outside.
        assertTrue(opensOutside("https://example.com/"));
        assertTrue(opensOutside("mailto:support@localhost"));

        // A link that no app opens is dropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that no activity resolves fail; the link
        // is still reported as handled, so it is neither opened nor loaded.
        assertTrue(shadowOf(mWebView).getWebViewClient().shouldOverrideUrlLoading(mWebView, "market://details?id=1"));
    }

    @Test
    public void onlyOriginsMatchingTheMasksGetTheLocation() {
        final List<Boolean> allowed = new ArrayList<>();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed.add(allow);
            }
        };
        WebChromeClient client = shadowOf(mWebView).getWebChromeClient();
        client.onGeolocationPermissionsShowPrompt("http://localhost:8080", callback);
        client.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        // One answer per prompt in call order: true for the origin matching the masks, false for
        // the other.
        assertEquals(Arrays.asList(true, false), allowed);
    }

    @Test
    public void masksMatchHostSubdomainSchemeAndPathPrefix() {
        // The config keeps the array it was given, so a mask can be changed in place.
        Core.config().WEB_MASKS[0] = "https://shop.example.com/app";
        assertFalse(opensOutside("https://shop.example.com/app/cart"));
        assertFalse(opensOutside("https://m.shop.example.com/app"));
        assertTrue(opensOutside("http://shop.example.com/app"));
        assertTrue(opensOutside("https://shop.example.com/blog"));
        assertTrue(opensOutside("https://evilshop.example.com/app"));
        assertTrue(opensOutside("https://example.com/app"));

        Core.config().WEB_MASKS[0] = "SHOP.example.com";
        // A mask with no scheme or path matches the host in any letter case and with any path, but
        // only for web links; a mailto with the same text still goes out.
        assertFalse(opensOutside("http://shop.EXAMPLE.com/anything"));
        assertTrue(opensOutside("mailto:shop.example.com"));
    }

    @Test
    public void fileChooserPicksAnImageForThePage() {
        final List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received.add(value);
            }
        };
        // true means the app took the request; it starts ACTION_PICK on the external images store
        // and waits for the result.
        assertTrue(shadowOf(mWebView).getWebChromeClient().onShowFileChooser(mWebView, callback, null));
        Intent picker = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());

        Uri image = Uri.parse("content://media/external/images/media/7");
        // A result with data gives the callback a one-element array holding that Uri.
        shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));

        shadowOf(mWebView).getWebChromeClient().onShowFileChooser(mWebView, callback, null);
        // A cancelled pick still calls the callback, with null instead of an array.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, received.size());
        assertEquals(Arrays.asList(image), Arrays.asList(received.get(0)));
        assertNull(received.get(1));
    }
}
