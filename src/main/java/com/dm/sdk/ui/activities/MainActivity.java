/*
 * Hosts one WebViewFragment, tagged "main_fragment", which loads the configured BASE_URL and forms
 * the native side of a bridge with its page. The page calls the WebViewInterface methods here,
 * such as initWidget, loginComplete, scanRequest and setItem. Replies and events go back as
 * javascript: URLs through loadUrlInWebFragment. Scripts are sent only while isWebViewLoaded
 * holds, which needs the stored init flag that onCreate clears and initWidget sets, so anything
 * sent before the page calls initWidget is dropped. Around this the activity keeps a push payload
 * from the launch intent, records one location fix, runs the QR scanner, and reports foreground
 * and background changes.
 */
package com.dm.sdk.ui.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dm.sdk.R;
import com.dm.sdk.core.Core;
import com.dm.sdk.core.WebInterface;
import com.dm.sdk.core.WebViewInterface;
import com.dm.sdk.data.UserData;
import com.dm.sdk.logic.eventbus.Event;
import com.dm.sdk.logic.eventbus.Events;
import com.dm.sdk.logic.inject.InjectSavedState;
import com.dm.sdk.ui.fragments.WebViewFragment;
import com.dm.sdk.utils.GeneralUtils;
import com.dm.sdk.utils.Preferences;
import com.dm.sdk.utils.StorageUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class MainActivity extends BaseActivity implements WebViewInterface, LocationListener {

    private static final String TAG = "Dinect/MA";

    public static final int WEBVIEW_CAMERA_REQUEST_CODE = 233;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * The barcode formats passed to the scanner: only QR codes are accepted.
     */
    static final Collection<String> CODE_TYPES = list("QR_CODE");


    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Holds the push payload from the launching intent until the page calls initWidget (which
     * shows it) or getPushNotification (which returns it). It is null when the app was not opened
     * from a notification.
     */
    @InjectSavedState
    protected String mPush = null;

    @InjectSavedState
    protected boolean mIsLoggedIn;

    private LocationManager mLocationManager;

    /**
     * The types from the last scanRequest call, sent back to the page with the scan result.
     */
    private String scanRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savePushIfApplicationOpenFromNotification();
        setupMainFragment();
        setupFcmPushes();
        MainActivityPermissionsDispatcher.setupLocationWithPermissionCheck(this);
        // The flag is cleared after the fragment is added, so no script reaches the page until it
        // calls initWidget again.
        StorageUtils.saveIsInitWidgetCalled(false);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // While the page is up, back is handed to its onBackPressed function. The page leaves by
        // calling goBack, which skips this override.
        if (isWebViewLoaded())
            loadUrlInWebFragment("javascript:onBackPressed()");
        else
            super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_without_navigation_view;
    }

    private void savePushIfApplicationOpenFromNotification() {
        if (getIntent().hasExtra("push"))
            mPush = getIntent().getStringExtra("push");
    }

    protected void setupMainFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, createWebViewFragment(), "main_fragment")
                .commit();
    }

    protected WebViewFragment createWebViewFragment() {
        return WebViewFragment.createInstance(this, new WebInterface(this), Core.config().BASE_URL);
    }

    private void setupFcmPushes() {
        // This receiver only logs whether the stored flag says the token reached the server. It is
        // registered in onResume and unregistered in onPause.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                boolean sentToken = Preferences.prefs().getBoolean("is_token_send_to_server", false);
                String message = sentToken ? "Token was sent" : "Error. Token wasn't sent";
                Log.i(TAG, message);
            }
        };
    }


    /**
     * Called only by MainActivityPermissionsDispatcher, once fine location is granted.
     */
    protected void setupLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Zero time and distance ask for a fix as soon as possible. Both providers share this
            // listener, so the first fix from either one stops both in onLocationChanged. If
            // neither provider is enabled, nothing is requested and no fix is recorded.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }

        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    protected void showRationaleForLocation(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_permission_location_rationale)
                .setPositiveButton(R.string.dialog_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // Only a positive button is set, so proceeding issues the system request,
                        // while dismissing the dialog requests nothing.
                        request.proceed();
                    }
                })
                .show();
    }

    protected void showDeniedForLocation() {
        Toast.makeText(this, R.string.dialog_permission_location_denied, Toast.LENGTH_LONG).show();
    }

    protected void showNeverAskForLocation() {
        Toast.makeText(this, R.string.dialog_permission_location_never_ask, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This code is not one of the dispatcher's; the branch only reports the current camera
            // permission state in a toast.
            case MainActivity.WEBVIEW_CAMERA_REQUEST_CODE:
                if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(MainActivity.this, R.string.dialog_permission_camera, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, R.string.dialog_permission_camera_granter, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Request codes 0 and 1, for the QR scanner and location, are handled there.
                MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        StorageUtils.updateLocation(location);
        // Stores the first fix and stops updates, so the stored location is not refreshed again
        // during this activity's life.
        mLocationManager.removeUpdates(this);
        Log.d(TAG, "Location = " + location.getLatitude() + " " + location.getLongitude());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("push")) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                String push = extras.getString("push");
                // A push that arrives while the activity runs is shown at once rather than stored
                // in mPush. It is lost if the page has not initialized yet.
                showPushNotification(push);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("is_gcm_registration_complete"));
        // Reports the foreground state to the page. On the first resume after onCreate the init
        // flag is still cleared, so this event does not reach the page.
        setVisible();
    }

    @Override
    protected void onDestroy() {
        // Updates stop at the first fix; one that never came leaves them running.
        if (mLocationManager != null) mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    protected void loadUrlInWebFragment(final String url) {
        try {
            // The loaded check runs at call time, but the fragment is looked up again when the
            // posted task runs.
            if (isWebViewLoaded()) {
                // Posting to the main looper lets bridge calls from any thread reach the fragment.
                // As a result, the script runs after the current call returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewFragment mainFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("main_fragment");
                        // None once the activity is destroyed, as when it is recreated before this runs.
                        if (mainFragment != null) mainFragment.loadUrl(url);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    protected boolean isWebViewLoaded() {
        // True only after initWidget has set the stored flag, and only while the fragment is
        // attached under its tag.
        return StorageUtils.isInitWidgetCalled() && getSupportFragmentManager().findFragmentByTag("main_fragment") != null;
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        setInvisible();
    }

    @Events.Receiver(keys = "change_push_token")
    private void onChangeTokenReceived(Event event) {
        String token = (String) event.getData();
        // The token is always saved, but it reaches the page only when the page is loaded; for
        // example, token abc becomes changeSettings({"pushToken":"abc"}).
        Preferences.prefs().edit().putString("pushToken", token).apply();
        try {
            if (isWebViewLoaded()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pushToken", token);
                changeSettings(jsonObject.toString());
            } else {
                Log.w(TAG, "CHANGE_PUSH_TOKEN: Call changeSettings before widgets initialized.");
            }
        } catch (JSONException e) {
            Log.e(TAG, "Catch exception while send push token, reason: " + e.getMessage(), e);
        }
    }

    @Override
    public void getTokenOauth(String oAuthData) {
        Log.d(TAG, "Get token oauth: " + oAuthData);
    }

    @Override
    public String initWidget() {
        try {
            String applicationAndPhoneData = StorageUtils.getApplicationAndPhoneData();
            // The flag is set before the push and APP_INITIALIZED are sent, because both go
            // through isWebViewLoaded and would be dropped otherwise. If reading the data throws,
            // the flag stays cleared and null is returned.
            StorageUtils.saveIsInitWidgetCalled(true);
            Log.i(TAG, "Init widget: " + applicationAndPhoneData);
            if (mPush != null) showPushNotification(mPush);
            call("APP_INITIALIZED");
            return applicationAndPhoneData;
        } catch (JSONException e) {
            Log.e(TAG, "Catch exception while get application data, reason: " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void loginComplete(String profile) {
        Log.i(TAG, "Login complete: " + profile);
        try {
            JSONObject jsonObject = new JSONObject(profile);
            // Only the "name" field is used. A profile without it throws, which leaves the stored
            // user and the login flag unchanged.
            UserData userData = new UserData(jsonObject.getString("name"), null);
            StorageUtils.saveUserData(userData);
            mIsLoggedIn = true;
        } catch (JSONException e) {
            Log.e(TAG, "JSONException in MainActivity, reason: " + e.getMessage(), e);
        }
    }

    @Override
    public void profileUpdate(String profile) {
        Log.i(TAG, "Profile update");
        // An updated profile is handled the same way as a fresh login.
        loginComplete(profile);
    }

    @Override
    public void logoutComplete() {
        Log.i(TAG, "Logout complete");
        StorageUtils.saveUserData(UserData.createNullUserData());
        mIsLoggedIn = false;
    }

    @Override
    public String getPushNotification() {
        Log.i(TAG, "Get push notification");
        return mPush;
    }

    @Override
    public void loginOauth(String provider, String token) {
        Log.i(TAG, "LoginOauth : (\"" + provider + "\"," + token + ")");
        // The provider goes between double quotes, but the token is inserted as it stands, so the
        // token must already be a JavaScript expression.
        if (isWebViewLoaded())
            loadUrlInWebFragment("javascript:loginOauth(\"" + provider + "\"," + token + ")");
    }

    @Override
    public void goBack() {
        Log.i(TAG, "Go back");
        // Calls the superclass directly, bypassing this activity's override, which would forward
        // back to the page again.
        super.onBackPressed();
    }

    @Override
    public void showPushNotification(String push) {
        Log.i(TAG, "Show push notification: " + push);
        if (isWebViewLoaded())
            loadUrlInWebFragment("javascript:showPushNotification(" + toJsLiteral(push) + ")");
    }

    /**
     * Turns push text into a JavaScript literal. Text that is a single JSON value keeps that
     * value: {"id":5} stays an object, 42 stays a number, and a string is re-quoted. Text that
     * does not parse, or has more after the first value, becomes one quoted string.
     */
    private static String toJsLiteral(String json) {
        if (json == null) return "null";
        Object value;
        try {
            JSONTokener tokener = new JSONTokener(json);
            value = tokener.nextValue();
            // Text after the first value (such as "two words") is not one JSON value: quote it whole.
            if (tokener.nextClean() != 0) value = json;
        } catch (JSONException e) {
            value = json;
        }
        // String.valueOf writes objects and arrays as JSON and JSONObject.NULL as null. A percent
        // sign can only appear inside a string in that output, where the unicode escape is valid.
        String literal = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        return literal.replace("%", "\\u0025");
    }

    /**
     * A string literal for a javascript: URL. The WebView decodes percent escapes in it before
     * the script runs, so a percent sign is written as its unicode escape.
     */
    private static String toJsString(String text) {
        return JSONObject.quote(text).replace("%", "\\u0025");
    }

    @Override
    public void changeSettings(String settings) {
        Log.i(TAG, "Change settings: " + settings);
        // The settings text is inserted unquoted, so it must already be a JavaScript expression,
        // such as JSON object text.
        if (isWebViewLoaded())
            loadUrlInWebFragment("javascript:changeSettings(" + settings + ")");
    }

    @Override
    public void call(String methodName, String... params) {
        StringBuilder sb = new StringBuilder("javascript:webviewDispatchAction('").append(methodName).append('\'');
        if (params.length > 0) {
            for (String param : params) {
                sb.append(", ").append(toJsString(param));
            }
        }
        String methodScript = sb.append(")").toString();
        Log.d(TAG, methodScript);
        loadUrlInWebFragment(methodScript);
    }

    @Override
    public void destroy() {
        Log.i(TAG, "Destroy called from MainActivity");
        finish();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

//    ==============================================================================================
//    QR SCANNER
//    ==============================================================================================

    @Override
    public void scanRequest(String requestTypes) {
        this.scanRequest = requestTypes;
        Log.d(TAG, requestTypes);
        // Any request that contains "qr" starts the scanner, for example "qr,barcode". Other types
        // are only stored.
        if (requestTypes.contains("qr")) {
            this.qrScannerInit();
        }
    }

    @Override
    public void scanResponse(String requestTypes, String results) {

        // Results are URL-encoded before quoting, so "a&b" becomes "a%26b". The percent sign is
        // then escaped, so the page receives the encoded text unchanged.
        String script = ("javascript:scanResponse('" + requestTypes + "', " + toJsString(URLEncoder.encode(results)) + ")").trim();
        Log.i(TAG, script);
        loadUrlInWebFragment(script);
    }

    @Override
    public void setVisible() {
        // Like every call, this is dropped while the page is not loaded.
        call("APP_GO_FOREGROUND");
    }

    @Override
    public void setInvisible() {
        call("APP_GO_BACKGROUND");
    }

    private static List<String> list(String... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }


    @Override
    public void setItem(String key, String value) {

        Preferences.prefs()
                .edit()
                .putString(key, value)
                .apply();

        // Sends the stored pair back to the page as confirmation.
        setItemResponse(key, value);
    }

    @Override
    public void getItem(String key) {

        // A missing key yields the text "null", which reaches the page as the string "null" rather
        // than a JavaScript null.
        String value = Preferences.prefs().getString(key, "null");

        getItemResponse(key, value);
    }

    @Override
    public void share(String query) {
        log("share: " + query);
        GeneralUtils.openSharingDialog(this, query);
    }

    @Override
    public void setItemResponse(String key, String value) {

        String script = "javascript:setItemResponse(" + toJsString(key) + ", " + toJsString(value) + ")";
        Log.i(TAG, script);

        loadUrlInWebFragment(script);
    }

    @Override
    public void getItemResponse(String key, String value) {

        String script = "javascript:getItemResponse(" + toJsString(key) + ", " + toJsString(value) + ")";
        Log.i(TAG, script);

        loadUrlInWebFragment(script);
    }

//    ==============================================================================================
//    QR SCANNER
//    ==============================================================================================

    public void qrScannerInit() {

        // Without the camera permission, the dispatcher asks for it and calls this method again
        // once it is granted.
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setPrompt("");
            // Sets the scanner up for QR codes only, with no prompt text, free orientation, a beep
            // on success, no saved image, and camera 0.
            integrator.setDesiredBarcodeFormats(CODE_TYPES);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            integrator.setCameraId(0);
            // The scan result comes back through onActivityResult.
            integrator.initiateScan();
        } else {
            MainActivityPermissionsDispatcher.qrScannerInitWithPermissionCheck(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for request codes that are not the scanner's, and those go to the
        // superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            String contents = result.getContents();
            // A cancelled scan has no contents and is not reported to the page.
            if (contents == null) {
                log("Cancelled scan");
            } else {
                log("Scanned: " + contents);
                this.scanResponse(this.scanRequest, contents);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void showDeniedForCamera() {
        Toast.makeText(this, R.string.dialog_permission_camera_denied, Toast.LENGTH_LONG).show();
    }

    protected void showNeverAskForCamera() {
        Toast.makeText(this, R.string.dialog_permission_camera_never_ask, Toast.LENGTH_LONG).show();
    }


    protected void showDeniedForAudio() {
        Toast.makeText(this, R.string.dialog_permission_audio_denied, Toast.LENGTH_LONG).show();
    }

    protected void showNeverAskForAudio() {
        Toast.makeText(this, R.string.dialog_permission_audio_never_ask, Toast.LENGTH_LONG).show();
    }

}
