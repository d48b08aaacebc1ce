/*
 * Reads an incoming push payload from a Bundle into immutable string fields plus a priority, and
 * answers display and routing questions from them. Missing keys become empty strings, so the
 * getters and the fallbacks in getMessage and getTitle test for emptiness rather than null.
 */
package io.intercom.android.sdk.gcm.models;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import io.intercom.android.sdk.gcm.R;

public class PushNotification {
    public static final String PUSH_ONLY = "push_only";
    final private String appName;
    final private String authorName;
    final private String conversationId;
    final private String message;
    final private String avatarColor;
    final private String imageUrl;
    final private String conversationPartType;
    final private String appId;
    final private String body;
    final private String title;
    final private String receiver;
    final private String intercomPushType;
    final private String uri;
    final private String pushOnlyConversationId;
    final private int priority;

    /**
     * Bundle.getString with a default value needs API 12, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public PushNotification(Bundle intent) {
        conversationId = intent.getString("conversation_id","");
        message = intent.getString("message","");
        body = intent.getString("body","");
        authorName = intent.getString("author_name","");
        avatarColor = intent.getString("avatar_color","");
        imageUrl = intent.getString("image_url","");
        conversationPartType = intent.getString("conversation_part_type","");
        appId = intent.getString("app_id","");
        appName = intent.getString("app_name","");
        receiver = intent.getString("receiver","");
        intercomPushType = intent.getString("intercom_push_type","");
        uri = intent.getString("uri","");
        pushOnlyConversationId = intent.getString("push_only_conv_id","");
        title = intent.getString("title","");
        // Defaults to Notification.PRIORITY_HIGH when the payload omits the priority.
        priority = intent.getInt("intercom_priority_type", Notification.PRIORITY_HIGH);
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * A payload with neither message nor body yields an empty string.
     */
    public String getMessage() {
        //fall back to body when there is no message
        return (!message.isEmpty()) ? message : body;
    }

    public String getColor() {
        return avatarColor;
    }

    public String getType() {
        return conversationPartType;
    }

    public String getName() {
        return authorName;
    }

    public String getTitle(Context context) {
        //fall back to author and app name when there is no title
        if (!title.isEmpty()) {
            return title;
        } else {
            // With author Ann and app Acme the title is the format resource filled with both; with
            // only one of them that one is used, and with neither the result is empty.
            if (!authorName.isEmpty() && !appName.isEmpty()) {
                return context.getString(R.string.intercomsdk_push_title_format, authorName, appName);
            } else if (!authorName.isEmpty()) {
                return authorName;
            } else {
                return appName;
            }
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Needs both a non-empty push type and the receiver intercom_sdk; a push-only payload also
     * counts when its receiver matches.
     */
    public boolean isIntercomPush() {
        return (!intercomPushType.isEmpty()) && ("intercom_sdk".equals(receiver));
    }

    /**
     * Matches only the exact type push_only, so an empty type is never push-only.
     */
    public boolean isPushOnly() {
        return PUSH_ONLY.equals(intercomPushType);
    }

    public String getUri() {
        return uri;
    }

    public String getPushOnlyConversationId() {
        return pushOnlyConversationId;
    }

    public int getPriority() {
        return priority;
    }
}
