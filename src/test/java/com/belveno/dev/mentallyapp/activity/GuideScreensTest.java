/*
 * Robolectric tests that click the items on the guide screens and check that each screen they
 * start shows the expected string resource. `open` clicks a view and takes the intent that the
 * source activity recorded. It then builds and sets up the target activity from that intent and
 * drains the main looper. `shows` walks the visible view tree for an exact text match, and
 * `assertShows` runs it over the window's decor view. Each test builds its starting activity
 * itself, after the `@Before` method has logged a user in with breathing and meditation turned on.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.model.User;
import com.qualavia.mentally.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tutorials, tips and benefits, about: each item opens its screen with its text. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    /**
     * Runs before every test, so each test starts from a logged-in account whose breathing and
     * meditation flags are both set to true.
     */
    @Before
    public void user() throws Exception {
        User user = AppFixture.logIn("guide@example.com");
        user.setBreathingAvailable(true);
        user.setMeditationAvailable(true);
    }

    /** Clicks the item and opens the screen it started. */
    private Activity open(Activity from, int id) {
        // The click does not launch anything. The shadow only records the intent, and
        // `getNextStartedActivity` removes it from the record. Each call therefore uses up one
        // intent, and a click that starts nothing yields null, which fails at `getComponent` in
        // `activityClass`.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity to = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Idling the main looper runs work posted during setup before the caller looks at the new
        // screen's views.
        shadowOf(Looper.getMainLooper()).idle();
        return to;
    }

    /**
     * `Class.forName` returns `Class<?>`, so the result is cast unchecked to the type
     * `buildActivity` accepts. A class that cannot be found is rethrown as an `AssertionError`, so
     * it shows up as a test failure.
     */
    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search. A view that is not `VISIBLE` returns false before its children are
     * checked, so a hidden parent hides its whole subtree. The match compares the full text, so
     * text that is only part of a `TextView` is not found.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void assertShows(Activity a, int text) {
        // The resolved resource text is used both as the failure message and as the text searched
        // for.
        assertTrue(a.getString(text), shows(a.getWindow().getDecorView(), a.getString(text)));
    }

    @Test
    public void eachTutorialOpensWithItsText() {
        Activity tutorials = Robolectric.buildActivity(TutorialsActivity_.class).setup().get();
        assertShows(open(tutorials, R.id.breatheTutorial), R.string.breathe_text1);
        assertShows(open(tutorials, R.id.meditationTutorial), R.string.meditation_text1);
        Activity walkthrough = open(tutorials, R.id.aboutThisAppTutorial);
        assertShows(walkthrough, R.string.about_text_page1);
        // On the first walkthrough page the previous button's text is empty.
        assertEquals("", ((TextView) walkthrough.findViewById(R.id.prevButton)).getText().toString());
        // One click on next, from the first page, is enough to finish the walkthrough activity.
        walkthrough.findViewById(R.id.nextButton).performClick();
        assertTrue(walkthrough.isFinishing());
    }

    @Test
    public void tipsAndBenefitsOpenWithTheirText() {
        Activity tipsBenefits = Robolectric.buildActivity(TipsBenefitsActivity_.class).setup().get();
        assertShows(open(tipsBenefits, R.id.tips_item), R.string.tips_text);
        assertShows(open(tipsBenefits, R.id.benefits_item), R.string.benefits_text);
        // one point a line
        assertEquals(5, tipsBenefits.getString(R.string.tips_text).split("\n\n• ").length);
        // Splitting on a blank line followed by a bullet gives one more piece than there are
        // separators. Tips splits into 5 pieces, so it has four separators, and benefits splits
        // into 4 pieces, so it has three.
        assertEquals(4, tipsBenefits.getString(R.string.benefits_text).split("\n\n• ").length);
    }

    @Test
    public void aboutShowsVersionAndOpensItsItems() {
        Activity about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        // The expected text is the version format resource filled in with "2".
        assertEquals(String.format(about.getString(R.string.version_text), "2"),
                ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        assertShows(about, R.string.about_text);

        // The terms and privacy items must start `MABrowserActivity`, or the cast fails. The URL
        // each one opened is read from its web view's shadow.
        Activity terms = open(about, R.id.ma_toss);
        assertEquals(about.getString(R.string.terms_of_service_link), shadowOf(((MABrowserActivity) terms).webView).getLastLoadedUrl());
        Activity privacy = open(about, R.id.ma_ps);
        assertEquals(about.getString(R.string.privacy_policy_link), shadowOf(((MABrowserActivity) privacy).webView).getLastLoadedUrl());

        // The rate, like, share and contact items are not built. Only the intent the about screen
        // recorded is read, one intent consumed per click.
        about.findViewById(R.id.rateBox).performClick();
        assertEquals("market://details?id=com.qualavia.mentally", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.likeBox).performClick();
        assertEquals(about.getString(R.string.eco_fbapp_link), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.shareBox).performClick();
        // Share and contact carry their real intent inside `EXTRA_INTENT`, so it is unwrapped. The
        // share text only has to begin with the `share_text` resource.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(about.getString(R.string.share_text)));
        about.findViewById(R.id.contactBox).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + about.getString(R.string.feedback_email), mail.getDataString());
    }
}
