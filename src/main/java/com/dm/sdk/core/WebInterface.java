/*
 * Bridges JavaScript in a WebView to native code. Each @JavascriptInterface method passes its
 * arguments unchanged to the WebViewInterface given to the constructor, and initWidget and
 * getPushNotification return its result. The class holds no state beyond that reference. Android
 * calls such methods on a background thread rather than the UI thread, so the receiving
 * implementation must move any UI work itself.
 */
package com.dm.sdk.core;

import android.webkit.JavascriptInterface;

/**
 * Javascript interface
 */
public class WebInterface {
    /**
     * Never reassigned; a null receiver would make every bridge call throw NullPointerException.
     */
    private WebViewInterface webView;

    public WebInterface(WebViewInterface webView) {
        this.webView = webView;
    }

    @Override
    public String toString() {
        return "DinectSDK";
    }

    // callbacks
    @JavascriptInterface
    public void getTokenOauth(String oauthData) {
        webView.getTokenOauth(oauthData);
    }

    @JavascriptInterface
    public String initWidget() {
        return webView.initWidget();
    }

    @JavascriptInterface
    public void loginComplete(String profile) {
        webView.loginComplete(profile);
    }

    /**
     * The page-facing name profileUpdated maps to profileUpdate on the receiver.
     */
    @JavascriptInterface
    public void profileUpdated(String changedData) {
        webView.profileUpdate(changedData);
    }

    @JavascriptInterface
    public void destroy() {
        webView.destroy();
    }

    @JavascriptInterface
    public void scanRequest(String requestTypes) {
        webView.scanRequest(requestTypes);
    }

    @JavascriptInterface
    public void logoutComplete() {
        webView.logoutComplete();
    }

    @JavascriptInterface
    public void showToast(String message) {
        webView.showToast(message);
    }

    @JavascriptInterface
    public String getPushNotification() {
        return webView.getPushNotification();
    }

    @JavascriptInterface
    public void scanResponse(String requestTypes, final String results) {
        webView.scanResponse(requestTypes, results);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        // dinect web local storage
        webView.setItem(key, value);
    }

    /**
     * Returns nothing to the page, unlike initWidget and getPushNotification.
     */
    @JavascriptInterface
    public void getItem(String key) {
        webView.getItem(key);
    }

    @JavascriptInterface
    public void getItemResponse(String key, String value) {
        webView.getItemResponse(key, value);
    }

    @JavascriptInterface
    public void setItemResponse(String key, String value) {
        webView.setItemResponse(key, value);
    }

    @JavascriptInterface
    public void share(String url) {
        webView.share(url);
    }
}
