/*
 * Drives DinectFirebaseMessagingService directly with hand-built RemoteMessage bundles and checks
 * the notification it posts and the intent behind a tap. It then follows the intent's "push" JSON
 * to the page, both on a fresh launch and through newIntent to a running activity. A data message
 * and a notification-only message are both covered. A new FCM token is followed into a page
 * script, preferences, a local broadcast and the next handshake.
 */
package com.dm.dmbook5;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dm.dmbook5.ui.activities.DinectMainActivity;
import com.dm.sdk.logic.fcm.DinectFirebaseMessagingService;
import com.dm.sdk.utils.Preferences;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Built fresh for every test by Robolectric.setupService, which also runs the service's
     * onCreate.
     */
    private DinectFirebaseMessagingService mService;

    @Before
    public void setUp() {
        Harness.startFirebase();
        mService = Robolectric.setupService(DinectFirebaseMessagingService.class);
    }

    /**
     * Reads whatever notification is shown under id 0. After two pushes, the second must be the
     * one found there.
     */
    private Notification receive(Bundle message) {
        mService.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    /**
     * The intent a tap on the notification starts.
     */
    private static Intent tap(Notification notification) {
        // Robolectric keeps the intent a PendingIntent was built from, so it can be read without
        // sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushIsNotifiedAndReachesThePageWhenTapped() throws Exception {
        // An earlier push: the notification that replaces it must carry its own push.
        Bundle earlier = new Bundle();
        earlier.putString("title", "Weekend");
        earlier.putString("text", "Double points");
        earlier.putString("type", "news");
        receive(earlier);
        Bundle message = new Bundle();
        message.putString("title", "Sale");
        message.putString("text", "Half price today");
        message.putString("pageURL", "http://localhost:8080/sale");
        message.putString("type", "offer");
        Notification notification = receive(message);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tapped = tap(notification);
        assertEquals(DinectMainActivity.class.getName(), tapped.getComponent().getClassName());
        // The extra holds this second message's data as JSON, with type "offer" and title "Sale",
        // not the earlier "news" push.
        String push = tapped.getStringExtra("push");
        assertEquals("offer", new JSONObject(push).getString("type"));
        assertEquals("Sale", new JSONObject(push).getString("title"));

        // Not running: shown at the handshake.
        DinectMainActivity started = Harness.launch(tapped).get();
        // The push is held until the page's initWidget handshake. It is then the first script sent
        // and stays readable through getPushNotification.
        Harness.page(started).initWidget();
        assertEquals("javascript:showPushNotification(" + push + ")", Harness.scripts(started).get(0));
        assertEquals(push, Harness.page(started).getPushNotification());

        // Running: shown at once.
        ActivityController<DinectMainActivity> running = Harness.launch();
        // The handshake happens before the tap arrives, so newIntent must produce exactly one
        // showPushNotification script and nothing else.
        Harness.initWidget(running.get());
        running.newIntent(tapped);
        assertEquals(Collections.singletonList("javascript:showPushNotification(" + push + ")"), Harness.scripts(running.get()));
    }

    @Test
    public void notificationPayloadIsUsedWhenThereIsNoData() throws Exception {
        Bundle message = new Bundle();
        // Only gcm.n.* keys, the notification part of an FCM message, with no data keys at all.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "News");
        message.putString("gcm.n.body", "A new offer");
        message.putString("gcm.n.link", "http://localhost:8080/news");
        Notification notification = receive(message);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));

        // Body and link are mapped to the data names "text" and "pageURL"; type is absent from the
        // payload and comes out as an empty string.
        JSONObject push = new JSONObject(tap(notification).getStringExtra("push"));
        assertEquals("A new offer", push.getString("text"));
        assertEquals("http://localhost:8080/news", push.getString("pageURL"));
        assertEquals("", push.getString("type"));
    }

    @Test
    public void newTokenReachesThePage() throws Exception {
        DinectMainActivity activity = Harness.launch().get();
        Harness.initWidget(activity);
        // Collects local broadcasts for the registration-complete action, so the count can be
        // checked after the looper runs.
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("is_gcm_registration_complete"));

        // The token reaches the page at once as a changeSettings script and is stored under
        // "pushToken", both before the looper runs.
        mService.onNewToken("token-1");
        assertEquals(Collections.singletonList("javascript:changeSettings({\"pushToken\":\"token-1\"})"), Harness.scripts(activity));
        assertEquals("token-1", Preferences.prefs().getString("pushToken", null));
        // LocalBroadcastManager delivers through the main looper, so the receiver sees nothing
        // until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.size());
        // The next handshake reads the stored token back.
        assertEquals("token-1", Harness.initWidget(activity).getString("pushToken"));
    }
}
