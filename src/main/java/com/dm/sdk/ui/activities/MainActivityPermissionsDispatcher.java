/*
 * Gates two MainActivity actions behind runtime permissions: location setup behind fine location
 * with request code 1, and QR scanning behind the camera with code 0. Each check method runs its
 * action at once when granted, and otherwise asks the system. The answer returns through
 * MainActivity.onRequestPermissionsResult into onRequestPermissionsResult here, which reruns the
 * action on grant or shows a toast. Only the location path shows a rationale dialog before asking.
 */
package com.dm.sdk.ui.activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final String[] PERMISSION_QRSCANNERINIT = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_QRSCANNERINIT = 0;

    private static final String[] PERMISSION_SETUPLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_SETUPLOCATION = 1;

    private MainActivityPermissionsDispatcher() {
    }

    static void setupLocationWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPLOCATION)) {
            target.setupLocation();
        } else {
            // True after an earlier plain denial, so the user sees the explanation dialog before
            // being asked again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPLOCATION)) {
                target.showRationaleForLocation(new MainActivitySetupLocationPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SETUPLOCATION, REQUEST_SETUPLOCATION);
            }
        }
    }

    static void qrScannerInitWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_QRSCANNERINIT)) {
            target.qrScannerInit();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_QRSCANNERINIT, REQUEST_QRSCANNERINIT);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_QRSCANNERINIT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.qrScannerInit();
                } else {
                    // After a refusal, no rationale means the system will not ask again, so the
                    // never-ask message is shown. Otherwise it was a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_QRSCANNERINIT)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            case REQUEST_SETUPLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setupLocation();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the rationale dialog so that it can continue or abandon the location request.
     */
    private static final class MainActivitySetupLocationPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending dialog does not keep a destroyed activity alive. Both callbacks
         * do nothing once the activity is gone.
         */
        private final WeakReference<MainActivity> weakTarget;

        private MainActivitySetupLocationPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<MainActivity>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SETUPLOCATION, REQUEST_SETUPLOCATION);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
