/*
 * Handles Firebase Cloud Messaging callbacks for the app. When a new token arrives, it posts a
 * "change_push_token" event, subscribes to every entry in TOPICS and sends an in-process broadcast
 * that registration is complete. When a message arrives, a data payload is used first, then the
 * notification block; if neither is present, nothing is shown. showNotification puts the push as
 * JSON into an extra of an intent to the configured main activity, then posts a system
 * notification with id 0.
 */
package com.dm.sdk.logic.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dm.sdk.core.Core;
import com.dm.sdk.data.PushNotification;
import com.dm.sdk.logic.eventbus.Events;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DinectFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "Dinect/FCM";

    /**
     * Each token change subscribes again to every topic here.
     */
    private static final String[] TOPICS = {"global"};

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "On new token: " + token);
        super.onNewToken(token);
        changeToken(token);
        subscribeToTopics();

        // Only receivers registered through LocalBroadcastManager for this action in the same
        // process get this.
        Intent registrationComplete = new Intent("is_gcm_registration_complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        // A non-empty data map wins even if the message also has a notification block, which is
        // then ignored.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            PushNotification pushNotification = new PushNotification(data);
            showNotification(pushNotification);
        } else {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

                final Uri link = notification.getLink();

                // A message without a link gives a null page URL, and convertPushToJson then
                // leaves out the "pageURL" key.
                String linkToString = link != null ? link.toString() : null;
                PushNotification pushNotification = new PushNotification(notification.getTitle(), notification.getBody(),
                        linkToString, "");
                showNotification(pushNotification);
            } else {
                Log.d(TAG, "Notification is null");
            }
        }
    }

    private void showNotification(PushNotification pushNotification) {
        Intent intent = new Intent(Core.context(), Core.config().MAIN_ACTIVITY);
        intent.putExtra("push", convertPushToJson(pushNotification));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Set before the PendingIntent copies the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setFlags replaces the whole flag set, so on API 26+ the REORDER_TO_FRONT flag added
            // above is dropped and only CLEAR_TOP | SINGLE_TOP remain.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent,
            // whose extras are replaced by the newest push; API 31+ requires an explicit
            // mutability flag.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // FLAG_ONE_SHOT lets the pending intent be sent at most once on these older versions.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                            | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Only the pre-API-26 branch uses this URI; on newer versions sound comes from the channel
        // and the defaults.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once, and its name is taken from the title of the first
            // push that creates it; on later calls the existing channel is reused.
            NotificationChannel channel = notificationManager.getNotificationChannel("default_channel");
            if (channel == null) {
                channel = new NotificationChannel("default_channel",
                        pushNotification.getTitle(),
                        NotificationManager.IMPORTANCE_HIGH
                );
                channel.enableVibration(true);
                // The first value is the delay before vibrating starts, and the rest alternate on
                // and off in milliseconds: wait 100, vibrate 200, pause 300, and so on.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(Core.context(), "default_channel");
            builder.setContentTitle(pushNotification.getTitle())
                    .setSmallIcon(Core.config().IC_LAUNCHER)
                    .setContentText(pushNotification.getText())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(pushNotification.getText())
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            // This builder has no channel id, which is allowed before API 26.
            builder = new NotificationCompat.Builder(Core.context());
            builder.setSmallIcon(Core.config().IC_LAUNCHER)
                    .setContentTitle(pushNotification.getTitle())
                    .setContentText(pushNotification.getText())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        // The fixed id 0 makes each new push replace the one still on screen.
        notificationManager.notify(0, builder.build());
    }

    /**
     * org.json drops a key whose value is null. If put throws, the fields added before it are
     * kept, and that partial object is still returned.
     */
    private String convertPushToJson(PushNotification notification) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", notification.getTitle());
            jsonObject.put("text", notification.getText());
            jsonObject.put("pageURL", notification.getPageUrl());
            jsonObject.put("type", notification.getType());
        } catch (JSONException e) {
            // The failure is logged only when the DEBUG config flag is set.
            if (Core.config().DEBUG) {
                Log.d(TAG, "Catch JSONException in DinectFirebaseMessagingService,"
                        + " reason: " + e.getMessage());
            }
        }
        return jsonObject.toString();
    }

    private void changeToken(String token) {
        Events
                .create("change_push_token")
                .data(token)
                .post();
    }

    private void subscribeToTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }
}
