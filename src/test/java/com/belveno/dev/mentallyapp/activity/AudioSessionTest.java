/*
 * Opens the breathing and meditation screens from home and plays their tracks with Robolectric's
 * media player shadow. Without a network both screens show the empty message; with one, breathing
 * downloads its tracks and both sessions play and are stored. The test then waits until each
 * session reaches the backend with the same total as locally. The second test stops the backend
 * while meditation is opened, then restarts it and checks the next check still fetches the track
 * list.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.qualavia.mentally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioSessionTest {
    private static final String EMAIL = "audio@example.com";
    /**
     * Set by each test before open() is called, since open() clicks tiles on it.
     */
    private HomeActivity home;

    /**
     * Follows only the latest request from home; if the click started nothing, the null intent
     * makes this throw.
     */
    private Activity open(int tile) throws Exception {
        home.findViewById(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Plays the selected tracks to their end and returns the list's item count. */
    private static int playToEnd(Activity a) {
        AppFixture.waitFor(() -> shown(a, R.id.audioListBox));
        a.findViewById(R.id.playButton).performClick();
        assertTrue(((TextView) a.findViewById(R.id.currentSoundName)).getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return ((ListView) a.findViewById(R.id.audioList)).getCount();
    }

    private static int total(BackendServer backend, String type) {
        // The record's fields are untyped, so the total is read as a Number and narrowed to int.
        return ((Number) backend.records(EMAIL, type).get(0).fields.get("total")).intValue();
    }

    @Test
    public void tracksDownloadPlayAndSessionsAreSavedAndSynced() throws Exception {
        BackendServer backend = AppFixture.backend();
        AppFixture.logIn(EMAIL);
        TheApp app = TheApp.getApp();
        home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        AppFixture.waitFor(() -> app.getPrefs().getPremiumInfo().isInit());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back after the offline checks.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int tile : new int[]{R.id.breatheBlock, R.id.meditationBlock}) {
            Activity offline = open(tile);
            AppFixture.waitFor(() -> shown(offline, R.id.messageListBox));
            assertEquals(offline.getString(R.string.audio_empty),
                    ((TextView) offline.findViewById(R.id.messageText)).getText().toString());
        }
        shadowOf(cm).setActiveNetworkInfo(network);

        Activity breathing = open(R.id.breatheBlock);
        AppFixture.waitFor(() -> shown(breathing, R.id.downloadBox));
        breathing.findViewById(R.id.downloadBtn).performClick();
        AppFixture.waitFor(() -> shown(breathing, R.id.audioListBox));
        // The shadow media player needs media info for each data source it is handed; every stored
        // track is given a 2000 ms length and no preparation delay.
        for (Audio audio : app.getDbHelper().getAll(Audio.class)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getLocalPath()),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        assertEquals(1, playToEnd(breathing));
        // a sync round still running makes the next session's sync wait for the alarm
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        Activity meditation = open(R.id.meditationBlock);
        assertEquals(2, playToEnd(meditation));
        // The meditation screen shows the total time of its two tracks as "10 min".
        assertEquals("10 min", ((TextView) meditation.findViewById(R.id.totalExerciseTime)).getText().toString());

        Breathing b = app.getDbHelper().getAll(Breathing.class).get(0);
        Meditation m = app.getDbHelper().getAll(Meditation.class).get(0);
        AppFixture.waitFor(() -> backend.records(EMAIL, "breathing").size() == 1
                && backend.records(EMAIL, "meditation").size() == 1);
        // The totals sent to the backend equal the totals stored on the device for each session.
        assertEquals(b.getTotalTime(), total(backend, "breathing"));
        assertEquals(m.getTotalTime(), total(backend, "meditation"));
        // SyncManager outlives the test: its round ends here, not stuck for the next test
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
    }

    @Test
    public void aFailedAudioCheckDoesNotBlockTheNextOne() throws Exception {
        BackendServer backend = AppFixture.backend();
        AppFixture.logIn("audiocheck@example.com");
        TheApp app = TheApp.getApp();
        home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        AppFixture.waitFor(() -> app.getPrefs().getPremiumInfo().isInit());
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());

        int port = Integer.parseInt(backend.url().replaceAll(".*:", ""));
        backend.stop();
        try {
            Activity unreachable = open(R.id.meditationBlock);
            // With the backend down, the screen still ends up offering a download.
            AppFixture.waitFor(() -> shown(unreachable, R.id.downloadBox));
        } finally {
            backend.start(port);
        }
        open(R.id.meditationBlock);
        // After the backend is back, opening the screen again fills the track list with four
        // audios, so the failed check did not block this one.
        AppFixture.waitFor(() -> app.getAudioManager().getAudioList(null).size() == 4);
    }
}
