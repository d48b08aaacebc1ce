/*
 * Builds Android notifications for incoming pushes in three shapes: a single conversation message
 * with an avatar, an inbox-style summary of several messages, and a push-only message that opens a
 * given URI. Every shape starts from one shared base builder that wires the launch intent, small
 * icon, lights, sound or vibration and priority, then adds its own large icon, colour or expanded
 * style.
 */
package io.intercom.android.sdk.gcm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import io.intercom.android.sdk.Bridge;
import io.intercom.android.sdk.gcm.models.PushNotification;
import io.intercom.android.sdk.logger.IntercomLogger;
import io.intercom.android.sdk.transforms.RoundTransform;
import io.intercom.android.sdk.utilities.AvatarUtils;
import io.intercom.android.sdk.utilities.NameUtils;
import io.intercom.com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class GcmNotificationBuilder {

    /**
     * Filled in by String.format, so conversation id 42 yields the data URI
     * intercom_sdk/conversation_id=42.
     */
    private static final String CONVERSATION_URI = "conversation_id=%s";
    /**
     * Shared by single and grouped notifications, so with FLAG_CANCEL_CURRENT each new one cancels
     * the previous pending intent.
     */
    private static final int DEFAULT_REQUEST_CODE = -1;

    protected Notification createSingleNotification(PushNotification gcmModel, Context context) {
        Uri uri = Uri.parse(String.format("intercom_sdk/" + CONVERSATION_URI, gcmModel.getConversationId()));
        NotificationCompat.Builder notificationBuilder = getBaseNotificationBuilder(gcmModel.getTitle(context), gcmModel.getMessage(), uri, null, DEFAULT_REQUEST_CODE, gcmModel.getPriority(), context);
        notificationBuilder.setLargeIcon(generateAvatar(gcmModel, context));
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(gcmModel.getMessage()));
        return notificationBuilder.build();
    }

    protected Notification createGroupedNotification(List<PushNotification> groupedNotifications, Context context) {
        Uri uri = Uri.parse("intercom_sdk/multiple_notifications");
        // Needs a non-empty list: the count feeds the plural summary text and the priority comes
        // from the last entry.
        NotificationCompat.Builder groupNotificationBuilder = getBaseNotificationBuilder(context.getString(R.string.intercomsdk_groupTitle), context.getResources().getQuantityString(R.plurals.intercomsdk_groupMessage, groupedNotifications.size(), groupedNotifications.size()), uri, null, DEFAULT_REQUEST_CODE, groupedNotifications.get(groupedNotifications.size() - 1).getPriority(), context);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(context.getString(R.string.intercomsdk_groupExpandedTitle));
        for (PushNotification gcmModel : groupedNotifications) {
            Spannable styledLine = new SpannableString(gcmModel.getName() + ": " + gcmModel.getMessage());
            // Only the name prefix is bold; for name Ann and message Hi the line reads Ann: Hi
            // with bold over characters 0 to 3.
            styledLine.setSpan(new StyleSpan(Typeface.BOLD), 0, gcmModel.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inboxStyle.addLine(styledLine);
        }
        groupNotificationBuilder.setStyle(inboxStyle);
        return groupNotificationBuilder.build();
    }

    protected Notification createPushOnlyNotification(PushNotification gcmModel, Context context) {
        Uri uri = Uri.parse(gcmModel.getUri());
        // Uses the push-only id's hash as request code, so different push-only conversations keep
        // separate pending intents while a repeat for the same id replaces the old one.
        NotificationCompat.Builder pushOnlyNotificationBuilder = getBaseNotificationBuilder(gcmModel.getTitle(context), gcmModel.getMessage(), uri, gcmModel.getPushOnlyConversationId(), gcmModel.getPushOnlyConversationId().hashCode(), gcmModel.getPriority(), context);
        // Color.parseColor throws IllegalArgumentException if the configured base colour string
        // cannot be parsed.
        pushOnlyNotificationBuilder.setColor(Color.parseColor(Bridge.getIdentityStore().getAppConfig().getBaseColor()));
        pushOnlyNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(gcmModel.getMessage()));
        return pushOnlyNotificationBuilder.build();
    }

    @TargetApi(16)
    private NotificationCompat.Builder getBaseNotificationBuilder(String title, String message, Uri uri, @Nullable String pushOnlyConversationID, int requestCode, int gcmModelPriority, Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent;
        try {
            // If the package has no launch intent, the NameNotFoundException thrown below is
            // caught and a bare Intent is used, carrying neither the URI nor the push-only extra.
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setData(uri);
                if (pushOnlyConversationID != null) {
                    intent.putExtra("push_only_convo_id", pushOnlyConversationID);
                }
            } else {
                throw new PackageManager.NameNotFoundException();
            }
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent();
        }

        // FLAG_CANCEL_CURRENT cancels any pending intent with the same request code first, so the
        // new data and extras take effect instead of stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Lights use the app's base colour, on for 500 ms and off for 2000 ms; auto-cancel
        // dismisses the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(getAppIconResId(context))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setLights(Color.parseColor(Bridge.getIdentityStore().getAppConfig().getBaseColor()), 500, 2000)
                .setContentIntent(pendingIntent);

        // Vibration joins the defaults only when the host app holds the VIBRATE permission;
        // otherwise only the default sound plays.
        if (pm.checkPermission(Manifest.permission.VIBRATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        } else {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        notificationBuilder.setPriority(gcmModelPriority);

        return notificationBuilder;
    }

    /**
     * Loads the image URL through Picasso with a rounded transform, blocking until it finishes,
     * and returns the default bitmap if loading throws IOException.
     */
    private Bitmap generateAvatar(PushNotification gcmModel, Context context) {
        Bitmap defaultBitmap = AvatarUtils.getNotificationDefaultBitmap(context);
        // No image url but a name: draw the author's initials instead
        if (TextUtils.isEmpty(gcmModel.getImageUrl()) && !TextUtils.isEmpty(gcmModel.getName())) {
            return AvatarUtils.getTextBitmap(NameUtils.getInitials(gcmModel.getName()), gcmModel.getColor(), context);
        }

        BitmapDrawable placeHolder = new BitmapDrawable(context.getResources(), defaultBitmap);
        try {
            return Picasso.with(context).load(gcmModel.getImageUrl()).placeholder(placeHolder).error(placeHolder).transform(new RoundTransform()).get();
        } catch (IOException e) {
            IntercomLogger.DEBUG("Failed to retrieve the notification image");
            return defaultBitmap;
        }
    }

    private int getAppIconResId(Context context) {
        // A stored id of -1, the default when the key is absent, means no custom icon was saved.
        SharedPreferences prefs = context.getSharedPreferences("INTERCOM_SDK_PREFS", Context.MODE_PRIVATE);
        int storedId = prefs.getInt("INTERCOM_SDK_PUSH_LOGO", -1);
        int defaultId = R.drawable.intercomsdk_default_push;
        if (storedId != -1) {
            try {
                // getResourceName throws NotFoundException for an id that no longer exists, which
                // is how a stale stored id is detected.
                context.getResources().getResourceName(storedId);
                //the resId is valid
                return storedId;
            } catch (Resources.NotFoundException exception) {
                //the resId is no longer valid
                return defaultId;
            }
        } else {
            return defaultId;
        }
    }
}
