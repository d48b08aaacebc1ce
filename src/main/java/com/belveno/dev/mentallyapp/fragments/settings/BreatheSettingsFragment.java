/*
 * Settings page for the breathing exercise: spinners for guided sound, guided voice and exercise
 * length, a beginner-intro switch, and a list of downloaded audio tracks the user can tick and
 * preview through the shared MAPlayer. onCreate builds the spinner adapters and attaches a player
 * listener. initView runs once the views are bound; it fills the widgets from BreathePreferences
 * and loads the track list on a background task. Playback state lives in soundStarted and
 * isSoundPaused, which the media buttons change and setPlayButtonsState reads to pick the play or
 * pause image. While sound plays, a one-second Timer posts position updates to the main thread,
 * and savePrefs writes the widget values back and reports whether any changed.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.AudioListAdapter;
import com.belveno.dev.mentallyapp.adapters.list.CustomSpinnerAdapter;
import com.belveno.dev.mentallyapp.adapters.list.MinSpinnerAdapter;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.model.settings.BreathePreferences;
import com.belveno.dev.mentallyapp.utils.AudioParam;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.MAPlayer;
import com.belveno.dev.mentallyapp.utils.NetworkTask;
import com.belveno.dev.mentallyapp.utils.Settings;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_breathe_settings)
public class BreatheSettingsFragment extends SettingsFragment {
    private static final SimpleDateFormat TIME_FORMATER = new SimpleDateFormat("mm:ss");

    static {
        // With UTC, a Date built from a millisecond duration reads as elapsed time; in a zone
        // offset by half an hour, 90000 ms would otherwise show 31:30 instead of 01:30.
        TIME_FORMATER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @ViewById
    protected ImageView stopButton, playButton;
    @ViewById
    protected ImageView repeatButton, prevButton, nextButton;
    @ViewById
    protected TextView currentSoundTime;
    @ViewById
    protected TextView currentSoundName;
    @ViewById
    protected TextView totalSoundTime;

    @ViewById(R.id.soundProgress)
    protected ProgressBar soundProgress;
    @ViewById(R.id.messageListBox)
    protected View messageListBox;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @ViewById(R.id.exerciseTime)
    protected Spinner exerciseTime;
    @ViewById(R.id.guidedSound)
    protected Spinner guidedSound;
    @ViewById(R.id.guidedVoice)
    protected Spinner guidedVoice;
    @ViewById
    protected Switch beginnerIntro;

    @ViewById(R.id.audioList)
    protected ListView audioList;

    private AudioListAdapter audioAdapter;

    @ViewById(R.id.box1)
    protected View container;

    /**
     * Shared player instance; onPlayer is kept so prepareAndPlay can reattach it after another
     * page has replaced the listener.
     */
    private MAPlayer mp;
    private MAPlayer.OnPlayer onPlayer;

    private boolean repeatState = false;
    /**
     * True from playSound until stopSound or a list or intro change clears it; while false, the
     * play button starts a fresh playlist instead of toggling pause.
     */
    private boolean soundStarted = false;

    private CustomSpinnerAdapter timeAdapter;
    private CustomSpinnerAdapter soundAdapter;
    private CustomSpinnerAdapter voiceAdapter;

    private Settings settings = TheApp.getApp().getSettings();
    private DbHelper dbHelper = TheApp.getApp().getDbHelper();

    private Timer timer;
    private boolean isPaused = false;
    /**
     * Created while the fragment is constructed, so posted runnables run on the main thread, where
     * the views may be touched.
     */
    private final Handler handler = new Handler();

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mp = MAPlayer.getInstance();
        // Clears whatever the shared player held before this page was created.
        mp.reset();

        String[] guidedSound = getResources().getStringArray(R.array.sound_guided_items);
        int[] guidedSoundVals = getResources().getIntArray(R.array.sound_guided_values);

        soundAdapter = new CustomSpinnerAdapter(getActivity(), guidedSound, guidedSoundVals);
        soundAdapter.setShowFirst(false);

        String[] guidedVoice = getResources().getStringArray(R.array.voice_guided_items);
        int[] guidedVoiceVals = getResources().getIntArray(R.array.voice_guided_values);

        voiceAdapter = new CustomSpinnerAdapter(getActivity(), guidedVoice, guidedVoiceVals);
        voiceAdapter.setShowFirst(false);

        int[] digits = Constants.getValues(0, 40, 1);
        timeAdapter = new MinSpinnerAdapter(getActivity(), digits);

        mp.setListener(onPlayer = new MAPlayer.OnPlayer() {
            @Override
            public void onPrepared() {
                // Duration shows as negative remaining time, and the progress maximum is in whole
                // seconds to match updateMediaPosition; for example, 125000 ms gives "-02:05" and
                // a maximum of 125.
                totalSoundTime.setText("-" + TIME_FORMATER.format(new Date(mp.getDuration())));
                soundProgress.setMax(mp.getDuration() / 1000);
            }

            @Override
            public void onNewSound() {
                currentSoundName.setText(mp.getFileName());
            }

            @Override
            public void onNothingPlay() {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @AfterViews
    protected void initView() {
        currentSoundName.setText("");
        soundProgress.setProgress(0);

        guidedSound.setAdapter(soundAdapter);
        guidedVoice.setAdapter(voiceAdapter);
        exerciseTime.setAdapter(timeAdapter);

        // Must be set before initValues, which returns early without it; savePrefs also refuses to
        // run until this is true.
        isInit = true;
        initValues();
        initAudioList();
    }

    @Override
    public void initValues() {
        if (!isInit)
            return;

        BreathePreferences bp = settings.getBreathePreferences();

        // Preferences store the spinner position minus one (see savePrefs), so one is added back;
        // a stored guidedSound of 0 maps to position 1.
        guidedSound.setSelection(soundAdapter.checkPosition(bp.guidedSound + 1));
        guidedVoice.setSelection(voiceAdapter.checkPosition(bp.guidedVoice + 1 ));
        // The exercise goal is stored as a value, not a position, so the adapter translates it.
        exerciseTime.setSelection(timeAdapter.getPositionByValue(bp.exerciseGoal));
        beginnerIntro.setChecked(bp.beginnerIntro);
    }

    private void initAudioList() {
        NetworkTask task = new NetworkTask(getActivity()) {
            private List<Audio> list = null;

            @Override
            public void onTaskCompleted(Boolean result) {
                // On failure, or when the list is null, the existing adapter and list stay as they
                // were.
                if (result) {
                    if (null != list) {
                        audioAdapter = new AudioListAdapter(BreatheSettingsFragment.this.getActivity(), R.layout.audio_list_item, list);

                        audioList.setOnItemClickListener(audioClick);
                        audioList.setAdapter(audioAdapter);
                    }
                    // The empty-list message is shown only when the query succeeds with no
                    // playable tracks.
                    if (null != list && list.size() == 0) {
                        messageListBox.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    // Runs off the main thread and fetches downloaded tracks of type 0, filtered
                    // by the current intro switch.
                    list = TheApp.getApp().getAudioManager().getAudioList(new AudioParam()
                            .setWithIntro(beginnerIntro.isChecked())
                            .setDownloaded(true)
                            .setAudioType(0));

                    List<Audio> removedList = new ArrayList<>();

                    // A track marked downloaded whose file no longer exists is flagged not
                    // downloaded, saved to the database, and then dropped from what the list
                    // shows.
                    for (Audio a : list) {
                        File f = new File(a.getLocalPath());
                        if (!f.exists()) {
                            a.setDownloaded(false);
                            removedList.add(a);
                        }
                    }

                    dbHelper.updateObjects(Audio.class, removedList);
                    list.removeAll(removedList);

                    return true;
                } catch (SQLException e) {
                    // A database failure makes the task report false, so onTaskCompleted leaves
                    // the list untouched.
                    e.printStackTrace();
                }
                return false;
            }
        };
        task.executeTask();
    }

    /**
     * Tapping a track flips its selected flag and saves it, which changes the playlist
     * prepareAndPlay builds. For that reason, playback is reset and the timer stopped first.
     */
    private final AdapterView.OnItemClickListener audioClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mp.reset();

            soundStarted = false;
            setPlayButtonsState();
            stopTimer();

            Audio a = audioAdapter.getItem(position);
            a.setSelected(!a.isSelected());
            try {
                dbHelper.updateObject(Audio.class, a);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            audioAdapter.notifyDataSetChanged();
        }
    };

    @CheckedChange
    public void beginnerIntroChanged(CompoundButton view, boolean checked) {
        // The intro switch changes which tracks qualify, so the player is reset and the list is
        // reloaded.
        mp.reset();

        soundStarted = false;
        setPlayButtonsState();

        initAudioList();
    }

    /**
     * Every branch falls through to setPlayButtonsState so the play image matches the new state.
     */
    @Click({R.id.repeatButton, R.id.stopButton, R.id.prevButton, R.id.playButton, R.id.nextButton})
    public void mediaButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.repeatButton:
                repeatState = !repeatState;
                setRepeatState();
                break;
            case R.id.stopButton:
                stopSound();
                soundProgress.setProgress(0);
                break;
            case R.id.playButton:
                // Not started: build the playlist and play. Started and paused: resume. Started
                // and playing: pause.
                if (soundStarted) {
                    if (isSoundPaused) {
                        playSound();
                    } else {
                        pauseSound();
                    }
                } else {
                    prepareAndPlay();
                }
                break;
            case R.id.prevButton:
                mp.prev();
                // After skipping, the button is shown in its playing state.
                isSoundPaused = false;
                break;
            case R.id.nextButton:
                mp.next();
                isSoundPaused = false;
                break;
        }
        setPlayButtonsState();
    }

    private boolean isSoundPaused = false;

    private void setRepeatState() {
        repeatButton.setSelected(repeatState);
    }

    private void setPlayButtonsState() {

        if (soundStarted) {
            // The pause image appears only while sound is started and not paused; otherwise the
            // play image appears.
            playButton.setImageResource(!isSoundPaused ? R.drawable.pause_button_selector : R.drawable.play_button_selector);
        } else {
            playButton.setImageResource(R.drawable.play_button_selector);
        }
    }

    private void prepareAndPlay() {
        mp.reset();
        // Only tracks the user ticked (selected) and that are downloaded make up the playlist.
        List<Audio> audioList = TheApp.getApp().getAudioManager().getAudioList(new AudioParam()
                .setDownloaded(true)
                .setWithIntro(beginnerIntro.isChecked())
                .setSelected(true)
                .setAudioType(0));
        mp.setAudioList(audioList);
        // the neighbour page may have taken the shared player's listener
        mp.setListener(onPlayer);
        // With nothing selected, a dialog replaces playback and soundStarted stays false.
        if (audioList.size() > 0)
            playSound();
        else
            new MsgDialogWithTitle_()
                    .title(getResources().getString(R.string.alert))
                    .message(getResources().getString(R.string.cantStartExercise))
                    .show(getFragmentManager(), "dialog");
    }

    private void pauseSound() {
        mp.pause();
        isSoundPaused = true;
    }

    private void playSound() {
        // The timer starts first, with zero delay, so the time labels update right away.
        startTimer();
        mp.play();
        isSoundPaused = false;
        soundStarted = true;
    }

    private void stopSound() {
        stopTimer();
        mp.stop();
        isSoundPaused = false;
        soundStarted = false;
    }

    private void updateMediaPosition() {
        // Skips the update until the player reports it is ready, so position and duration are not
        // read too early.
        if (mp.isReady()) {
            int currentPosition = mp.getPosition();
            currentSoundTime.setText(TIME_FORMATER.format(new Date(currentPosition)));
            soundProgress.setProgress(currentPosition / 1000);

            String playInfo = "";
            // Remaining time, for example 125000 − 30000 = 95000 ms, shown as "-01:35"; at or past
            // the end it shows "00:00".
            int remainder = mp.getDuration() - mp.getPosition();
            if (remainder > 0)
                playInfo = "-" + TIME_FORMATER.format(remainder);
            else
                playInfo = "00:00";

            totalSoundTime.setText(playInfo);
        }
    }

    private void startTimer() {
        // resuming after a pause must not leave the previous timer running
        stopTimer();
        timer = new Timer();
        // TimerTask runs on the timer's own thread, so timerTick hands the UI work to the handler;
        // the period is 1000 ms to match the one-second progress units.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTick();
            }
        }, 0, 1000);
    }

    private void timerTick() {
        if (!isPaused) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateMediaPosition();
                }
            });
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops cancelled tasks, and the field is nulled so a later stopTimer does
            // nothing.
            timer.purge();
            timer = null;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared player and stops position updates once the fragment goes away.
        mp.reset();
        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the page stops playback and the timer and resets the play image.
        stopSound();
        setPlayButtonsState();
    }

    @Override
    public int getSettingsTitleFull() {
        return R.string.title_actionBar_PrefBreathingExercise;
    }

    @Override
    public int getSettingsTitleShort() {
        return R.string.nav_breathing;
    }

    @Override
    public int getSettingsType() {
        return 2;
    }

    @Override
    public boolean savePrefs() {
        // Before the views exist there is nothing to read, so nothing is saved and no sync is
        // requested.
        if (!isInit)
            return false;

        BreathePreferences bp = settings.getBreathePreferences();

        boolean doSync = false;
        if (null != guidedSound || null != guidedVoice || null != exerciseTime) {
            // Positions minus one mirror the +1 in initValues; any difference between widget and
            // stored value sets doSync.
            if (bp.guidedSound != guidedSound.getSelectedItemPosition() - 1)
                doSync = true;
            if (bp.guidedVoice != guidedVoice.getSelectedItemPosition() - 1)
                doSync = true;
            if (bp.exerciseGoal != timeAdapter.getValueByPosition(exerciseTime.getSelectedItemPosition()))
                doSync = true;
            if (bp.isBeginnerIntro() != (beginnerIntro.isChecked() ? 1 : 0))
                doSync = true;
            
            // All four values are written back whether or not they changed; doSync only tells
            // saveBreathePrefs and the caller that something differs.
            bp.guidedSound = guidedSound.getSelectedItemPosition() - 1;
            bp.guidedVoice = guidedVoice.getSelectedItemPosition() - 1;
            bp.exerciseGoal = timeAdapter.getValueByPosition(exerciseTime.getSelectedItemPosition());
            bp.beginnerIntro = beginnerIntro.isChecked();

            settings.saveBreathePrefs(bp, doSync);
        }
        return doSync;
    }
}
