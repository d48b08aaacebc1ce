/*
 * Runs the meditation settings screen, which also plays the user's downloaded meditation audio.
 * onCreate builds the spinner adapters and registers one listener on the shared MAPlayer
 * singleton. After the views are bound, initView attaches the adapters and sets isInit. It then
 * has initValues load saved preferences into the spinners and initAudioList fill the audio list on
 * a background task. Tapping a list item toggles and stores that item's selection, and the play
 * button queues the selected downloaded items; while sound plays, a one-second Timer posts UI
 * refreshes through the main-thread Handler. savePrefs writes the spinner choices back and reports
 * whether any of them changed.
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
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.AudioListAdapter;
import com.belveno.dev.mentallyapp.adapters.list.CustomSpinnerAdapter;
import com.belveno.dev.mentallyapp.adapters.list.MinSpinnerAdapter;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.model.settings.MeditationPreferences;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_meditation_settings)
public class MeditationSettingsFragment extends SettingsFragment {

    /**
     * Formats millisecond counts as mm:ss; the UTC zone set below keeps a Date built from a count
     * such as 125000 from being shifted by the local offset, so it prints "02:05".
     */
    private static final SimpleDateFormat TIME_FORMATER = new SimpleDateFormat("mm:ss");

    static {
        TIME_FORMATER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @ViewById(R.id.box1)
    protected View container;

    @ViewById(R.id.guidedSound)
    protected Spinner guidedSound;

    @ViewById(R.id.guidedVoice)
    protected Spinner guidedVoice;

    @ViewById(R.id.exerciseTime)
    protected Spinner exerciseTime;

    @ViewById(R.id.mainRelativeLay)
    View mainRelativeLay;

    @ViewById
    protected ImageView repeatButton, prevButton, stopButton, playButton, nextButton;

    @ViewById
    protected TextView currentSoundTime, currentSoundName, totalSoundTime;

    @ViewById(R.id.soundProgress)
    protected ProgressBar soundProgress;

    @ViewById(R.id.audioList)
    protected ListView audioList;

    @ViewById(R.id.messageListBox)
    protected View messageListBox;

    /**
     * Bound to the thread that creates the fragment; timerTick posts through it so view updates
     * leave the Timer's background thread.
     */
    private final Handler handler = new Handler();

    private CustomSpinnerAdapter soundAdapter, voiceAdapter, timeAdapter;

    /**
     * isSoundPaused and soundStarted together decide which icon setPlayButtonsState shows and what
     * the next play tap does.
     */
    private boolean isSoundPaused = false;
    private boolean repeatState = false;
    private boolean soundStarted = false;
    private AudioListAdapter audioAdapter;
    private Settings settings = TheApp.getApp().getSettings();
    private DbHelper dbHelper = TheApp.getApp().getDbHelper();

    private Timer timer;
    /**
     * While true, timer ticks skip the UI refresh.
     */
    private boolean isPaused = false;

    /**
     * Resets the player and timer before toggling, so a queue built from the old selection does
     * not keep playing. The new selected flag is stored through dbHelper. On SQLException the
     * error is only printed, yet the adapter still refreshes, so the screen shows the toggled
     * state even when it was not stored.
     */
    private final AdapterView.OnItemClickListener audioClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mp.reset();
            soundStarted = false;
            setPlayButtonsState();
            stopTimer();
            Audio audio = audioAdapter.getItem(position);
            audio.setSelected(!audio.isSelected());
            try {
                dbHelper.updateObject(Audio.class, audio);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            audioAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Shared singleton, so other screens can change its queue and listener; onPlayer is kept so
     * prepareAndPlay can register it again.
     */
    private MAPlayer mp;
    private MAPlayer.OnPlayer onPlayer;

    @Override
    public void initData() {
    }

    /**
     * Runs before the views exist, so it only builds adapters and resets the shared player to drop
     * playback left by another screen. The listener callbacks use view fields, which are set only
     * once the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp = MAPlayer.getInstance();
        mp.reset();
        String guidedValues[] = getResources().getStringArray(R.array.sound_guided_items);
        int guidedKeys[] = getResources().getIntArray(R.array.sound_guided_values);
        soundAdapter = new CustomSpinnerAdapter(getActivity(), guidedValues, guidedKeys);
        soundAdapter.setShowFirst(false);

        guidedValues = getResources().getStringArray(R.array.voice_guided_items);
        guidedKeys = getResources().getIntArray(R.array.voice_guided_values);
        voiceAdapter = new CustomSpinnerAdapter(getActivity(), guidedValues, guidedKeys);
        voiceAdapter.setShowFirst(false);

        int[] exerciseKeys = Constants.getValues(0, 40, 1);
        timeAdapter = new MinSpinnerAdapter(getActivity(), exerciseKeys);

        mp.setListener(onPlayer = new MAPlayer.OnPlayer() {
            @Override
            public void onNewSound() {
                currentSoundName.setText(mp.getFileName());
            }

            @Override
            public void onPrepared() {
                // Remaining time is shown with a leading minus. The progress max is in whole
                // seconds, e.g. a 185000 ms sound gives max 185, the same unit updateMediaPosition
                // uses for progress.
                totalSoundTime.setText("-" + TIME_FORMATER.format(new Date(mp.getDuration())));
                soundProgress.setMax(mp.getDuration() / 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNothingPlay() {

            }
        });

    }

    /**
     * Runs once the view fields are bound. isInit becomes true only here, so initValues and
     * savePrefs do nothing until the spinners exist.
     */
    @AfterViews
    protected void initView() {

        currentSoundName.setText("");
        soundProgress.setProgress(0);
        guidedSound.setAdapter(soundAdapter);
        guidedVoice.setAdapter(voiceAdapter);
        exerciseTime.setAdapter(timeAdapter);

        isInit = true;

        initValues();
        initAudioList();
    }

    @Override
    public void initValues() {

        if (!isInit) {
            return;
        }

        MeditationPreferences prefs = settings.getMeditationPreferences();

        // savePrefs stores each guided value as spinner position minus one, so one is added back
        // before the lookup, e.g. a stored 0 is looked up as 1.
        guidedSound.setSelection(soundAdapter.checkPosition(prefs.guidedSound + 1));
        guidedVoice.setSelection(voiceAdapter.checkPosition(prefs.guidedVoice + 1));
        exerciseTime.setSelection(timeAdapter.getPositionByValue(prefs.exerciseGoal));
    }

    /**
     * Loads downloaded type-1 audio off the main thread and drops entries whose local file is
     * gone. Those entries are marked not downloaded and stored in one batch, e.g. three items with
     * one deleted file updates that one row and shows two. On SQLException the task reports false
     * and the list is left unchanged. On success a new adapter replaces the old one, and an empty
     * result shows messageListBox.
     */
    private void initAudioList() {

        new NetworkTask(getActivity()) {

            private List<Audio> list = null;

            @Override
            protected Boolean doInBackground(String... params) {

                try {
                    list = TheApp.getApp().getAudioManager().getAudioList(new AudioParam().setDownloaded(true).setAudioType(1));

                    List<Audio> one = new ArrayList<Audio>();
                    for (Audio a : list) {
                        File f = new File(a.getLocalPath());
                        if (!f.exists()) {
                            a.setDownloaded(false);
                            one.add(a);
                        }
                    }
                    dbHelper.updateObjects(Audio.class, one);
                    // Done after the batch update so the database and the shown list agree about
                    // which files are missing.
                    list.removeAll(one);

                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskCompleted(Boolean result) {

                if (result) {
                    if (list != null) {
                        audioAdapter = new AudioListAdapter(getActivity(), R.layout.audio_list_item, list);
                        audioList.setOnItemClickListener(audioClick);
                        audioList.setAdapter(audioAdapter);
                    }

                    if (list != null && list.size() == 0) {
                        messageListBox.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.executeTask();

    }

    /**
     * Toggling beginnerIntro stops any playback and its timer, resets the play icon, then reloads
     * the audio list.
     */
    @CheckedChange(R.id.beginnerIntro)
    public void beginnerIntroChanged(CompoundButton buttonView, boolean isChecked){
        mp.reset();
        stopTimer();
        soundStarted = false;
        setPlayButtonsState();

        initAudioList();
    }

    /**
     * The play button has three roles. When nothing has started it builds the queue; otherwise it
     * toggles between pause and resume. Prev and next clear the paused flag. The icon is refreshed
     * last so it matches whatever flags the branch changed.
     */
    @Click({R.id.repeatButton, R.id.prevButton, R.id.stopButton, R.id.playButton, R.id.nextButton})
    public void mediaButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.repeatButton:
                repeatState = !repeatState;
                setRepeatState();
                break;
            case R.id.prevButton:
                mp.prev();
                isSoundPaused = false;
                break;
            case R.id.stopButton:
                stopSound();
                soundProgress.setProgress(0);
                break;
            case R.id.playButton:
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
            case R.id.nextButton:
                mp.next();
                isSoundPaused = false;
                break;
        }

        setPlayButtonsState();
    }

    private void setRepeatState() {
        repeatButton.setSelected(repeatState);
    }

    private void setPlayButtonsState() {
        if (soundStarted) {
            // The icon shows what the next tap will do: pause while playing, play when paused or
            // stopped.
            playButton.setImageResource(isSoundPaused ? R.drawable.play_button_selector : R.drawable.pause_button_selector);
        } else {
            playButton.setImageResource(R.drawable.play_button_selector);
        }
    }

    /**
     * Queues only downloaded, selected type-1 audio. If the queue is empty a dialog is shown
     * instead and soundStarted stays false, so the next play tap tries again.
     */
    private void prepareAndPlay() {

        mp.reset();
        List<Audio> audioList = TheApp.getApp().getAudioManager().getAudioList(new AudioParam().setDownloaded(true).setSelected(true).setAudioType(1));
        mp.setAudioList(audioList);
        // the neighbour page may have taken the shared player's listener
        mp.setListener(onPlayer);

        if (audioList.size() > 0) {
            playSound();
        } else {

            MsgDialogWithTitle_ dialog = new MsgDialogWithTitle_();

            dialog.title(getResources().getString(R.string.alert)).message(getResources().getString(R.string.cantStartMeditation)).show(getFragmentManager(), "dialog");
        }
    }

    private void pauseSound() {
        mp.pause();

        isSoundPaused = true;
    }

    private void playSound() {
        // The timer starts before playback with zero delay, so the first refresh runs at once.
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

    /**
     * Runs only once the player is ready. Example: position 61500 ms gives "01:01" and progress
     * 61. Remaining time is duration minus position, and zero or below shows "00:00". The Integer
     * passed to format is read by DateFormat as milliseconds.
     */
    private void updateMediaPosition() {
        if (mp.isReady()) {
            int currentPos = mp.getPosition();
            currentSoundTime.setText(TIME_FORMATER.format(new Date(currentPos)));
            soundProgress.setProgress((int) (currentPos / 1000));
            int resTime = mp.getDuration() - mp.getPosition();
            totalSoundTime.setText(resTime > 0 ? "-" + TIME_FORMATER.format(resTime) : "00:00");
        }
    }

    private void startTimer() {
        // Cancelling first keeps at most one timer running. It then ticks every 1000 ms.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTick();
            }
        }, 0, 1000);
    }

    /**
     * Runs on the Timer thread, so the view work is posted to handler instead of touching views
     * here.
     */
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
        // Nulling the field lets any caller stop the timer again, and lets startTimer create a
        // fresh one, since a cancelled Timer cannot be reused.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared player's state so it does not carry this screen's queue to others.
        mp.reset();

        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, and the icon returns to play.
        stopSound();
        setPlayButtonsState();
    }

    @Override
    public boolean savePrefs() {

        if (!isInit) {
            return false;
        }

        MeditationPreferences prefs = settings.getMeditationPreferences();

        boolean isNewUser = false;

        if (guidedSound != null || guidedVoice != null || exerciseTime != null) {

            if (prefs.guidedSound != guidedSound.getSelectedItemPosition() - 1) {
                isNewUser = true;
            }
            if (prefs.guidedVoice != guidedVoice.getSelectedItemPosition() - 1) {
                isNewUser = true;
            }

            if (prefs.exerciseGoal != timeAdapter.getValueByPosition(exerciseTime.getSelectedItemPosition())) {
                isNewUser = true;
            }

            prefs.guidedSound = guidedSound.getSelectedItemPosition() - 1;
            prefs.guidedVoice = guidedVoice.getSelectedItemPosition() - 1;
            prefs.exerciseGoal = timeAdapter.getValueByPosition(exerciseTime.getSelectedItemPosition());

            settings.saveMeditationPrefs(prefs, isNewUser);
        }

        return isNewUser;
    }

    @Override
    public int getSettingsType() {
        return 3;
    }

    @Override
    public int getSettingsTitleFull() {
        return R.string.title_actionBar_PrefMeditation;
    }

    @Override
    public int getSettingsTitleShort() {
        return R.string.nav_meditation;
    }
}
