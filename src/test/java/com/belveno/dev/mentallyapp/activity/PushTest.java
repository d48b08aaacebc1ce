/*
 * Robolectric tests of push messages, run with a shadow that reports Play services as available.
 * The first test logs in through the login form and waits until Mixpanel's people record has a
 * push registration id. The second test broadcasts a receive intent for each message type and
 * checks that it starts `GcmIntentService`. It then runs that service by hand and checks the
 * single notification's text and the screen its tap opens.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.gcm.GcmIntentService;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.qualavia.mentally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.PlayServicesPresent.class)
public class PushTest {

    /** A phone with Play services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void loggingInRegistersForPush() throws Exception {
        AppFixture.logIn("reg@example.com");
        // The fixture login comes first, then the form is filled in and submitted through the done
        // action on the password field.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("reg@example.com");
        ((EditText) login.findViewById(R.id.password)).setText(AppFixture.PASSWORD);
        ((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TheApp app = TheApp.getApp();
        MixpanelAPI.People people = MixpanelAPI.getInstance(app, PropertyHelper.MIXPANEL_TOKEN).getPeople();
        // Registration finishes in the background, so the test polls until the id appears. The id
        // must start with the app's package name and a colon.
        AppFixture.waitFor(() -> people.getPushRegistrationId() != null);
        assertTrue(people.getPushRegistrationId().startsWith("com.qualavia.mentally:"));
    }

    @Test
    public void eachPushShowsItsNotificationAndItsTapOpensTheScreen() throws Exception {
        AppFixture.logIn("push@example.com");
        TheApp app = TheApp.getApp();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // `types` and `screens` are parallel arrays: each type extra is paired with the activity
        // its notification opens, and "reminder" opens Home.
        String[] types = {"relax", "pro", "reminder"};
        Class<?>[] screens = {RelaxActivity_.class, ProActivity_.class, HomeActivity_.class};
        for (int i = 0; i < types.length; i++) {
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("mp_message", "Message " + i).putExtra("type", types[i]));
            shadowOf(Looper.getMainLooper()).idle();
            // The shadow records the started service instead of running it. The intent is resolved
            // to confirm it targets `GcmIntentService`, then that service is created and started
            // with start id `i`.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(GcmIntentService.class.getName(),
                    app.getPackageManager().resolveService(started, 0).serviceInfo.name);
            // Cancelling everything first means a count of one can only be this message's
            // notification.
            notifications.cancelAll();
            Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, i);
            AppFixture.waitFor(() -> shadowOf(notifications).size() == 1);

            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Message " + i, shown.extras.getString(Notification.EXTRA_TEXT));
            // Sending the content `PendingIntent` records the activity on the app's shadow, where
            // it is read after the looper is drained.
            shown.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
