/*
 * Exercises the main activity's runtime permission handling under Robolectric: the camera for QR
 * scans that the page starts, and fine location, which is requested at launch. A test either
 * grants permissions on the shadow application before launching, or answers the request itself
 * through deny. It then checks what the page receives, the toast shown, or the geo block of the
 * handshake data. Whether the rationale flag is set decides which toast follows a denial.
 */
package com.dm.dmbook5;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * Fine location alone; tests compare it against the whole requested array, so asking for more
     * permissions in one request would fail those checks.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        Harness.startFirebase();
    }

    /**
     * Reads the app's own string resource, so toasts are compared with the resource text rather
     * than a literal.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Feeds one denied permission back to the activity as the system would. It then drains the
     * main looper, so a toast or dialog posted in response exists before the assertions run.
     */
    private static void deny(Activity activity, int requestCode, String permission) {
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qrScanResultGoesBackToThePage() throws Exception {
        // The camera is granted up front, so scanRequest starts the scanner directly instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DinectMainActivity activity = Harness.launch().get();
        Harness.initWidget(activity);

        Harness.page(activity).scanRequest("qr");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands back the scanned text as if CaptureActivity had returned it. The
        // page gets it form-encoded: ":" becomes %3A, "/" %2F, "?" %3F, "=" %3D and the space "+".
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "https://localhost/c?id=1 2"));
        // The page can also hand a result in itself.
        Harness.page(activity).scanResponse("qr", "it's");
        // A result the page hands in through scanResponse reaches it in the same encoded form,
        // with "it's" becoming "it%27s".
        assertEquals(Arrays.asList(Arrays.asList("scanResponse", "qr", "https%3A%2F%2Flocalhost%2Fc%3Fid%3D1+2"),
                Arrays.asList("scanResponse", "qr", "it%27s")), Harness.calls(activity));
    }

    @Test
    public void qrScanWithoutCameraAsksAndToastsWhenDenied() {
        // Nothing is granted here, so the scan request has to ask for the camera.
        DinectMainActivity activity = Harness.launch().get();
        Harness.page(activity).scanRequest("qr");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With the rationale flag left at its default of false, a denial is treated as never-ask
        // and shows that toast.
        deny(activity, shadowOf(activity).getLastRequestedPermission().requestCode, Manifest.permission.CAMERA);
        assertEquals(string(R.string.dialog_permission_camera_never_ask), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedLocationIsStoredAndSent() throws Exception {
        // Location is granted before launch, so the activity listens for a fix without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        DinectMainActivity activity = Harness.launch().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        // simulateLocation gives the fix to listeners registered on the shadow LocationManager;
        // idling the looper lets the activity store it before the handshake reads it.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        // The coordinates arrive in the handshake as strings: "55.75" and "37.62".
        JSONObject geo = Harness.initWidget(activity).getJSONObject("geo");
        assertEquals("55.75", geo.getString("latitude"));
        assertEquals("37.62", geo.getString("longitude"));
    }

    @Test
    public void deniedLocationToastsNeverAskOrDenied() {
        // With nothing granted, launching is enough to make the activity request fine location.
        DinectMainActivity activity = Harness.launch().get();
        assertArrayEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        deny(activity, shadowOf(activity).getLastRequestedPermission().requestCode, LOCATION[0]);
        assertEquals(string(R.string.dialog_permission_location_never_ask), ShadowToast.getTextOfLatestToast());

        // From here the platform reports that a rationale should be shown, so the next launch
        // shows an explanation dialog instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        activity = Harness.launch().get();
        Dialog rationale = ShadowDialog.getLatestDialog();
        ((AlertDialog) rationale).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        deny(activity, shadowOf(activity).getLastRequestedPermission().requestCode, LOCATION[0]);
        // A denial that follows a rationale gives the plain "denied" toast rather than the
        // never-ask one.
        assertEquals(string(R.string.dialog_permission_location_denied), ShadowToast.getTextOfLatestToast());
    }
}
