/*
 * Runs a guided breathing session from downloaded audio tracks. A background task loads the track
 * list. Tapping a track toggles whether it is selected and saves that through the database helper,
 * and the rounded lengths of the selected tracks add up to a planned session length. Play, when
 * the trial count or premium allows it, gives the selected tracks to the shared player and starts
 * a one-second timer. The timer moves the seek bar and ends the session once the planned seconds
 * pass. Ending a session, by timer, player completion or a confirmed dialog, saves a Breathing
 * record, raises the trial counter and requests a sync. While exerciseStarted is set, list edits
 * and switch changes are refused, and leaving the screen needs confirmation.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.AudioListAdapter;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.settings.BreathePreferences;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.receivers.ConnectivityReceiver;
import com.belveno.dev.mentallyapp.utils.AudioManager;
import com.belveno.dev.mentallyapp.utils.AudioParam;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.MAPlayer;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.Settings;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_breathing_exercise)
public class BreathingExerciseActivity extends BaseMentallyActivity implements AudioManager.Callback {
    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;
    @ViewById(R.id.messageText)
    protected TextView message;
    @ViewById(R.id.audioListBox)
    protected View audioListBox;
    @ViewById(R.id.messageListBox)
    protected View messageListBox;
    @ViewById(R.id.downloadBox)
    protected View downloadBox;
    @ViewById(R.id.audioList)
    protected ListView audioList;
    @ViewById(R.id.progressBox)
    protected View progressBox;
    @ViewById(R.id.progressText)
    protected TextView progressText;
    @ViewById(R.id.progressTiny)
    protected View progressTiny;
    @ViewById(R.id.progressTextTiny)
    protected TextView progressTextTiny;
    @ViewById(R.id.updateText)
    protected TextView updateText;
    @ViewById
    protected Switch beginnerIntro;
    @ViewById
    protected Switch soundGuided;
    @ViewById
    protected Switch voiceGuided;
    @ViewById(R.id.totalExerciseTime)
    protected TextView totalExerciseTime;
    @ViewById
    protected ImageView prevButton;
    @ViewById
    protected ImageView nextButton;
    @ViewById
    protected ImageView playButton;
    @ViewById
    protected ImageView stopButton;
    @ViewById
    protected ImageView repeatButton;
    @ViewById
    protected TextView currentSoundName;
    @ViewById
    protected TextView currentSoundTime;
    @ViewById
    protected TextView totalSoundTime;
    @ViewById(R.id.soundProgress)
    protected SeekBar soundProgress;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    /**
     * Built in initAudioList only when the background load returns a non-null list; item taps read
     * Audio objects from it.
     */
    private AudioListAdapter audioAdapter;
    /**
     * True from startExercise until stopExercise; most handlers check it to refuse changes or to
     * send exits through the stop dialog.
     */
    private boolean exerciseStarted = false;
    /**
     * Whether the user paused playback inside a running session; it picks the play button icon and
     * whether play resumes or pauses.
     */
    private boolean isSoundPaused = false;
    private final Handler handler = new Handler();
    /**
     * Set to the progress box in init; checking and download callbacks show this box after hiding
     * the others.
     */
    private View currentProgress;
    private Timer timer;
    /**
     * True outside onResume..onPause; timer ticks then skip UI position updates but keep counting
     * session time.
     */
    private boolean isPaused = true;
    private boolean repeatState = false;
    private Prefs prefs = TheApp.getApp().getPrefs();
    private Settings settings = TheApp.getApp().getSettings();
    private DbHelper dbHelper = TheApp.getApp().getDbHelper();
    /**
     * Seconds elapsed since startExercise, counted by the timer and saved as whole minutes, so 299
     * seconds is stored as 4.
     */
    private int timeInSec;
    /**
     * Planned session length in seconds; the timer ends the session once timeInSec goes past it.
     */
    private int totalTime;
    /**
     * Shared player from onCreate; it is reset on create, before each exercise and on destroy.
     */
    private MAPlayer mp;
    /**
     * Created in startExercise and filled in by saveResults, so a stop must follow a start.
     */
    private Breathing breathing;

    /**
     * Player callbacks, attached in onResume and detached in onDestroy.
     */
    private MAPlayer.OnPlayer onPlayerListener = new MAPlayer.OnPlayer() {

        @Override
        public void onPrepared() {
            // The duration is in milliseconds and the seek bar counts whole seconds, so a 95,500
            // ms track gives a maximum of 95.
            totalSoundTime.setText("-" + Constants.TIME_FORMATTER.format(new Date(mp.getDuration())));
            soundProgress.setMax(mp.getDuration() / 1000);
        }

        @Override
        public void onCompleted() {
            // A completion reported while a session runs ends it through the same stop path the
            // timer uses.
            if (exerciseStarted) {
                prepareStopExercise();
            }
        }

        @Override
        public void onNewSound() {
            currentSoundName.setText(mp.getFileName());
        }

        @Override
        public void onNothingPlay() {

        }
    };
    /**
     * Selection changes are refused during a session, because the player already holds the list it
     * was given.
     */
    private final AdapterView.OnItemClickListener audioClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (exerciseStarted) {
                showMsg(getResources().getString(R.string.exercise_started));
            } else {
                Audio audio = (Audio) audioAdapter.getItem(i);
                // The flag is flipped in memory and then written to the database; a failed write
                // is only printed, so the flipped flag stays in memory.
                audio.setSelected(!audio.isSelected());
                try {
                    dbHelper.updateObject(Audio.class, audio);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                audioAdapter.notifyDataSetChanged();
                // The planned total depends on the selection, so it is recomputed after every
                // toggle.
                totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));
            }
        }
    };

    /**
     * Downloaded and selected tracks, with intro tracks filtered by the beginner switch; both the
     * played list and the planned total come from this query.
     */
    private List<Audio> getSelectedAudio() {
        return TheApp.getApp().getAudioManager().getAudioList(new AudioParam()
                .setDownloaded(true)
                .setWithIntro(beginnerIntro.isChecked())
                .setSelected(true)
                .setAudioType(0));
    }

    /**
     * Each duration is read as seconds and rounded up to whole 5-minute blocks: 130 s gives
     * ceil(0.43)=1, so 5 min, and 610 s gives ceil(2.03)=3, so 15 min. A null or empty list gives
     * 0, which isCanStart rejects.
     */
    private int getTotalExTimeInMin() {
        int totalTime = 0;
        List<Audio> audios = getSelectedAudio();
        if (audios != null) {
            for (Audio audio : audios) {
                // each selected track is rounded up to a multiple of 5
                totalTime += (int) Math.ceil((double) audio.getDuration() / (60 * 5)) * 5;
            }
        }
        return totalTime;
    }

    /**
     * Checking is posted to the handler made on the main thread, while Ready is handled directly
     * on the calling thread; Downloading posts an empty runnable.
     */
    @Override
    public void onStateChange(AudioManager.State state, AudioManager.AudioListState listState) {
        switch (state) {
            case Ready:
                setAudioListResult(listState);
                break;
            case Checking:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCheckingProgress();
                    }
                });

                break;
            case Downloading:
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
        }
    }

    /**
     * Download callbacks post to the handler so that their view changes run on the main thread.
     */
    @Override
    public void onDownloadStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideAllBoxes();
                currentProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDownloadProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setDownloadProgress(progress);
            }
        });
    }

    @Override
    public void onDownloadFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passing false reloads the list without starting another update check.
                initAudioList(false);
            }
        });
    }

    /**
     * Puts the download box back in place of the progress box after the result has been handled.
     */
    @Override
    public void onError(SimpleResult result) {
        handleNetworkResult(result);
        downloadBox.setVisibility(View.VISIBLE);
        progressBox.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the shared player here stops tracks left over from earlier use from carrying
        // over into this screen.
        mp = MAPlayer.getInstance();
        mp.reset();
    }

    /**
     * Runs once the views are bound. A stored "iw" language sets the layout right-to-left and any
     * other stored language sets it left-to-right. The tutorial opens only when its preference is
     * on and the device is online.
     */
    @AfterViews
    public void init() {

        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        if (TheApp.getApp().getPrefs().showBreathe() && ConnectivityReceiver.isConnected(this)) {
            TutorialActivity_.intent(this).tutorialType(3).start();
        }

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_BreathingExercises);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }
        // set default state
        currentProgress = progressBox;
        currentSoundName.setText("");
        soundProgress.setProgress(0);
        // The saved beginner switch must be restored before the total is computed, because the
        // track query reads that switch.
        setDefaultValues();
        totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));

        soundProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags during a session seek. Programmatic setProgress calls from
                // updateMediaPosition have fromUser false, and the seconds value is scaled to
                // milliseconds for the player.
                if (exerciseStarted && fromUser) {
                    pauseSound();
                    mp.seekTo(progress * 1000);
                    playSound();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Stays disabled until playSound enables it.
        soundProgress.setEnabled(false);
    }

    /**
     * Loads the downloaded tracks, selected or not, in a modal background task and rebuilds the
     * adapter. It then shows the list, or the message box when the list is empty. With startCheck
     * set, no session running and a connection, it also asks the audio manager to check for
     * updates, whose result comes back through onStateChange.
     */
    private void initAudioList(final boolean startCheck) {
        // Read here, before the task starts, so the background method does not touch the view.
        final boolean isBeginner = beginnerIntro.isChecked();

        new ModalNetworkTask(this, R.string.pleaseWaitCheckingAudioFiles) {
            private List<Audio> list = null;

            @Override
            protected Boolean doInBackground(String... strings) {
                list = TheApp.getApp().getAudioManager().getAudioListWithCheck(new AudioParam()
                        .setDownloaded(true)
                        .setWithIntro(isBeginner)
                        .setAudioType(0));
                // Always reports success; a null list is handled in onTaskCompleted.
                return true;
            }

            @Override
            public void onTaskCompleted(Boolean result) {
                if (result) {

                    if (list != null) {
                        audioAdapter = new AudioListAdapter(BreathingExerciseActivity.this, R.layout.audio_list_item, list);
                        audioList.setOnItemClickListener(audioClick);
                        audioList.setAdapter(audioAdapter);
                    }
                    // A null or empty list leaves only the message box visible.
                    if (list != null && list.size() > 0) {
                        hideAllBoxes();
                        audioListBox.setVisibility(View.VISIBLE);
                        totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));
                    } else {
                        hideAllBoxes();
                        messageListBox.setVisibility(View.VISIBLE);
                    }
                    if (startCheck && !exerciseStarted) {
                        if (ConnectivityReceiver.isConnected(BreathingExerciseActivity.this)) {
                            checkAudioFiles();
                        }
                    }

                }
            }
        }.executeTask();
    }

    /**
     * NoUpdates reloads the list; a changed list or a needed update shows the download prompt. Any
     * other state leaves all boxes hidden.
     */
    private void setAudioListResult(AudioManager.AudioListState state) {

        hideAllBoxes();

        switch (state) {
            case NoUpdates:
                initAudioList(false);
                audioListBox.setVisibility(View.VISIBLE);
                break;
            case AudioListChanged:
            case NeedUpdate:
                downloadBox.setVisibility(View.VISIBLE);
                getString(R.string.update_audio_text);
                break;
        }
    }

    /**
     * The progress value is not shown; only a fixed label is set.
     */
    private void setDownloadProgress(int progress) {

        String mediaDownload = getString(R.string.tracks_downloaded);
        hideAllBoxes();
        currentProgress.setVisibility(View.VISIBLE);
        progressText.setText(mediaDownload);
    }

    private void setCheckingProgress() {
        hideAllBoxes();
        currentProgress.setVisibility(View.VISIBLE);
        progressText.setText(R.string.pleaseWaitCheckingAudioFiles);
        progressTextTiny.setText(R.string.pleaseWaitCheckingAudioFiles);
    }

    /**
     * Callers hide every box and then show one, so only one status box is visible at a time.
     */
    private void hideAllBoxes() {
        audioListBox.setVisibility(View.GONE);
        progressBox.setVisibility(View.GONE);
        progressTiny.setVisibility(View.GONE);
        downloadBox.setVisibility(View.GONE);
        messageListBox.setVisibility(View.GONE);
    }

    @Click(R.id.downloadButton)
    protected void downloadButtonClicked() {
        // Progress and completion come back through onDownloadStarted, onDownloadProgress and
        // onDownloadFinished.
        TheApp.getApp().getAudioManager().downloadTracks();
    }

    @Click(R.id.cancelButton)
    protected void closeButtonClicked() {
        // Dismisses the download prompt and shows the local list without checking again.
        hideAllBoxes();
        initAudioList(false);
    }

    @Click(R.id.checkForUpdates)
    protected void checkUpdatesClicked() {
        setCheckingProgress();
        checkAudioFiles();
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_BREATHE);
    }

    /**
     * History needs premium; the settings and tutorial screens open directly.
     */
    @Click({R.id.history_menu_item, R.id.settings_menu_item, R.id.tutorial_menu_item})
    public void bottomMenuClicked(View view) {
        Intent intent = null;
        boolean requiresPremium = false;
        switch (view.getId()) {
            case R.id.history_menu_item:
                intent = HistoryActivity_.intent(this).type(HistoryActivity.History.Breathe).get();
                requiresPremium = true;
                break;
            case R.id.settings_menu_item:
                intent = AllPreferencesActivity_.intent(this).settingsType(2).get();
                break;
            case R.id.tutorial_menu_item:
                intent = TutorialActivity_.intent(this).tutorialType(3).get();
                break;
        }
        checkIfStarted(intent, requiresPremium);
    }

    /**
     * During a session the destination is opened only after the stop dialog is confirmed;
     * otherwise a null intent does nothing.
     */
    private void checkIfStarted(final Intent intent, boolean requiresPremium) {
        if (exerciseStarted) {
            showStopDialog(intent);
        } else {
            if (intent != null) {
                if (requiresPremium) {
                    premiumCheck(intent);
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The button icon is refreshed after each case, except when a new session is blocked by the
     * trial limit.
     */
    @Click({R.id.playButton, R.id.stopButton, R.id.repeatButton, R.id.prevButton, R.id.nextButton})
    public void mediaButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.prevButton:
                mp.prev();
                isSoundPaused = false;
                break;
            case R.id.nextButton:
                mp.next();
                isSoundPaused = false;
                break;
            case R.id.playButton:
                // Inside a session play works as a pause/resume toggle; outside one it starts a
                // new session.
                if (exerciseStarted) {
                    if (isSoundPaused) {
                        playSound();
                    } else {
                        pauseSound();
                    }
                } else {
                    if(checkTrial() || isPremium()) {
                        prepareExercise();
                    } else {
                        showTrialEndsDialog();
                        return;
                    }
                }
                break;
            case R.id.stopButton:
                // Stop only asks for confirmation, and the seek bar is reset to zero straight
                // away.
                if (exerciseStarted) {
                    showStopDialog(null);
                }
                soundProgress.setProgress(0);

                break;
            case R.id.repeatButton:
                // Repeat is a local toggle handed to the player and shown as the button's selected
                // state.
                repeatState = !repeatState;
                mp.setRepeat(repeatState);
                setRepeatState();
                break;
        }
        setPlayButtonsState();
    }

    /**
     * True only during a trial with a nonzero remaining breathing count; premium users pass
     * through isPremium instead.
     */
    private boolean checkTrial() {
        PremiumInfo premiumInfo = app.getPrefs().getPremiumInfo();
        return isTrial() && premiumInfo.getAvailableCount(PremiumInfo.CountType.BREATHING) != 0;
    }

    private void pauseSound() {
        mp.pause();
        isSoundPaused = true;
    }

    private void playSound() {
        mp.play();
        isSoundPaused = false;
        soundProgress.setEnabled(true);
    }

    private void stopSound() {
        mp.stop();
        isSoundPaused = false;
        soundProgress.setEnabled(false);
    }

    /**
     * Converts the millisecond position into the time label and whole seek bar seconds, so 65,000
     * ms gives 65. At or past the end the remaining label shows 00:00.
     */
    private void updateMediaPosition() {
        int time = mp.getPosition();
        currentSoundTime.setText(Constants.TIME_FORMATTER.format(new Date(time)));
        soundProgress.setProgress(time / 1000);

        int soundTime = mp.getDuration() - mp.getPosition();

        String timeStr = soundTime > 0 ? "-" + Constants.TIME_FORMATTER.format(soundTime) : "00:00";
        totalSoundTime.setText(timeStr);
    }

    /**
     * During a session the switch is flipped back and a message is shown. The beginner switch is
     * saved and reloads the list because it changes which intro tracks qualify; the other two
     * switches only refresh the total.
     */
    @CheckedChange({R.id.beginnerIntro, R.id.soundGuided, R.id.voiceGuided})
    public void stateChanged(CompoundButton buttonView, boolean isChecked) {
        if (exerciseStarted) {
            showMsg(getResources().getString(R.string.exercise_started));
            buttonView.setChecked(!isChecked);
        } else {
            switch (buttonView.getId()) {
                case R.id.beginnerIntro:
                    BreathePreferences breathe = settings.getBreathePreferences();
                    breathe.beginnerIntro = isChecked;
                    settings.saveBreathePrefs(breathe, true);
                    initAudioList(false);
                    break;
                case R.id.soundGuided:
                    break;
                case R.id.voiceGuided:
                    break;
            }
            totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));
        }
    }

    /**
     * Opening the side menu during a session asks for confirmation; declining closes the menu
     * again.
     */
    @Override
    protected void onMenuOpen() {
        super.onMenuOpen();
        if (exerciseStarted) {
            showStopDialog(null);
            return;
        }

    }

    /**
     * Each return to the screen reloads the list with an update check, attaches the player
     * listener again and applies the saved locale again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        initAudioList(true);
        setPlayButtonsState();
        mp.setListener(onPlayerListener);
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Only stops the timer from updating views; session time keeps counting while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        setPlayButtonsState();
    }

    /**
     * Cancels the timer and resets the player; the listener is then detached so no callbacks reach
     * this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        mp.reset();
        mp.setListener(null);
    }

    @Override
    public void onBackPressed() {
        if (exerciseStarted) {
            showStopDialog(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Yes stops and saves the session, then opens the pending intent if there is one; No only
     * closes the side menu if it is showing.
     */
    private void showStopDialog(final Intent intent) {
        String message = getResources().getString(R.string.breathe_stop_warning);
        new MsgOkCancelDialogWithTitle_()
                .message(message)
                .title(getResources().getString(R.string.dialog_title_warning))
                .setOkButtonText(getResources().getString(R.string.yes))
                .setCancelButtonText(getResources().getString(R.string.no))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                            slidingMenu.toggle(true);
                        }
                    }
                }).setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareStopExercise();
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }).show(getFragmentManager(), "dialog");

    }

    /**
     * Only the beginner switch is restored from saved preferences.
     */
    private void setDefaultValues() {
        BreathePreferences breathe = settings.getBreathePreferences();
        beginnerIntro.setChecked(breathe.beginnerIntro);
    }

    /**
     * Refuses when the planned total is 0 minutes. The player is reset before the selected list is
     * loaded, so nothing queued earlier remains.
     */
    private void prepareExercise() {
        if (!isCanStart()) {
            return;
        }
        mp.reset();
        mp.setAudioList(getSelectedAudio());
        startExercise();
    }

    /**
     * Pauses first so playback halts before the stop sequence saves results.
     */
    private void prepareStopExercise() {
        pauseSound();
        stopExercise();
    }

    /**
     * The planned time comes from rounded minutes: tracks rounded to 5 and 10 minutes give 900
     * seconds. The record is dated at start.
     */
    private void startExercise() {
        exerciseStarted = true;
        playSound();
        setPlayButtonsState();
        timeInSec = 0;
        totalTime = getTotalExTimeInMin() * 60;
        startTimer();
        breathing = new Breathing(TheApp.getApp().getPrefs().getCurrentUserId());
        breathing.setDate(new Date());

    }

    /**
     * The flag is cleared first so later player completions do not start a second stop, and the
     * timer is cancelled before saving so timeInSec is final.
     */
    private void stopExercise() {
        exerciseStarted = false;
        stopSound();
        stopTimer();
        saveResults();
        setPlayButtonsState();
    }

    private void setPlayButtonsState() {
        if (exerciseStarted) {
            playButton.setImageResource(isSoundPaused ? R.drawable.play_button_selector : R.drawable.pause_button_selector);
        } else {
            playButton.setImageResource(R.drawable.play_button_selector);
        }
    }


    private void setRepeatState() {
        repeatButton.setSelected(repeatState);
    }

    private boolean isCanStart() {

        if (getTotalExTimeInMin() == 0) {
            showMsg(getResources().getString(R.string.cantStartExercise));
            return false;
        }
        return true;
    }

    /**
     * Minutes are whole-number division, so 119 seconds saves as 1. The record is marked unsynced
     * before the sync request.
     */
    private void saveResults() {

        breathing.setTotalTime(timeInSec / 60);
        breathing.setSynced(false);
        try {
            TheApp.getApp().getDbHelper().updateObject(Breathing.class, breathing);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        updateTrialCounts();
        SyncManager.getInstance().sync();
    }

    /**
     * Every saved session raises the stored breathing count, which checkTrial reads on the next
     * start.
     */
    private void updateTrialCounts() {
        PremiumInfo premiumInfo = app.getPrefs().getPremiumInfo();
        premiumInfo.increaseCount(PremiumInfo.CountType.BREATHING);
        app.getPrefs().setPremiumInfo(premiumInfo);
    }

    /**
     * The first tick fires at once and then every second on the Timer's own thread, so ticks post
     * view work to the handler.
     */
    private void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timerTick();
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * With totalTime 300, ticks 1 to 300 update the views and tick 301 posts the stop.
     */
    private void timerTick() {
        timeInSec++;
        if (timeInSec > totalTime) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prepareStopExercise();
                }
            });
        } else {
            if (!isPaused) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMediaPosition();
                    }
                });
            }
        }
    }

    /**
     * Clears the field after cancelling, so calling it again, as in onDestroy after a stop, does
     * nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Registers this activity as the callback; the results come back through onStateChange and the
     * download callbacks.
     */
    private void checkAudioFiles() {
        TheApp.getApp().getAudioManager().checkAudioList(this);
    }

}
