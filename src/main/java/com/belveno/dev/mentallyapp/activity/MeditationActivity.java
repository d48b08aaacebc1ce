/*
 * Runs a timed meditation session over the downloaded audio tracks of type 1 that the user has
 * selected, and keeps that track list in step with the server. List checks and downloads report
 * back through the AudioManager callback methods, and each of those switches the screen between
 * the list, progress, download and message boxes, all of which are first hidden by hideAllBoxes.
 * Play leads through a trial or premium check into prepareExercise and startExercise, which start
 * a one-second Timer whose ticks are posted to the main-thread handler. A session ends through
 * prepareStopExercise and stopExercise, and saveResults then stores a Meditation record, bumps the
 * trial count and starts a sync. The exerciseStarted flag blocks list clicks and switch changes,
 * and sends navigation through a stop-confirmation dialog.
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
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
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

@EActivity(R.layout.activity_meditation)
public class MeditationActivity extends BaseMentallyActivity implements AudioManager.Callback {

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.audioListBox)
    protected View audioListBox;

    @ViewById(R.id.audioList)
    protected ListView audioList;

    @ViewById(R.id.messageListBox)
    protected View messageListBox;

    @ViewById(R.id.messageText)
    protected TextView message;

    @ViewById(R.id.totalExerciseTime)
    protected TextView totalExerciseTime;

    @ViewById(R.id.currentSoundName)
    protected TextView currentSoundName;

    @ViewById(R.id.currentSoundTime)
    protected TextView currentSoundTime;

    @ViewById(R.id.totalSoundTime)
    protected TextView totalSoundTime;

    @ViewById(R.id.soundProgress)
    protected SeekBar soundProgress;

    @ViewById(R.id.progressBox)
    protected View progressBox;

    @ViewById(R.id.progressTiny)
    protected View progressTiny;

    @ViewById(R.id.progressTextTiny)
    protected TextView progressTextTiny;

    @ViewById(R.id.progressText)
    protected TextView progressText;

    @ViewById(R.id.downloadBox)
    protected View downloadBox;

    @ViewById(R.id.updateText)
    protected TextView updateText;

    @ViewById
    protected ImageView repeatButton;
    @ViewById
    protected ImageView prevButton;
    @ViewById
    protected ImageView nextButton;
    @ViewById
    protected ImageView playButton;
    @ViewById
    protected ImageView stopButton;

    @ViewById
    protected Switch voiceGuided;
    @ViewById
    protected Switch soundGuided;

    /**
     * The box shown while audio is being checked or downloaded; init assigns progressBox and
     * nothing else here reassigns it.
     */
    private View currentProgress;
    private AudioListAdapter audioAdapter;

    /**
     * timeInSec counts elapsed session seconds and is incremented on the Timer thread; totalTime
     * is the session length in seconds, and both are set by startExercise.
     */
    private int timeInSec;
    private int totalTime;
    private Timer timer;

    /**
     * exerciseStarted is true from startExercise until stopExercise; isSoundPaused mirrors the
     * player's paused state so the play button can toggle between play and pause.
     */
    private boolean exerciseStarted = false;
    private boolean isSoundPaused = false;

    private final Handler handler = new Handler();
    /**
     * Follows the activity lifecycle, not playback: it is false only between onResume and onPause,
     * and while it is true timer ticks skip UI position updates.
     */
    private boolean isPaused = true;

    private Meditation meditation;

    private Prefs prefs = TheApp.getApp().getPrefs();
    private Settings settings = TheApp.getApp().getSettings();
    private DbHelper dbHelper = TheApp.getApp().getDbHelper();

    /**
     * Shared player singleton, fetched and reset in onCreate and reset again in onDestroy.
     */
    private MAPlayer mp;

    /**
     * Flipped by the repeat button, then pushed to the player and shown as the button's selected
     * state.
     */
    private boolean repeatState = false;

    /**
     * Player callbacks, attached in onResume and detached in onDestroy.
     */
    private MAPlayer.OnPlayer onPlayerListener = new MAPlayer.OnPlayer() {
        @Override
        public void onNewSound() {
            currentSoundName.setText(mp.getFileName());
        }

        @Override
        public void onPrepared() {
            // The duration is in milliseconds, while the seek bar counts whole seconds: 125500 ms
            // gives a max of 125, and the seek listener multiplies by 1000 to get back to
            // milliseconds.
            totalSoundTime.setText("-" + Constants.TIME_FORMATTER.format(new Date(mp.getDuration())));
            soundProgress.setMax(mp.getDuration() / 1000);
        }

        @Override
        public void onNothingPlay() {
        }

        @Override
        public void onCompleted() {
            // Completion ends and saves the session only while one is running; otherwise it is
            // ignored.
            if (exerciseStarted)
                prepareStopExercise();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp = MAPlayer.getInstance();
        // Clears any playback state left in the singleton by an earlier screen.
        mp.reset();
    }

    @AfterViews
    public void init() {

        // The same locale step runs again in onResume. Language code "iw" sets a right-to-left
        // layout, any other code left-to-right, and a null language leaves the direction
        // untouched.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), MeditationActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // The tutorial opens only when the preference asks for it and the device is online.
        if (TheApp.getApp().getPrefs().showMeditation() && ConnectivityReceiver.isConnected(this))
            TutorialActivity_.intent(this).tutorialType(4).start();

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_meditation);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }

        currentProgress = progressBox;
        currentSoundName.setText("");
        soundProgress.setProgress(0);

        setDefaultValues();

        // Shows an initial total before the list has loaded; the value comes from the selected
        // downloaded tracks.
        totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));

        soundProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags during a session cause a seek. The setProgress calls in
                // updateMediaPosition report fromUser as false, so they do not seek back. A drag
                // to 30 seeks to 30000 ms and then resumes playback.
                if (exerciseStarted) {
                    if (fromUser) {
                        pauseSound();
                        mp.seekTo(progress * 1000);
                        playSound();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The seek bar is enabled only by playSound and disabled again by stopSound.
        soundProgress.setEnabled(false);
    }

    /**
     * Loads the downloaded type-1 tracks off the main thread behind a modal dialog, then binds the
     * adapter. With startCheck true, as onResume passes, it also runs a remote check when no
     * session is running and the device is online.
     */
    private void initAudioList(final boolean startCheck) {
        new ModalNetworkTask(this, R.string.pleaseWaitCheckingAudioFiles) {

            private List<Audio> list = null;

            @Override
            protected Boolean doInBackground(String... params) {
                list = TheApp.getApp().getAudioManager().getAudioListWithCheck(new AudioParam().setDownloaded(true).setAudioType(1));
                // Always reports success, so only a null or empty list leads to the message box
                // below.
                return true;
            }

            @Override
            public void onTaskCompleted(Boolean success) {
                if (success) {
                    if (list != null) {
                        audioAdapter = new AudioListAdapter(MeditationActivity.this, R.layout.audio_list_item, list);

                        audioList.setOnItemClickListener(audioClick);
                        audioList.setAdapter(audioAdapter);
                    }

                    if (list != null && list.size() > 0) {
                        hideAllBoxes();
                        audioListBox.setVisibility(View.VISIBLE);
                        totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));
                    } else {
                        hideAllBoxes();
                        messageListBox.setVisibility(View.VISIBLE);
                    }
                    if (startCheck && !exerciseStarted && ConnectivityReceiver.isConnected(MeditationActivity.this))
                        checkAudioFiles();
                }
            }
        }.executeTask();
    }

    /**
     * Toggling a track writes its selection to the database at once and then recomputes the
     * displayed total. Clicks are refused while a session runs, so the playing list cannot change
     * mid-session.
     */
    private final AdapterView.OnItemClickListener audioClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (exerciseStarted) {
                showMsg(getResources().getString(R.string.exercise_started));
                return;
            }
            Audio item = audioAdapter.getItem(position);
            item.setSelected(!item.isSelected());
            try {
                dbHelper.updateObject(Audio.class, item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            audioAdapter.notifyDataSetChanged();

            totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));
        }
    };

    /**
     * The Handler was created with the activity, so posting moves UI work onto the main thread.
     * The Ready state is handled directly rather than posted.
     */
    @Override
    public void onStateChange(AudioManager.State state, AudioManager.AudioListState audioListState) {
        switch (state) {
            case Downloading:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case Checking:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCheckingProgress();
                    }
                });
                break;
            case Ready:
                setAudioListResult(audioListState);
                break;
        }
    }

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
                // Reloads the local list with startCheck false, so a finished download does not
                // start another remote check.
                initAudioList(false);
            }
        });
    }

    /**
     * Shows the download box again so the user can retry. Unlike the other callbacks, this one is
     * not posted through the handler.
     */
    @Override
    public void onError(SimpleResult error) {
        handleNetworkResult(error);
        downloadBox.setVisibility(View.VISIBLE);
        progressBox.setVisibility(View.GONE);
    }

    /**
     * NoUpdates reloads the local list. NeedUpdate and AudioListChanged show the download box,
     * whose button starts downloadTracks.
     */
    private void setAudioListResult(AudioManager.AudioListState state) {
        hideAllBoxes();
        switch (state) {
            case NoUpdates:
                initAudioList(false);
                audioListBox.setVisibility(View.VISIBLE);
                break;
            case NeedUpdate:
            case AudioListChanged:
                downloadBox.setVisibility(View.VISIBLE);
                String text = getString(R.string.update_audio_text);
                break;
        }
    }

    @Click(R.id.downloadButton)
    protected void downloadButtonClicked() {
        TheApp.getApp().getAudioManager().downloadTracks();
    }

    /**
     * Closing the download prompt falls back to the local list without checking again.
     */
    @Click(R.id.closeButton)
    protected void closeButtonClicked() {
        hideAllBoxes();
        initAudioList(false);
    }

    @Click(R.id.checkUpdates)
    protected void checkUpdatesClicked() {
        // Shows the checking box straight away, before the manager reports the Checking state.
        setCheckingProgress();
        checkAudioFiles();
    }

    private void setDownloadProgress(int progress) {
        String downloadedText = getString(R.string.tracks_downloaded);
        hideAllBoxes();
        currentProgress.setVisibility(View.VISIBLE);
        progressText.setText(downloadedText);
    }

    private void setCheckingProgress() {
        hideAllBoxes();
        currentProgress.setVisibility(View.VISIBLE);
        progressText.setText(R.string.pleaseWaitCheckingAudioFiles);
        progressTextTiny.setText(R.string.pleaseWaitCheckingAudioFiles);
    }


    /**
     * Every box-showing path calls this first, so at most one of these boxes is visible at a time.
     */
    private void hideAllBoxes() {
        audioListBox.setVisibility(View.GONE);
        progressBox.setVisibility(View.GONE);
        progressTiny.setVisibility(View.GONE);
        downloadBox.setVisibility(View.GONE);
        messageListBox.setVisibility(View.GONE);
    }

    private void checkAudioFiles() {
        TheApp.getApp().getAudioManager().checkAudioList(this);
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_MEDITATION);
    }

    /**
     * History is the only one of the three targets treated as a premium screen.
     */
    @Click({R.id.history_menu_item, R.id.tutorial_menu_item, R.id.settings_menu_item})
    public void bottomMenuClicked(View v) {

        Intent intent = null;
        boolean premiumScreen = false;

        switch (v.getId()) {
            case R.id.tutorial_menu_item:
                intent = TutorialActivity_.intent(this).tutorialType(4).get();
                break;
            case R.id.settings_menu_item:
                intent = AllPreferencesActivity_.intent(this).settingsType(3).get();
                break;
            case R.id.history_menu_item:
                intent = HistoryActivity_.intent(this).type(HistoryActivity.History.Meditation).get();
                premiumScreen = true;
                break;
        }

        checkIfStarted(intent, premiumScreen);

    }

    /**
     * During a session every navigation goes through the stop dialog, which opens the intent only
     * after the session has stopped. The premium check applies only when no session is running.
     */
    private void checkIfStarted(Intent intent, boolean premiumScreen) {
        if (exerciseStarted)
            showStopDialog(intent);
        else if (intent != null) {
            if (premiumScreen)
                premiumCheck(intent);
            else
                startActivity(intent);
        }
    }

    @Click({R.id.repeatButton, R.id.prevButton, R.id.nextButton, R.id.playButton, R.id.stopButton})
    public void mediaButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.playButton:
                // During a session the button toggles pause. Otherwise a session starts only with
                // trial uses left or premium; if not, the method returns early and
                // setPlayButtonsState is skipped.
                if (exerciseStarted) {
                    if (isSoundPaused)
                        playSound();
                    else
                        pauseSound();
                } else {
                    if (checkTrial() || isPremium()) {
                        prepareExercise();
                    } else {
                        showTrialEndsDialog();
                        return;
                    }
                }
                break;
            case R.id.repeatButton:
                repeatState = !repeatState;
                mp.setRepeat(repeatState);
                setRepeatState();
                break;
            // Clearing the pause flag makes the button show pause after a skip.
            case R.id.prevButton:
                mp.prev();
                isSoundPaused = false;
                break;
            case R.id.nextButton:
                mp.next();
                isSoundPaused = false;
                break;
            // The seek bar is reset even with no session running; the session itself stops only if
            // the user confirms the dialog.
            case R.id.stopButton:
                if (exerciseStarted)
                    showStopDialog(null);
                soundProgress.setProgress(0);
                break;
        }
        setPlayButtonsState();
    }

    /**
     * True only in trial mode with a non-zero remaining meditation count; updateTrialCounts raises
     * the used count after each saved session.
     */
    private boolean checkTrial() {
        PremiumInfo premiumInfo = app.getPrefs().getPremiumInfo();
        PremiumInfo.CountType type = PremiumInfo.CountType.MEDITATION;
        return isTrial() && premiumInfo.getAvailableCount(type) != 0;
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
     * Worked example: at position 65000 ms of a 185000 ms track, the seek bar shows 65 and the
     * remaining 120000 ms is shown with a leading minus. At zero or less remaining it shows
     * "00:00".
     */
    private void updateMediaPosition() {
        int position = mp.getPosition();
        currentSoundTime.setText(Constants.TIME_FORMATTER.format(new Date(position)));
        soundProgress.setProgress(position / 1000);

        int timeRemained = (mp.getDuration() - mp.getPosition());
        String formatted = timeRemained > 0 ? "-" + Constants.TIME_FORMATTER.format(timeRemained) : "00:00";
        totalSoundTime.setText(formatted);
    }

    @CheckedChange({R.id.soundGuided, R.id.voiceGuided, R.id.beginnerIntro})
    public void stateChanged(CompoundButton button, boolean checked) {
        // During a session the change is undone by flipping the switch back, and the total is left
        // as it was.
        if (exerciseStarted) {
            showMsg(getResources().getString(R.string.exercise_started));
            button.setChecked(!checked);
            return;
        }

        switch (button.getId()) {
            case R.id.soundGuided:
                break;
            case R.id.voiceGuided:
                break;
            case R.id.beginnerIntro:
                break;
        }
        totalExerciseTime.setText(String.format("%d min", getTotalExTimeInMin()));
    }

    /**
     * Opening the side menu mid-session asks whether to stop; choosing No in the dialog closes the
     * menu again.
     */
    @Override
    protected void onMenuOpen() {
        super.onMenuOpen();
        if (exerciseStarted)
            showStopDialog(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Reloads the list and may start a remote check on every resume. The player listener is
        // attached here because onDestroy clears it.
        initAudioList(true);
        setPlayButtonsState();
        mp.setListener(onPlayerListener);

        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), MeditationActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Timer and playback keep running in the background; only the on-screen position
        // updates stop.
        isPaused = true;
        setPlayButtonsState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer and clears the shared player so no session carries on after the screen
        // is gone.
        stopTimer();
        mp.reset();
        mp.setListener(null);
    }

    @Override
    public void onBackPressed() {
        if (exerciseStarted)
            showStopDialog(null);
        else
            super.onBackPressed();
    }

    /**
     * Pass null to only stop the session. Yes stops and saves the session before any finAction
     * starts; No only closes the side menu if it is open.
     */
    private void showStopDialog(final Intent finAction) {
        String message = getResources().getString(R.string.meditation_stop_warning);

        new MsgOkCancelDialogWithTitle_()
                .message(message)
                .title(getResources().getString(R.string.dialog_title_warning))
                .setOkButtonText(getResources().getString(R.string.yes))
                .setCancelButtonText(getResources().getString(R.string.no))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (slidingMenu != null && slidingMenu.isMenuShowing())
                            slidingMenu.toggle(true);
                    }
                })
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prepareStopExercise();
                        if (finAction != null)
                            startActivity(finAction);
                    }
                }).show(getFragmentManager(), "dialog");
    }

    private void prepareExercise() {
        // A total of zero minutes means no selected downloaded track, so nothing starts.
        if (!isCanStart())
            return;

        mp.reset();
        // The player gets the current selection, the same list that getTotalExTimeInMin sums.
        mp.setAudioList(getSelectedAudio());
        startExercise();
    }

    private void prepareStopExercise() {
        // Pauses first so that playback halts before the flags and timer are torn down.
        pauseSound();
        stopExercise();
    }

    private void startExercise() {
        exerciseStarted = true;
        playSound();
        setPlayButtonsState();

        timeInSec = 0;
        // Minutes become seconds, so 10 min gives 600. The Timer's first tick has no delay, so
        // timeInSec reaches 1 at once.
        totalTime = getTotalExTimeInMin() * 60;
        startTimer();
        // The record belongs to the current user and is dated at session start; saveResults
        // completes it.
        meditation = new Meditation(TheApp.getApp().getPrefs().getCurrentUserId());
        meditation.setDate(new Date());
    }

    private void stopExercise() {
        // The timer is stopped before saveResults, so the saved elapsed time is final.
        exerciseStarted = false;
        stopSound();
        stopTimer();
        saveResults();
        setPlayButtonsState();
    }

    private void setDefaultValues() {
        List<Audio> list = null;
        int defaultJournalAudio = settings.getMeditationPreferences().getGuidedSound();

        try {
            list = dbHelper.getAllOrdered(Audio.class, Audio.COL_FILE_NAME, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setPlayButtonsState() {
        if (exerciseStarted) {
            playButton.setImageResource(!isSoundPaused ? R.drawable.pause_button_selector : R.drawable.play_button_selector);
        } else {
            playButton.setImageResource(R.drawable.play_button_selector);
        }
    }

    /**
     * The repeat button's selected state reflects whether repeat is on.
     */
    private void setRepeatState() {
        repeatButton.setSelected(repeatState);
    }

    private boolean isCanStart() {

        // check if meditation is selected
        if (getTotalExTimeInMin() == 0) {
            showMsg(getResources().getString(R.string.cantStartMeditation));
            return false;
        }
        return true;
    }

    private List<Audio> getSelectedAudio() {
        return TheApp.getApp().getAudioManager().getAudioList(new AudioParam().setDownloaded(true).setSelected(true).setAudioType(1));
    }

    /**
     * Treats each Audio duration as seconds and counts whole five-minute blocks: 420 s gives
     * 420/300 = 1.4, which rounds up to 2 blocks, or 10 min. A 0 s track adds nothing, and a null
     * list gives 0.
     */
    private int getTotalExTimeInMin() {

        int totalTime = 0;
        int meditationTime = 0;

        List<Audio> audios = getSelectedAudio();

        if (audios != null) {
            int audioTime = 0;
            for (Audio audio : audios) {
                audioTime = audio.getDuration();
                // each selected track is rounded up to a multiple of 5
                totalTime += (int) Math.ceil((double) audioTime / (60 * 5)) * 5;
            }
        }

        return (int) (totalTime + meditationTime);

    }

    private void saveResults() {

        // Integer division truncates minutes, so 599 s saves as 9. The record is marked unsynced
        // before the sync call below.
        meditation.setTotalTime(timeInSec / 60);
        meditation.setSynced(false);

        try {
            TheApp.getApp().getDbHelper().updateObject(Meditation.class, meditation);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Every saved session adds one to the meditation count, whether or not the user is
        // premium.
        updateTrialCounts();
        SyncManager.getInstance().sync();
    }

    private void updateTrialCounts() {
        PremiumInfo premiumInfo = app.getPrefs().getPremiumInfo();
        premiumInfo.increaseCount(PremiumInfo.CountType.MEDITATION);
        app.getPrefs().setPremiumInfo(premiumInfo);
    }

    /**
     * Ticks once per second on the Timer's own thread, which is why timerTick posts its UI work to
     * the handler.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTick();
            }
        }, 0, 1000);
    }

    private void timerTick() {
        timeInSec++;
        // With totalTime 600, tick 601 is the first that posts a stop.
        if (timeInSec > totalTime) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prepareStopExercise();
                }
            });
        } else if (!isPaused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMediaPosition();
                }
            });
        }
    }

    /**
     * Nulling the field lets this be called again without effect, as onDestroy does after
     * stopExercise.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

}
