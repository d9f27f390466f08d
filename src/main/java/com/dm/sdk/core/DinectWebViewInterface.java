/*
 * Extends the web view contract with click callbacks and openNavigationView; destroy and share are
 * redeclared with unchanged signatures.
 */
package com.dm.sdk.core;

public interface DinectWebViewInterface extends WebViewInterface {
    void onLoginClick();

    void onFaqClick();

    void onAskQuestionClick();

    void onHomeClick();

    void onOfferClick();

    void onHowItWorksClick();

    void onProfileClick();

    @Override
    void destroy();

    void openNavigationView();

    @Override
    void share(String url);
}
