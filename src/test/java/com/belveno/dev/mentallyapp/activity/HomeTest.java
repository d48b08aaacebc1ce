/*
 * Robolectric tests of the home screen. `home` logs in, sets every trial counter on the fixture
 * account to the given number, builds Home, and waits for its sync to end. It then pauses and
 * resumes Home so the tiles are set again from the synced account. `next` removes the next started
 * intent and names it by simple class name, or by action when it has no component. `click` taps a
 * view, drains the looper and returns that name. The tests cover the tiles, the sliding menu, a
 * locked tile for a spent trial, and the first journey under a Chinese locale.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.utils.JourneyStateManager;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.qualavia.mentally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home after the first sync, as the user sees it once the tiles are set from the server. */
    private HomeActivity_ home(String email, int trialLeft) throws Exception {
        AppFixture.logIn(email);
        // `replaceAll` overwrites every entry of the trial map, whatever its key, with
        // `trialLeft`.
        AppFixture.backend().account(email).trial.replaceAll((k, v) -> trialLeft);
        ActivityController<HomeActivity_> c = Robolectric.buildActivity(HomeActivity_.class).setup();
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        // Pausing and resuming runs `onResume` again, after the sync has finished.
        c.pause().resume();
        return c.get();
    }

    private String next(ShadowActivity shadow) {
        Intent intent = shadow.getNextStartedActivity();
        // Strips everything up to the last dot, so a full name ending in `.HomeActivity_` becomes
        // `HomeActivity_`. Returns null when nothing was started, and the action for a chooser,
        // which has no component.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private String click(HomeActivity_ home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(shadowOf(home));
    }

    @Test
    public void tilesBottomItemsAndMenuOpenTheirScreens() throws Exception {
        HomeActivity_ home = home("home@example.com", 5);
        // With trial left, building Home must not start any screen by itself.
        assertNull(next(shadowOf(home)));
        int[] ids = {R.id.stressBlock, R.id.relaxBlock, R.id.focusBlock, R.id.breatheBlock, R.id.meditationBlock,
                R.id.trendBlock, R.id.proBlock, R.id.settings_menu_item, R.id.tutorials_menu_item, R.id.tipsbenefits_menu_item};
        String[] screens = {"StressCheckActivity_", "RelaxActivity_", "FocusActivity_", "BreathingExerciseActivity_",
                "MeditationActivity_", "HistoryActivity_", "ProActivity_", "SettingsActivity_", "TutorialsActivity_",
                "TipsBenefitsActivity_"};
        // `ids` and `screens` are parallel arrays. Each click consumes its own intent, so an
        // assertion only ever sees the screen of its own click.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(View.VISIBLE, home.findViewById(ids[i]).getVisibility());
            assertEquals(screens[i], click(home, ids[i]));
        }
        // a trial user sees no pro badges
        assertEquals(View.INVISIBLE, home.findViewById(R.id.relaxProIndicator).getVisibility());

        // the sliding menu: each entry starts its screen
        String[] menu = {"ProActivity_", "StressCheckActivity_", "RelaxActivity_", "FocusActivity_",
                "BreathingExerciseActivity_", "MeditationActivity_", "HistoryActivity_", "SettingsActivity_",
                "TutorialsActivity_", "TipsBenefitsActivity_", "AboutActivity_"};
        TheApp.ScreenType[] types = {TheApp.ScreenType.TYPE_PRO, TheApp.ScreenType.TYPE_STRESS, TheApp.ScreenType.TYPE_RELAX,
                TheApp.ScreenType.TYPE_FOCUS, TheApp.ScreenType.TYPE_BREATHE, TheApp.ScreenType.TYPE_MEDITATION,
                TheApp.ScreenType.TYPE_TREND, TheApp.ScreenType.TYPE_SETTINGS, TheApp.ScreenType.TYPE_HELP,
                TheApp.ScreenType.TYPE_TIPS, TheApp.ScreenType.TYPE_ABOUT};
        for (int i = 0; i < types.length; i++) {
            // Each entry is reached with the menu toggled open first, and the assertion requires
            // it to be showing. Entries are found by their `ScreenType` tag.
            home.slidingMenu.toggle(false);
            assertTrue(home.slidingMenu.isMenuShowing());
            home.slidingMenu.getMenu().findViewWithTag(types[i]).performClick();
            assertEquals(menu[i], next(shadowOf(home)));
        }
        // Send opens a chooser, which is matched by its action. Log-out leads to the login screen.
        home.slidingMenu.getMenu().findViewWithTag(TheApp.ScreenType.TYPE_SEND).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(shadowOf(home)));
        home.slidingMenu.getMenu().findViewWithTag(TheApp.ScreenType.TYPE_LOGOUT).performClick();
        assertEquals("LoginActivity_", next(shadowOf(home)));
    }

    @Test
    public void trialSpentUserIsLedFromALockedTileToPro() throws Exception {
        HomeActivity_ home = home("spent@example.com", 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relaxBlock).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.relaxProIndicator).getVisibility());
        // With no trial left the tile stays visible but shows its pro badge. Clicking it starts
        // nothing, and the OK button of its dialog leads to Pro.
        assertNull(click(home, R.id.relaxBlock));
        home.dialogFragment.getDialog().findViewById(R.id.okButton).performClick();
        assertEquals("ProActivity_", next(shadowOf(home)));
    }

    @Test
    public void firstJourneyShowsNicelyDoneAndChineseHidesBreatheAndMeditation() throws Exception {
        // The journey is reset so Home treats this as the first journey. The locale is set before
        // Home is built, because the breathe and meditation tiles must be gone.
        new JourneyStateManager(TheApp.getApp()).reset();
        LocaleHelper.setLocale("zh", TheApp.getApp());
        HomeActivity_ home = home("zh@example.com", 5);
        assertEquals("NicelyDoneActivity_", next(shadowOf(home)));
        assertEquals(View.GONE, home.findViewById(R.id.breatheBlock).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.meditationBlock).getVisibility());

        NicelyDoneActivity_ done = Robolectric.buildActivity(NicelyDoneActivity_.class).setup().get();
        done.findViewById(R.id.button_take_me_there).performClick();
        assertEquals("HomeActivity_", next(shadowOf(done)));
        // Once NicelyDone leads back home, a newly built Home starts nothing, so the first-journey
        // screen is not shown twice.
        assertNull(next(shadowOf(Robolectric.buildActivity(HomeActivity_.class).setup().get())));
    }
}
