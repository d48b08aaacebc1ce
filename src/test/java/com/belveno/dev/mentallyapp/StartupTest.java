/*
 * Starts DeepLinkActivity_ directly and checks which screen it asks for next. With the launcher
 * intent, a user who is not logged in is sent to login and a logged-in user to home. A view link
 * whose path is pro starts both the pro screen and home.
 */
package com.belveno.dev.mentallyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belveno.dev.mentallyapp.activity.DeepLinkActivity_;
import com.belveno.dev.mentallyapp.activity.HomeActivity_;
import com.belveno.dev.mentallyapp.activity.LoginActivity_;
import com.belveno.dev.mentallyapp.activity.ProActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The activity class is fixed, so the intent supplies only the action, data and extras; the
     * returned shadow exposes the activities it requested.
     */
    private ShadowActivity launch(Intent intent) {
        return shadowOf(Robolectric.buildActivity(DeepLinkActivity_.class, intent).setup().get());
    }

    private Intent launcher() {
        TheApp app = (TheApp) RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void newUserGetsTheLoginScreen() {
        // getNextStartedActivity returns null if nothing was started, and the chained call then
        // fails the test with a NullPointerException.
        assertEquals(LoginActivity_.class.getName(),
                launch(launcher()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGetsHomeAndDeepLinksTheirScreen() throws Exception {
        AppFixture.logIn("start@example.com");
        assertEquals(HomeActivity_.class.getName(),
                launch(launcher()).getNextStartedActivity().getComponent().getClassName());

        // This second launch reads from its own shadow, so the home start requested by the first
        // launch is not seen here.
        ShadowActivity link = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.qualavia.mentally://open?path=pro")));
        // the shadow hands the started activities back last first
        assertEquals(ProActivity_.class.getName(), link.getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity_.class.getName(), link.getNextStartedActivity().getComponent().getClassName());
    }
}
