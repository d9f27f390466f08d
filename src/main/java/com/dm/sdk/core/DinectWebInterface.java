/*
 * Extends the JavaScript bridge with one page-callable method, openNavigationView, which it
 * forwards to the DinectWebViewInterface it was built with. Its toString returns a different name
 * from the base class.
 */
package com.dm.sdk.core;

import android.webkit.JavascriptInterface;

/**
 * Javascript interface
 */
public class DinectWebInterface extends WebInterface {

    private DinectWebViewInterface mDinectWebViewInterface;

    public DinectWebInterface(DinectWebViewInterface webViewInterface) {
        super(webViewInterface);
        mDinectWebViewInterface = webViewInterface;
    }

    @Override
    public String toString() {
        return "DinectApp";
    }

    @JavascriptInterface
    public void openNavigationView() {
        mDinectWebViewInterface.openNavigationView();
    }

}
