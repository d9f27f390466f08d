/*
 * Base for SDK activities that ties each lifecycle step to the Injector and EventsActivity hooks,
 * inflates the layout named by the subclass, and applies Fonts whenever content changes. The
 * injector is created first in onCreate and used again on content change, state save and destroy,
 * so it lives as long as the activity. It also offers helpers for starting activities with slide
 * transitions, hiding the keyboard, showing toasts from any thread, and debug logging.
 */
package com.dm.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dm.sdk.R;
import com.dm.sdk.core.Core;
import com.dm.sdk.logic.eventbus.EventsActivity;
import com.dm.sdk.logic.inject.Injector;
import com.dm.sdk.utils.Fonts;

public abstract class BaseActivity extends AppCompatActivity {

    private Injector mInjector;
    /**
     * Shared by every BaseActivity instance. It is set on resume and cleared on pause, so it tells
     * whether an activity of this kind is currently resumed.
     */
    public static boolean IS_IN_FOREGROUND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        (mInjector = Injector.init(this)).applyOnActivityCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding comes after setContentView so that the views it looks up already exist.
        ButterKnife.bind(this);
        EventsActivity.onCreate(this, savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mInjector.applyOnActivityContentChange(this);
        Fonts.apply(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventsActivity.onResume(this);
        IS_IN_FOREGROUND = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EventsActivity.onSaveInstanceState(this, outState);
        mInjector.applyOnActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IS_IN_FOREGROUND = false;
    }

    @Override
    protected void onDestroy() {
        // Event and injector teardown run before super.onDestroy, while the activity is still
        // fully alive.
        EventsActivity.onDestroy(this);
        mInjector.applyOnActivityDestroy(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    public void startActivityWithAnimationAndFinish(Intent intent) {
        startActivityWithAnimationAndFinish(intent, R.anim.slide_to_left_in, R.anim.slide_to_left_out);
    }

    public void startActivityWithAnimationAndFinish(Intent intent, int enterAnim, int exitAnim) {
        startActivityAndFinish(intent);
        // The override is applied right after the start call, as the framework requires, so it
        // replaces the default animation for this switch.
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivityWithAnimation(intent, R.anim.slide_to_left_in, R.anim.slide_to_left_out);
    }

    public void startActivityWithAnimation(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void hideKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null)
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void showToast(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int lengthToast;
                // Any duration other than LENGTH_SHORT becomes LENGTH_LONG; for example, a value
                // of 5000 gives a long toast.
                if (duration == Toast.LENGTH_SHORT) lengthToast = Toast.LENGTH_SHORT;
                else lengthToast = Toast.LENGTH_LONG;
                Toast.makeText(Core.context(), text, lengthToast).show();
            }
        });
    }

    public void showToast(final String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void log(String message) {
        // Logs at debug level under the fixed tag "TAG", and only when the SDK config has DEBUG
        // set.
        if (Core.config().DEBUG)
            Log.d("TAG", message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
