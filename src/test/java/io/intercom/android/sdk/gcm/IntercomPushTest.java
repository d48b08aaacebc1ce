/*
 * Drives the Intercom SDK's push handling under Robolectric. Bundles built by push become
 * PushNotification objects, GcmNotificationManager posts them to the shadowed NotificationManager,
 * and print reads back the title, text and text lines for the assertions. Both messages post under
 * one fixed id, so the second replaces the single notification with a grouped one. A push-only
 * message gets its own tag and id. The test then writes a wide PNG and checks that
 * LightboxPresenter shows it in LightboxActivity scaled down to the 2048 limit.
 */
package io.intercom.android.sdk.gcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.intercom.android.sdk.conversation.lightbox.LightboxActivity;
import io.intercom.android.sdk.conversation.lightbox.LightboxPresenter;
import io.intercom.android.sdk.gcm.models.PushNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The Intercom SDK's part, which is not here: turns push bundles into PushNotification, hands them
 * to GcmNotificationManager, prints the notifications that NotificationManager then holds, and shows
 * a message image through LightboxPresenter. Run with: mvn -q test -Dtest=IntercomPushTest
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomPushTest {

    /**
     * Arguments must come in pairs, key then value, and each value is stored as a string in the
     * bundle.
     */
    private static PushNotification push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new PushNotification(bundle);
    }

    private static String[] print(String kind, Notification n) {
        // A notification without text lines gives null here, which becomes an empty third entry.
        // The returned array is always title, text, then the lines joined with " | ".
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        String[] shown = {n.extras.getString(Notification.EXTRA_TITLE),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                lines == null ? "" : String.join(" | ", lines)};
        System.out.println(kind + ": " + String.join(" / ", shown));
        return shown;
    }

    @Test
    public void pushesBecomeSingleGroupedAndPushOnlyNotifications() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager system = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        GcmNotificationManager manager = new GcmNotificationManager(system);
        // Starts from a cleared manager so that the grouped count asserted below covers only the
        // pushes added in this test.
        manager.killNotifications();

        manager.addNotification(push("receiver", "intercom_sdk", "intercom_push_type", "notification",
                "conversation_id", "41", "author_name", "Ann Lee", "app_name", "Mentally",
                "avatar_color", "#3366cc", "message", "Are you free at five?"));
        manager.createNotification("gcm", context);
        // Both createNotification calls post under 9999997, so the later read of that id sees the
        // grouped notification in place of the single one.
        Notification single = shadowOf(system).getNotification(9999997);
        assertArrayEquals(new String[]{"Ann Lee from Mentally", "Are you free at five?", ""}, print("single", single));

        // This push sets body rather than message, and the grouped text lines still show its text
        // after the author name.
        manager.addNotification(push("receiver", "intercom_sdk", "intercom_push_type", "notification",
                "conversation_id", "42", "author_name", "Bo", "body", "See you then"));
        manager.createNotification("gcm", context);
        assertArrayEquals(new String[]{"New messages", "2 new messages", "Ann Lee: Are you free at five? | Bo: See you then"},
                print("grouped", shadowOf(system).getNotification(9999997)));

        PushNotification pushOnly = push("receiver", "intercom_sdk", "intercom_push_type", PushNotification.PUSH_ONLY,
                "push_only_conv_id", "77", "title", "Your plan", "body", "Your trial ends tomorrow",
                "uri", "mentally://pro");
        manager.createPushOnlyNotification(pushOnly, context);
        // The push-only notification is looked up by tag "77" and id "77".hashCode(), both built
        // from push_only_conv_id.
        Notification only = shadowOf(system).getNotification("77", "77".hashCode());
        assertArrayEquals(new String[]{"Your plan", "Your trial ends tomorrow", ""}, print("push-only", only));
        // Only two remain, the grouped one and the push-only one, because the grouped notification
        // replaced the single one instead of being added beside it.
        assertEquals(2, shadowOf(system).size());

        // a message image of 3000x1200, shown within the 2048 texture limit
        File image = File.createTempFile("lightbox", ".png");
        // Writes a blank 3000x1200 ARGB PNG to a temp file, which the presenter loads through a
        // file URI.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(3000, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LightboxActivity lightbox = Robolectric.buildActivity(LightboxActivity.class).setup().get();
        // An anonymous subclass whose instance initializer calls prepareImage, so the call runs
        // while the presenter is being constructed.
        new LightboxPresenter(lightbox) {
            {
                prepareImage("file://" + image.getAbsolutePath(), 3000, 1200, false);
            }
        };
        ImageView view = (ImageView) ((ViewGroup) lightbox.findViewById(android.R.id.content)).getChildAt(0);
        // The drawable may only be set after queued main-looper work, so the loop idles the looper
        // until an image appears or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        System.out.println("lightbox image: " + shown.getWidth() + "x" + shown.getHeight());
        // Scaling keeps the aspect ratio: the width of 3000 drops to 2048, so the height becomes
        // 1200 × 2048 / 3000 = 819.2, truncated to 819.
        assertEquals(Arrays.asList(2048, 819), Arrays.asList(shown.getWidth(), shown.getHeight()));
    }
}
