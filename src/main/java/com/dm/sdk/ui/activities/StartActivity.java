/*
 * Launch screen that forwards to the configured main activity and finishes itself. It skips the
 * connectivity check when the stored init flag is set; otherwise, while offline, it shows a dialog
 * pointing to settings.
 */
package com.dm.sdk.ui.activities;

import android.content.Intent;

import com.dm.sdk.R;
import com.dm.sdk.core.Core;
import com.dm.sdk.ui.dialogs.SettingsDialogFragment;
import com.dm.sdk.utils.GeneralUtils;
import com.dm.sdk.utils.StorageUtils;

public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume, so coming back from settings tries again.
        if (StorageUtils.isInitWidgetCalled())
            startMainActivity();
        else
            checkInternet();
    }

    private void startMainActivity() {
        startActivityAndFinish(new Intent(this, Core.config().MAIN_ACTIVITY));
    }

    private void checkInternet() {

        if (GeneralUtils.isOnline(Core.context()))
            startMainActivity();
        else
            SettingsDialogFragment
                    .createInstance(R.string.dialog_internet_title,
                            R.string.dialog_internet_message,
                            R.string.dialog_settings)
                    .show(getSupportFragmentManager(), "dialogTag");
    }
}
