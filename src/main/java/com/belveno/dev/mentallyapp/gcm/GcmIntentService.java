/*
 * Handles incoming GCM intents on the IntentService worker thread, passing only non-empty regular
 * messages to handlePush. A message carrying mp_message becomes a notification with that value as
 * its text. The extras are turned into a GcmMessage through a JSONObject and Gson, and its type
 * decides whether a tap opens the relax screen, the pro screen or the home screen. Every
 * notification uses NOTIFICATION_ID, so each new one replaces the one shown before.
 */
package com.belveno.dev.mentallyapp.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.qualavia.mentally.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.belveno.dev.mentallyapp.activity.HomeActivity_;
import com.belveno.dev.mentallyapp.activity.ProActivity_;
import com.belveno.dev.mentallyapp.activity.RelaxActivity_;
import com.belveno.dev.mentallyapp.model.GcmMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Intent service for handling GCM push notification
 *
 */
public class GcmIntentService extends IntentService {

    /**
     * Only pushes with this key produce a notification; its value is the notification body.
     */
    private static final String MP_MESSAGE_KEY = "mp_message";

    public static final int NOTIFICATION_ID = 12597;

    private static final String TAG = "GCM_MSG";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
        String messageType = googleCloudMessaging.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type: only regular messages
             * are handled, any other message types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                handlePush(extras);
            }
        }
    }

    /**
     * Checks and handle push notifications for mixpanel
     */
    private void handlePush(Bundle extras) {
        Log.d(TAG, "Received: " + extras.toString());

        if (extras.containsKey(MP_MESSAGE_KEY)) {
            String message = extras.getString(MP_MESSAGE_KEY);

            Intent intent = null;
            // A null GcmMessage, or one that is neither relax nor pro, leaves intent null, and
            // sendNotification then falls back to the home screen.
            GcmMessage gcmMessage = getGcmMessage(extras);

            if (gcmMessage != null && gcmMessage.isTypeRelax()) {
                intent = RelaxActivity_.intent(this).get();
            } else if (gcmMessage != null && gcmMessage.isTypePro()) {
                intent = ProActivity_.intent(this).get();
            }

            sendNotification(message, intent, NOTIFICATION_ID);
        }
    }

    private GcmMessage getGcmMessage(Bundle extras) {
        // Copying every extra into a map lets JSONObject serialize the whole Bundle; Gson then
        // fills the GcmMessage fields whose names match JSON keys and ignores the rest.
        Map<String, Object> hashMap = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            hashMap.put(key, value);
        }

        JSONObject jsonObject = new JSONObject(hashMap);
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), GcmMessage.class);
    }

    /**
     * Put the message into a notification and post it.
     */
    private void sendNotification(String message, Intent intent, int notificationId) {

        // Only this fallback intent gets CLEAR_TASK and SINGLE_TOP; relax and pro intents are used
        // with whatever flags their builders set.
        if (intent == null) {
            intent = new Intent(this, HomeActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // FLAG_UPDATE_CURRENT means that if a matching PendingIntent with request code 1 already
        // exists, its extras are replaced by this intent's.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // BigTextStyle shows the full message when expanded, setContentText covers the collapsed
        // view, and setAutoCancel removes the notification once tapped.
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(this.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setVibrate(new long[]{1000, 700, 1000})
                .setSound(uri)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent);

        Notification n = notificationBuilder.build();

        // Posting under the same id updates any existing notification instead of adding another.
        NotificationManagerCompat.from(this).notify(notificationId, n);
    }

}
