/*
 * Runs the camera-driven exercises end to end against the fake backend from AppFixture: a stress
 * check, a Relax session and a Focus session, each opened from Home. home() seeds the account
 * before Home loads it. passTutorialAndAllowCamera() takes a screen past its tutorial and grants
 * the camera permission. PulseFeed then plays frames until the screen shows its result.
 * SyncManager is a singleton shared across tests, so the @After hook waits for its round to end.
 * Each test then checks the result against the local database, the backend records and the trial
 * counters.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.model.Biofeedback;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.Stress;
import com.qualavia.mentally.R;
import com.qualavia.mentallylib.PulseFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The camera sessions from Home, fed a 72 bpm pulse on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qualavia.mentallylib", shadows = PulseFeed.RecordingCamera.class)
public class CameraSessionsTest {
    /**
     * Fake server that the tests seed with trial counts and settings, and later read back for
     * uploaded records; each test uses its own email, so accounts do not collide.
     */
    private final BackendServer backend = AppFixture.backend();

    /** Logs in a new user whose Relax and Focus sessions last 2 minutes; Home loads the account. */
    private HomeActivity home(String email, int relaxTrials) throws Exception {
        AppFixture.logIn(email);
        // Trial count for Relax; Home reads it as the number of Relax runs left. With 1, the relax
        // test ends on the trial dialog.
        backend.account(email).trial.put("Relax", relaxTrials);
        // exerciseTime 2 is what session() later expects to see as "2 min" on the exercise screen.
        backend.account(email).settings.get("relax").put("exerciseTime", 2);
        backend.account(email).settings.get("focus").put("exerciseTime", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Home loads the account in the background; waiting for PremiumInfo to be initialised
        // ensures tile clicks see the seeded trial counts instead of defaults.
        AppFixture.waitFor(() -> TheApp.getApp().getPrefs().getPremiumInfo().isInit());
        return home;
    }

    /** Start on each tutorial slide, then allows the camera when asked. */
    private void passTutorialAndAllowCamera(Activity activity, int slides) {
        // Each click moves one slide; the last one makes the screen ask for the camera, which
        // Robolectric records as a started activity with the permission-request action.
        for (int i = 0; i < slides; i++) activity.findViewById(R.id.buttonStart).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is granted on the application shadow before the callback runs, so a
        // permission check made inside onRequestPermissionsResult agrees with the GRANTED result
        // passed in.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** SyncManager outlives a test: its round must end before the next test's Home syncs. */
    @After
    public void syncEnds() {
        // If a sync were still running, the next test's Home could find isSyncInProgress true and
        // skip or mix its own round.
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogTitle(Activity activity, String tag) {
        // The dialog fragment is added asynchronously, so findFragmentByTag can return null right
        // after the triggering click.
        AppFixture.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return text(activity.getFragmentManager().findFragmentByTag(tag).getView(), R.id.title);
    }

    @Test
    public void stressCheckEndsWithAResultThatIsSavedWithACommentAndShownInTheHistory() throws Exception {
        HomeActivity home = home("stress@example.com", 5);
        home.findViewById(R.id.stressBlock).performClick();
        StressCheckActivity check = Robolectric.buildActivity(StressCheckActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The stress check has three tutorial slides.
        passTutorialAndAllowCamera(check, 3);
        // The assertions read the result immediately after feed returns, so all frames, and the
        // end of the measurement, are delivered inside this call.
        new PulseFeed().feed(142, 72, 2, 0.25, true);
        assertEquals(View.VISIBLE, check.findViewById(R.id.stressCheckResultBlock).getVisibility());
        String result = text(check, R.id.pBarValueText);
        // The "%" is stripped before parsing, and delta 2 accepts 43 to 47; for example, "46%"
        // parses to 46 and passes.
        assertEquals(45, Integer.parseInt(result.replace("%", "")), 2);

        // the result is saved and synced at once; the comment goes up with the next sync
        AppFixture.waitFor(() -> backend.records("stress@example.com", "stress").size() == 1
                && !SyncManager.getInstance().isSyncInProgress());
        // The save click comes only after the first upload and its sync round have finished, so
        // the comment has to travel in a later round.
        check.findViewById(R.id.save_menu_item).performClick();
        AppFixture.waitFor(() -> check.getFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = check.getFragmentManager().findFragmentByTag("dialog").getView();
        ((EditText) dialog.findViewById(R.id.comment)).setText("after lunch");
        dialog.findViewById(R.id.btnSave).performClick();
        // The test passes only when the existing backend record, rather than a second one, gets
        // the comment.
        AppFixture.waitFor(() -> "after lunch".equals(backend.records("stress@example.com", "stress").get(0).fields.get("comment")));

        check.findViewById(R.id.history_menu_item).performClick();
        Activity history = Robolectric.buildActivity(HistoryActivity_.class, shadowOf(check).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        // The history list fills its adapter asynchronously; exactly one entry is expected because
        // only one check was saved.
        AppFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Stress saved = (Stress) list.getAdapter().getItem(0);
        // The percentage shown on the result screen must match the stored Stress value with "%"
        // appended.
        assertEquals(result, saved.getStress() + "%");
        assertEquals("after lunch", saved.getComment());

        // The button on the result screen leads to the Relax exercise.
        check.findViewById(R.id.btn_take_me_there).performClick();
        assertEquals(RelaxActivity_.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void darkFramesStopTheStressCheckWithTheWeakSignalDialogAndSaveNothing() throws Exception {
        // There is no Home and no trial seeding here: the check is opened directly, and only the
        // weak-signal path is exercised.
        AppFixture.logIn("weak@example.com");
        StressCheckActivity check = Robolectric.buildActivity(StressCheckActivity_.class).setup().get();
        passTutorialAndAllowCamera(check, 3);
        // The argument values here give what the test name calls dark frames.
        new PulseFeed().feed(14, 0, 0, 0, false);
        assertEquals(check.getString(R.string.weaksignal_tile), dialogTitle(check, "MsgDialogWithTitle_"));
        // The measuring block stays visible, so the screen never switched to its result.
        assertEquals(View.VISIBLE, check.findViewById(R.id.stressCheckBlock).getVisibility());
        // The local database is read rather than the backend, showing nothing was written even
        // before any sync.
        assertEquals(0, TheApp.getApp().getDbHelper().getAll(Stress.class).size());
    }

    /** Runs a 2-minute session from its Home tile: its result shows the points of its saved record. */
    private void session(HomeActivity home, int tile, Class<? extends Activity> screen,
                         int slides, Class<? extends Biofeedback> type) throws Exception {
        home.findViewById(tile).performClick();
        Activity activity = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        // This comes from the exerciseTime of 2 seeded in home().
        assertEquals("2 min", text(activity, R.id.paceCnt));
        passTutorialAndAllowCamera(activity, slides);
        new PulseFeed().feed(122, 72, 3, 0.1, true);
        // The result is a fragment placed in resultContainer. Its points count must equal the
        // points on the activity and the points of the first stored record of the given type.
        Fragment result = activity.getFragmentManager().findFragmentById(R.id.resultContainer);
        assertEquals(text(activity, R.id.points), text(result.getView(), R.id.points_count));
        assertEquals(Integer.parseInt(text(activity, R.id.points)), TheApp.getApp().getDbHelper().getAll(type).get(0).getPoints());
    }

    @Test
    public void relaxSessionSpendsATrialRunAndTheLastOneLeadsToTheTrialEndsDialog() throws Exception {
        HomeActivity home = home("relax@example.com", 1);
        session(home, R.id.relaxBlock, RelaxActivity_.class, 4, Relax.class);
        // the breathing rate the session ran at is kept for the next one
        assertEquals(6, TheApp.getApp().getSettings().getRelaxPreferences().getStartupRate());
        // One seeded trial minus this run leaves 0 locally.
        assertEquals(0, TheApp.getApp().getPrefs().getPremiumInfo().getAvailableCount(PremiumInfo.CountType.RELAX));
        // The backend must both receive the record and see the trial count drop to 0.
        AppFixture.waitFor(() -> backend.records("relax@example.com", "relax").size() == 1
                && backend.account("relax@example.com").trial.get("Relax") == 0);

        home.findViewById(R.id.relaxBlock).performClick();
        // With no trials left, the tile starts no activity and shows the trial dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.base_trial_title), dialogTitle(home, "MsgOkCancelDialogWithTitle_"));
    }

    @Test
    public void focusSessionEndsInItsResultWithPointsAndASavedRecord() throws Exception {
        HomeActivity home = home("focus@example.com", 5);
        session(home, R.id.focusBlock, FocusActivity_.class, 2, Focus.class);
        // Five seeded Focus trials minus one run leaves 4.
        assertEquals(4, TheApp.getApp().getPrefs().getPremiumInfo().getAvailableCount(PremiumInfo.CountType.FOCUS));
        AppFixture.waitFor(() -> backend.records("focus@example.com", "focus").size() == 1);
    }
}
