/*
 * Lists what native code must provide for the JavaScript bridge: login, scanning, sharing, toasts,
 * push data, key-value storage and view control. WebInterface calls the token, storage, scan,
 * login-complete, logout, toast, push, destroy and share methods. loginOauth,
 * showPushNotification, call, changeSettings, setVisible, setInvisible and goBack are not called
 * through it.
 */
package com.dm.sdk.core;

public interface WebViewInterface {
    void loginOauth(String provider, String token);
    void showPushNotification(String push);
    void scanRequest(String requestTypes);
    void scanResponse(String requestTypes, String results);
    void loginComplete(String profile);
    void destroy();
    void share(String url);

    // callbacks
    void getTokenOauth(String oAuthData);
    String initWidget();
    void logoutComplete();
    void profileUpdate(String profile);
    void showToast(String toastMessage);
    String getPushNotification();

    // dinect web local storage
    void setItem(String storageKey, String serialized);
    void getItem(String storageKey);
    void getItemResponse(String storageKey, String serialized);
    void setItemResponse(String storageKey, String serialized);

    void call(String callback, String... arguments);

    void changeSettings(String settings);
    void setVisible();
    void setInvisible();
    void goBack();
}
