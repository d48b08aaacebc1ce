/*
 * Runs one camera-based biofeedback exercise and the screen around it, leaving the
 * exercise-specific parts to subclasses through abstract hooks. A play tap passes a trial/premium
 * check, may show a tutorial overlay and a camera-permission request, and then startMeasure builds
 * a BioProcessor and starts it on the SurfaceView's holder. A one-second Timer counts the session
 * down at the same time. The BioCallback reports progress, acquired data, live parameters, weak
 * signal, errors and completion, and the activity switches the Ready/InProgress/Completed blocks
 * and fills a Biofeedback result as these arrive. On completion the result is saved to the
 * database, trial counts are raised, a sync runs and a result fragment is shown. Shared flags such
 * as measureStarted, isPaused, dataAcquired, calibrationSkipped and isWeakDialogOpen coordinate
 * the callback, the timer, the dialogs and the lifecycle methods.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.qualavia.mentallylib.BioProcessor;
import com.qualavia.mentallylib.callbacks.BioCallback;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.BioInit;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.fragments.ResultFragment;
import com.belveno.dev.mentallyapp.fragments.tutorials.OverlayFragment;
import com.belveno.dev.mentallyapp.fragments.tutorials.OverlayFragment_;
import com.belveno.dev.mentallyapp.model.BaseHistoryRecord;
import com.belveno.dev.mentallyapp.model.Biofeedback;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.model.settings.BiofeedbackPreferences;
import com.belveno.dev.mentallyapp.utils.GraphHelper;
import com.belveno.dev.mentallyapp.utils.JourneyStateManager;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.tooltips.AndroidTooltipImpl;
import com.belveno.dev.mentallyapp.utils.tooltips.ToolTipManager;
import com.belveno.dev.mentallyapp.utils.tooltips.TooltipData;
import com.belveno.dev.mentallyapp.view.CircleProgressBar;
import com.belveno.dev.mentallyapp.view.PaceView;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;
import com.belveno.dev.mentallyapp.view.pace.Pace;
import com.belveno.dev.mentallyapp.view.pace.PaceHolder;
import com.belveno.dev.mentallyapp.view.pace.StepManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Subclasses supply the bio type, the texts, the intents, the result object, the tooltips and the
 * tutorial persistence. This class owns the measure lifecycle, the timer and the shared UI.
 */
@EActivity
public abstract class BaseBiofeedbackActivity extends CheckCameraPermissionActivity implements StepManager.OnStepChange, OverlayFragment.Callback {

    /**
     * Guide speed used before any onChangeGuide arrives, and whenever that callback delivers a
     * speed outside MIN_PACE_VALUE..MAX_PACE_VALUE.
     */
    private static final int DEFAULT_PACE_VALUE = 10;
    /**
     * 3 * 60 * 1000 = 180000 ms. A stored stress reading younger than this is passed to the
     * processor as the previous stress and makes the measure skip calibration.
     */
    protected static final long ACTUAL_INTERVAL = 3 * 60 * 1000;
    /**
     * Progress percentage that must be exceeded, so 55 or more, before the calibration hint
     * switches to the colored hint text, once per measure.
     */
    protected static final int CHANGE_TEXT_THRESHOLD = 54;
    /**
     * MIN_PACE_VALUE and MAX_PACE_VALUE bound both the guide speed in onChangeGuide and the
     * exercise minutes set by the +/- buttons.
     */
    private static final int MIN_PACE_VALUE = 2;
    private static final int MAX_PACE_VALUE = 15;
    protected static final int RELAX_OVERLAY_7_DURATION = 10;
    @ViewById
    protected CircleProgressBar measureProgressBar;

    // play block
    protected boolean isPaused = false;
    @ViewById(R.id.progressText)
    protected TextView progressText;
    @ViewById(R.id.acquiringdata_circle)
    protected ImageView acquiringdata_circle;
    @ViewById(R.id.graphContent)
    protected FrameLayout graphContent;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    @ViewById(R.id.tutorialSwitch)
    protected SwitchCompat tutorialSwitch;
    @ViewById(R.id.biofeedback_hint)
    protected TextView biofeedbackHint;

    @ViewById(R.id.paceView)
    protected PaceView paceView;

    @ViewById(R.id.paceCnt)
    protected TextView paceCount;

    @ViewById(R.id.hr)
    protected TextView heartRate;

    @ViewById(R.id.points)
    protected TextView pointsValueText;

    @ViewById(R.id.surfaceView)
    protected SurfaceView surfaceView;

    @ViewById
    protected View startBlock;

    @ViewById
    protected View progressBlock;

    @ViewById
    protected View resultBlock;

    @ViewById
    protected View resultRelaxBlock;

    @ViewById(R.id.playText)
    protected TextView playText;

    @ViewById(R.id.playTime)
    protected TextView playTime;

    @ViewById(R.id.playIcon)
    protected ImageView playIcon;

    @ViewById(R.id.focusLevelProgress)
    protected SeekBar focusSeekBar;
    @ViewById(R.id.relaxLevelProgress)
    protected SeekBar relaxSeekBar;
    @ViewById(R.id.focusLvl)
    protected TextView focusLvlText;
    @ViewById(R.id.relaxLvl)
    protected TextView relaxLvlText;
    @ViewById(R.id.relaxStateText)
    protected TextView relaxtStateText;
    @ViewById(R.id.focusStateText)
    protected TextView focusStateText;
    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;
    @ViewById(R.id.surface_lay)
    protected View surface_lay;
    @ViewById(R.id.stress_perc_left)
    protected TextView stress_perc_left_text;
    @ViewById(R.id.stress_perc_right)
    protected TextView stress_perc_right_text;
    @ViewById(R.id.focus_perc_left)
    protected TextView focus_perc_left_text;
    @ViewById(R.id.focus_perc_right)
    protected TextView focus_perc_right_text;

    // bio processing logic
    protected BioProcessor bioProcessor;

    /**
     * Exercise length in minutes. init replaces this default with the stored preference, or with 5
     * when the preference is 0.
     */
    private int timeValue = 2;

    /**
     * Formats remaining seconds as minutes and seconds. setTime switches it to UTC before each
     * format so an epoch-based Date reads as a duration.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
    /**
     * Created when the activity is constructed and used to post timer and callback updates onto
     * its thread, and to delay setStateRunnable.
     */
    private final Handler handler = new Handler();
    /**
     * Null whenever no countdown is running. stopTimer cancels and clears it.
     */
    private Timer timer;

    /**
     * Speed handed to each new PaceHolder. onChangeGuide replaces it with a validated value.
     */
    private int paceValue = DEFAULT_PACE_VALUE;
    protected Pace pace;

    protected boolean measureStarted = false;
    /**
     * Remaining seconds. onStart sets it to timeValue * 60, for example 5 minutes gives 300,
     * timerTick decrements it and setTimeValue recomputes it when the length changes mid-measure.
     */
    private int timeInSec = 0;
    /**
     * Elapsed seconds that were counted while not paused. completeBiofeedback stores this as the
     * result duration.
     */
    protected int passedTimeInSec = 0;
    protected boolean aborted;
    private OverlayFragment overlayFragment;
    protected JourneyStateManager stateManager;
    private BiofeedbackState state = BiofeedbackState.Ready;

    /**
     * Created fresh in initBioProcessor for each measure. onParametersUpdate sets the start level
     * and completeBiofeedback sets points, end level and duration before saving.
     */
    protected Biofeedback exerciseResult;
    protected boolean eventMore5MinAlreadySent;

    /**
     * True once the start stress level is known, either from a recent stored reading or from the
     * first positive relax level of the session.
     */
    protected boolean startLevelValueSaved = false;
    /**
     * Set by onDataAcquired and cleared by startMeasure and stopMeasure. Together with
     * calibrationSkipped it decides whether a weak signal restarts or only pauses the measure.
     */
    private boolean dataAcquired;

    private Prefs prefs = TheApp.getApp().getPrefs();
    private ToolTipManager toolTipManager;
    /**
     * Lets onShadiaClose tell a weak-signal pause, which needs resumeMeasure, from a fresh start,
     * which needs startMeasure.
     */
    private boolean pausedOnWeakSignal;
    /**
     * The hint is shown only while this is true and the tutorial switch is off. Every path that
     * hides the hint clears it.
     */
    private boolean needToShowHint;
    /**
     * Keeps the onProgress hint change to once per measure. onStart clears it again.
     */
    private boolean isTextSetted;
    protected boolean isWeakDialogOpen =
            false;   // keeps the weak signal dialog from being shown more than once at a time
    /**
     * True when a recent stored stress value exists, because calibration is then skipped and a
     * weak signal pauses instead of resetting.
     */
    protected boolean calibrationSkipped;

    protected abstract OverlayFragment.TutorialType getTutorialType();

    protected abstract PremiumInfo.CountType getCountType();

    @NonNull
    protected abstract BioProcessor.BioType getBioType();

    /**
     * Called with the relax level from onParametersUpdate, on the handler's thread, and from
     * onComplete.
     */
    protected abstract void setLevel(int level);

    @StringRes
    protected abstract int getActionBarTitle();

    protected abstract void updateUiAndSetLevel();

    protected abstract void trackBioDuration();

    protected abstract void trackPlayClicked();

    protected void trackExerciseLoaded() {
    }

    protected abstract void trackOnWeakSignal();

    protected abstract Intent getSettingsIntent();

    protected abstract Intent getHistoryIntent();

    /**
     * Null means bottomMenuClicked has no event name to track for the history item.
     */
    protected String getTrackHistoryClickEvent() {
        return null;
    }

    protected abstract BiofeedbackPreferences getBiofeedbackPrefs();

    protected abstract String getOnBioErrorMsg();

    /**
     * lastStressValue is -1 when getLastStressValue found no usable recent reading.
     */
    protected abstract Biofeedback createResultObject(String userId, int lastStressValue);

    /**
     * Receives the vhrv value passed to onComplete, at completion and before the result is saved.
     */
    protected abstract void saveSettings(int paceValue);

    /**
     * When true, onDataAcquired shows the hint, hides the progress block and holds the Completed
     * state back by 15 seconds.
     */
    protected abstract boolean isNeedShowHintAfterCalibration();

    /**
     * With the default false, reaching acquired data only starts the pace animation and no
     * post-acquisition tooltips are built.
     */
    protected boolean isNeedTooltipsConfigureAfterDataAcquired() {
        return false;
    }

    protected abstract void completeBiofeedbackAndUpdateUI(Biofeedback bioResult);

    protected abstract ResultFragment getResultFragment();

    protected abstract boolean isNeedShowTooltips();

    protected abstract void buildTooltips(ToolTipManager.Builder builder);

    protected void buildAfterAcquiredDataTooltips(ToolTipManager.Builder builder) {
    }

    protected abstract void setShowTutorial(boolean isShow);

    protected abstract boolean isShowTutorial();

    protected abstract void setTutorialShowed();

    protected abstract String getStopMessage();

    @Override
    public void onStepsEnds() {
        if (measureStarted) {
            paceView.startPaceAnimation(pace);
        }
    }

    @Override
    public void onTypeChanged(BioProcessor.BioPosition position) {
        // Forwards the position reported by the step sequence to the running processor, so
        // bioProcessor must already exist when steps change.
        bioProcessor.setPosition(position);
    }

    /**
     * Ready shows the start block unless the tutorial switch is on, InProgress shows the progress
     * block, and Completed hides all four blocks.
     */
    private enum BiofeedbackState {
        Ready, InProgress, Completed
    }

    /**
     * Posted from onDataAcquired, with or without a delay, to finish the acquisition phase.
     * stopMeasure removes it so a stopped measure cannot flip to Completed later.
     */
    Runnable setStateRunnable = new Runnable() {
        @Override
        public void run() {
            setState(BiofeedbackState.Completed);
            needToShowHint = false;
            biofeedbackHint.setVisibility(View.GONE);
            configurePostDataAcquiredTooltips();
        }
    };

    /**
     * Single callback handed to each new processor. Only onProgress, onParametersUpdate and the
     * timer path go through handler.post. The other callbacks touch views directly.
     */
    private BioCallback callback = new BioCallback() {

        @Override
        public void onReady() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(int code, String error) {
            String message = getOnBioErrorMsg();
            showMsg(message);
            setState(BiofeedbackState.Ready);
            setPlayButtonState(false);
            stopTimer();
            keepScreenOn(false);
            paceView.stopPaceAnimation();
            bioProcessor.stopBio();
            biofeedbackHint.setText(getResources().getString(R.string.biofeedback_hint_1));
            needToShowHint = false;
            biofeedbackHint.setVisibility(View.GONE);
            if (toolTipManager != null) {
                toolTipManager.stop();
            }
        }

        @Override
        public void onProgress(int code, final int progress, final int signalLevel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    measureProgressBar.setProgress(progress);
                    progressText.setText(String.format("%d%%", progress));
                    if (actionBar != null) {
                        actionBar.setSignalStrength(signalLevel);
                    }

                    // For example, the first report of 55 changes the hint. Later reports skip
                    // this branch until onStart clears isTextSetted.
                    if (progress > CHANGE_TEXT_THRESHOLD && !isTextSetted) {
                        setHint();
                        needToShowHint = true;
                        if (!tutorialSwitch.isChecked()) {
                            biofeedbackHint.setVisibility(View.VISIBLE);
                        }
                        isTextSetted = true;
                    }
                }
            });
        }

        @Override
        public void onWeakSignal() {
            if (!isWeakDialogOpen) {
                isPaused = true;
                isWeakDialogOpen = true;

                // While still calibrating without a recent reading, the whole measure is stopped
                // so it can restart. After data arrives, or when calibration was skipped, it is
                // only paused.
                if (isNeedToResetOnWeakSignal()) {
                    stopTimer();
                    stopMeasure();
                } else {
                    pauseMeasure();
                }

                new MsgOkCancelDialogWithTitle_()
                        .message(getResources().getString(R.string.weakSeignalText))
                        .title(getResources().getString(R.string.weaksignal_tile))
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isPaused = false;
                                isWeakDialogOpen = false;

                                // In the reset case, measureStarted is cleared by
                                // setPlayButtonState(false) first, so playClicked takes its start
                                // branch: the tutorial overlay if enabled, otherwise a new
                                // measure.
                                if (isNeedToResetOnWeakSignal()) {
                                    setState(BiofeedbackState.Ready);
                                    setPlayButtonState(false);
                                    playClicked();
                                } else {
                                    resumeMeasure();
                                }
                            }
                        })
                        .setOkButtonText(getResources().getString(R.string.buttonOkGotitText))
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isPaused = false;
                                isWeakDialogOpen = false;
                                if (isNeedToResetOnWeakSignal()) {
                                    setState(BiofeedbackState.Ready);
                                    setPlayButtonState(false);
                                }
                                initOverlay();
                            }
                        })
                        .setCancelButtonText(getResources().getString(R.string.buttonShowmeText))
                        .setDialogCancelable(false)
                        .show(getFragmentManager(), stateHandler);
                trackOnWeakSignal();
            }
        }

        @Override
        public void onFinish() {
            setState(BiofeedbackState.Ready);
            setPlayButtonState(false);
            stopTimer();
            keepScreenOn(false);
            paceView.stopPaceAnimation();
        }

        @Override
        public void onDataAcquired() {
            dataAcquired = true;
            long delay = 0;

            if (isNeedShowHintAfterCalibration()) {
                delay = 15000;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setHint();
                        needToShowHint = true;
                        if (!tutorialSwitch.isChecked()) {
                            biofeedbackHint.setVisibility(View.VISIBLE);
                        }
                        progressBlock.setVisibility(View.GONE);
                    }
                });
            }

            handler.postDelayed(setStateRunnable, delay);
        }

        @Override
        public void onComplete(final int code,
                               final int points,
                               final int relaxLvl,
                               final int vhrv) {
            setState(BiofeedbackState.Completed);

            setLevel(relaxLvl);
            stopTimer();
            setPlayButtonState(false);
            if (toolTipManager != null) {
                toolTipManager.stop();
            }
            // tooltip for the tutorial switch
            ToolTipManager.Builder builder = new ToolTipManager.Builder();
            builder.setStartDelay(0);
            builder.addToolTip(new TooltipData(R.id.tutorialSwitch, getResources().getString(R.string.overlay_tutorial_off),
                    8, 0, 4110));
            toolTipManager = builder.build(new AndroidTooltipImpl(BaseBiofeedbackActivity.this));
            toolTipManager.setShowOverlays(tutorialSwitch.isChecked(), false);

            completeBiofeedback(points, relaxLvl, vhrv);
            keepScreenOn(false);
            surfaceView.setVisibility(View.INVISIBLE);
            paceView.stopPaceAnimation();
        }

        @Override
        public void onChangeGuide(int changePaceVal, int[] steps) {
            // adding defense to change pace value if we receive bad one
            if (changePaceVal < MIN_PACE_VALUE || changePaceVal > MAX_PACE_VALUE) {
                paceValue = DEFAULT_PACE_VALUE;
            } else {
                paceValue = changePaceVal;
            }

            pace = new PaceHolder(steps);
            pace.setSpeed(paceValue);
        }

        @Override
        public void onParametersUpdate(final int points 
                , final int relaxLvl, final int focusLvl, final int hrv) {
            // Only the first positive relax level becomes the start level, and only if no recent
            // stored value already set one in initBioProcessor.
            if (!startLevelValueSaved && relaxLvl > 0) {
                exerciseResult.setStressStart(relaxLvl);
                startLevelValueSaved = true;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseBiofeedbackActivity.this.setLevel(relaxLvl);
                    heartRate.setText(Integer.toString(hrv));
                    pointsValueText.setText(Integer.toString(points));
                }
            });
        }

        @Override
        public void onGraphDataUpdated(double bioFeedbackResult, double pulse) {
            // The feedback value is truncated to long before it is plotted. The graph helper comes
            // from the current startMeasure.
            mainGraphHelper.setData((long) bioFeedbackResult, pulse);
        }

        @Override
        public void onPPGGraphDataUpdated(double bioFeedbackResult, double pulse) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onStart(final int[] steps) {
            setPlayButtonState(true);
            timeInSec = timeValue * 60;
            passedTimeInSec = 0;
            pace = new PaceHolder(steps);
            pace.setSpeed(paceValue);
            StepManager.getInstance().setListener(BaseBiofeedbackActivity.this);
            keepScreenOn(true);
            biofeedbackHint.setText(getResources().getString(R.string.biofeedback_hint_2));
            needToShowHint = true;
            if (!tutorialSwitch.isChecked()) {
                biofeedbackHint.setVisibility(View.VISIBLE);
            }
            isTextSetted = false;
        }
    };

    private void completeBiofeedback(int points, int relaxLvl, int vhrv) {
        // The result fields are filled before saving, and the save runs before the subclass
        // updates its UI and before the result fragment replaces the container.
        exerciseResult.setPoints(points);
        exerciseResult.setStressEnd(relaxLvl);
        exerciseResult.setDuration(passedTimeInSec);
        saveSettings(vhrv);
        saveBiofeedbackResult(exerciseResult);
        completeBiofeedbackAndUpdateUI(exerciseResult);
        showResultFragment();
        startTooltipManager();
    }

    private GraphHelper mainGraphHelper;
    private ResultFragment resultFragment;

    /**
     * Starts the manager that onComplete built for the tutorial switch, if the subclass wants
     * tooltips.
     */
    private void startTooltipManager() {
        if (isNeedShowTooltips()) {
            toolTipManager.start();
        }
    }

    /**
     * True only during a fresh calibration: no data acquired yet and no recent stress value
     * supplied.
     */
    private boolean isNeedToResetOnWeakSignal() {
        return !dataAcquired && !calibrationSkipped;
    }

    /**
     * Without post-acquisition tooltips the pace animation starts at once. Otherwise the previous
     * manager is stopped and replaced by one built from buildAfterAcquiredDataTooltips, which is
     * started immediately.
     */
    private void configurePostDataAcquiredTooltips() {
        if (!isNeedTooltipsConfigureAfterDataAcquired()) {
            paceView.startPaceAnimation(pace);
            return;
        }

        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        ToolTipManager.Builder builder = new ToolTipManager.Builder();
        buildAfterAcquiredDataTooltips(builder);
        toolTipManager = builder.build(new AndroidTooltipImpl(this));
        toolTipManager.setShowOverlays(tutorialSwitch.isChecked(), false);
        toolTipManager.start();
    }

    protected void showResultFragment() {
        // Skipped while the weak-signal dialog is open, so a completion that arrives during the
        // dialog shows no result fragment.
        if (isWeakDialogOpen) {
            return;
        }

        resultFragment = getResultFragment();
        // Added to the back stack, so a back press removes the result fragment before it reaches
        // onBackPressed handling.
        getFragmentManager().beginTransaction().replace(R.id.resultContainer, resultFragment).addToBackStack(null).commit();
    }

    private void setHint() {
        // Builds the hint from hint_3, a space, and hint_part1 colored over its whole length.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getResources().getString(R.string.biofeedback_hint_3)).append(" ");
        SpannableString part1 = new SpannableString(getResources().getString(R.string.biofeedback_hint_part1));
        part1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_focusbio_text_color)), 0, part1.length(), 0);
        builder.append(part1);

        biofeedbackHint.setText(builder);
    }

    private void setPlayButtonState(boolean isMeasureStarted) {
        // This is the only place measureStarted changes. It also swaps the play/stop icon and text
        // and shows the countdown only while measuring.
        measureStarted = isMeasureStarted;
        if (isMeasureStarted) {
            playIcon.setImageResource(R.drawable.stop);
            playText.setText(R.string.stop_text);
            playTime.setVisibility(View.VISIBLE);
        } else {
            playIcon.setImageResource(R.drawable.play);
            playText.setText(R.string.play_text);
            playTime.setVisibility(View.INVISIBLE);
        }
    }

    private void setState(BiofeedbackState newState) {
        // All four blocks are hidden first, so at most one is visible after the switch.
        state = newState;
        startBlock.setVisibility(View.GONE);
        progressBlock.setVisibility(View.GONE);
        resultBlock.setVisibility(View.GONE);
        resultRelaxBlock.setVisibility(View.GONE);
        switch (state) {
            case Ready:
                if (!tutorialSwitch.isChecked()) {
                    startBlock.setVisibility(View.VISIBLE);
                }
                biofeedbackHint.setText(R.string.biofeedback_hint_1);
                biofeedbackHint.setVisibility(View.GONE);
                needToShowHint = false;
                surfaceView.setVisibility(View.INVISIBLE);
                break;

            case InProgress:
                progressBlock.setVisibility(View.VISIBLE);
                break;

            case Completed:
                updateUiAndSetLevel();
                biofeedbackHint.setText(R.string.biofeedback_hint_1);
                biofeedbackHint.setVisibility(View.GONE);
                needToShowHint = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While measuring, back only asks for confirmation. It does not leave the screen even
        // after a stop, because the dialog gets no intent.
        if (measureStarted) {
            showStopDialog(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onMenuOpen() {
        super.onMenuOpen();
        // stop exercise if user have clicked on menu (side panel)
        if (measureStarted) {
            showStopDialog(null);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Reapplies the stored app language after any configuration change, such as a rotation, so
        // the system locale does not override it.
        super.onConfigurationChanged(newConfig);
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), BaseBiofeedbackActivity.this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.e("Alex onSaveInstance", "********");

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Log.e("Alex onRestore", "********");

    }

    @AfterViews
    public void init() {
        Log.e("AlexMorgan", TheApp.getApp().getPrefs().getCurrentLanguage());
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), BaseBiofeedbackActivity.this);
            // The "iw" language code switches both layouts to right-to-left and moves the percent
            // labels to the left side. Any other language uses left-to-right with the labels on
            // the right.
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                surface_lay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                stress_perc_right_text.setVisibility(View.GONE);
                stress_perc_left_text.setVisibility(View.VISIBLE);
                focus_perc_left_text.setVisibility(View.VISIBLE);
                focus_perc_right_text.setVisibility(View.GONE);

            } else {
                surface_lay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                stress_perc_right_text.setVisibility(View.VISIBLE);
                stress_perc_left_text.setVisibility(View.GONE);
                focus_perc_left_text.setVisibility(View.GONE);
                focus_perc_right_text.setVisibility(View.VISIBLE);
            }
        }

        if (actionBar != null) {
            setActionBarTitle();
            actionBar.showSignalIcon(true);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }
        stateManager = new JourneyStateManager(this);
        trackExerciseLoaded();

        tutorialSwitch.setChecked(isShowTutorial());

        measureProgressBar.setProgressBackgroundColorRes(R.color.progress_bg_color);
        measureProgressBar.setProgressColorRes(R.color.progress_color);
        measureProgressBar.setProgressStrokeWidth(R.dimen.aquiring_progress_stroke_width);
        measureProgressBar.setProgressOffset(R.dimen.aquiring_progress_offset);

        measureProgressBar.setProgress(0);

        heartRate.setText(Integer.toString(0));
        pointsValueText.setText(Integer.toString(0));

        setState(BiofeedbackState.Ready);

        // Returning true consumes every touch, so both seek bars only display levels and cannot be
        // dragged.
        focusSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        relaxSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        BiofeedbackPreferences prefs = getBiofeedbackPrefs();
        // A stored exercise time of 0 is treated as unset and replaced by 5 minutes.
        if(prefs.getExerciseTime() == 0 ){
            timeValue = 5;
        }else {
            timeValue =   prefs.getExerciseTime();
        }
        setTimeValue(timeValue);

        // With the tutorial switch on, loading the screen goes straight into playClicked, which
        // opens the tutorial overlay first.
        if (tutorialSwitch.isChecked()) {
            playClicked();
        }
    }

    private void configureTooltips() {
        // Any running manager is stopped before being replaced by a new one from the subclass's
        // tooltips. The manager is not started here.
        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        ToolTipManager.Builder builder = new ToolTipManager.Builder();
        buildTooltips(builder);
        boolean isShowTutorial = isShowTutorial();
        toolTipManager = builder.build(new AndroidTooltipImpl(this));
        toolTipManager.setShowOverlays(isShowTutorial, false);
    }

    private void initBioProcessor() {
        // Each measure gets a new result object and a new processor. The previous stress value
        // decides whether calibration is skipped and whether the start level is already known.
        int lastStressValue = getLastStressValue();
        exerciseResult = createResultObject(TheApp.getApp().getPrefs().getCurrentUserId(), lastStressValue);

        startLevelValueSaved = lastStressValue > 0;
        calibrationSkipped = lastStressValue > 0;

        int exTime = timeValue;

        BiofeedbackPreferences preferences = getBiofeedbackPrefs();
        // The startup rate defaults to 6 when there are no preferences or the stored rate is 0.
        int hearingRate = 6;

        if (preferences != null) {
            if (preferences.getStartupRate() != 0) {
                hearingRate = preferences.getStartupRate();
            }

        }

        bioProcessor = getBioImpl(callback,
                TheApp.getApp().getCurrentUser().getAge(),
                hearingRate,
                exTime, TheApp.getApp().getPrefs().isPremium(),
                lastStressValue);
    }

    private int getLastStressValue() {
        // Returns -1 when the tutorial is on, the database read fails, there is no record, or the
        // record is 3 minutes old or older. For example, a reading from 2 minutes ago is returned
        // and one from 4 minutes ago gives -1.
        if (isShowTutorial()) {
            return -1;
        }
        Stress stressValue = null;
        int result = -1;
        try {
            stressValue = TheApp.getApp().getDbHelper().getLastValue(Stress.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (stressValue != null && (new Date().getTime() - stressValue.getDate().getTime() < ACTUAL_INTERVAL)) {
            result = stressValue.getStress();
        }
        return result;
    }

    private BioProcessor getBioImpl(BioCallback callback, int age, int speed, int eTime, boolean isFullVersion, int prevStress) {
        // Creates the processor through BioInit and initializes it with the callback and session
        // parameters. It is not started here.
        BioProcessor bioProcessorresutl = new BioInit().newBioProcessor();
        bioProcessorresutl.init(callback, age, speed, eTime, isFullVersion, prevStress);

        return bioProcessorresutl;
    }

    private void setActionBarTitle() {
        actionBar.setTitle(getActionBarTitle());
    }

    @Click(R.id.playBlock)
    public void playClicked() {

        if (!checkTrial()
                && !isPremium()) {
            showTrialEndsDialog();
            return;
        }

        if (measureStarted) {
            stopMeasure();
            if (toolTipManager != null) {
                toolTipManager.stop();
            }
        } else {
            trackPlayClicked();
            if (isShowTutorial()) {
                initOverlay();
            } else {
                startMeasure();
            }
        }
    }

    private boolean checkTrial() {
        PremiumInfo info = app.getPrefs().getPremiumInfo();
        // The count type is derived from getBioType: RELAX for the relax type and FOCUS for every
        // other type. Outside a trial, or with a count of 0, this returns false.
        PremiumInfo.CountType countType = getBioType() == BioProcessor.BioType.RELAX ? PremiumInfo.CountType.RELAX : PremiumInfo.CountType.FOCUS;
        boolean trialRelaxExercisePossible = isTrial() && info.getAvailableCount(countType) != 0;
        return (trialRelaxExercisePossible);

    }

    private void initOverlay() {
        OverlayFragment.TutorialType type = getTutorialType();
        // The overlay replaces whatever is in the container. Its close is reported back through
        // onShadiaClose.
        overlayFragment = OverlayFragment_.builder().tutorialType(type).build().setCallback(this);
        getFragmentManager().beginTransaction().replace(android.support.design.R.id.container, overlayFragment).commit();
    }

    @Override
    public void onShadiaClose() {
        if (!isPaused) {
            getFragmentManager().beginTransaction().remove(overlayFragment).commit();
            if (pausedOnWeakSignal) {
                resumeMeasure();
            } else {
                startMeasure();
            }
            setTutorialShowed();
        }
    }

    private void startMeasure() {
        // Without permission it only requests it. The cameraPermissionGranted callback then runs
        // startMeasure again.
        if (!cameraPermissionGranted) {
            requestCameraPermission();
            return;
        }

        // A new graph helper is needed before the timer starts, because stopTimer calls
        // mainGraphHelper.stopTimer.
        mainGraphHelper = new GraphHelper(this, graphContent);
        dataAcquired = false;
        startLevelValueSaved = false;
        isPaused = false;
        setState(BiofeedbackState.InProgress);
        // Runs after startLevelValueSaved was reset, so initBioProcessor can set it again from a
        // recent stored stress value.
        initBioProcessor();
        configureTooltips();
        heartRate.setText(Integer.toString(0));
        pointsValueText.setText(Integer.toString(0));
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.invalidate();

        // The processor is started before the countdown, and tooltips start last, after
        // configureTooltips has replaced the manager.
        startBioProcessor();
        startTimer();
        if (toolTipManager != null) {
            toolTipManager.start();
        }
    }

    private void startBioProcessor() {
        bioProcessor.startBio(getBioType(), surfaceView.getHolder());
    }

    private void stopMeasure() {
        // Stops tooltips, any pending Completed switch and the processor. The state and play
        // button are left unchanged, so callers or callbacks must reset the UI.
        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        handler.removeCallbacks(setStateRunnable);
        aborted = true;
        bioProcessor.stopBio();
        dataAcquired = false;
    }

    private void pauseMeasure() {
        // Keeps the timer frozen and marks the pause as weak-signal so closing the overlay resumes
        // rather than restarts.
        isPaused = true;
        pausedOnWeakSignal = true;
        if (toolTipManager != null) {
            toolTipManager.pause();
        }
        bioProcessor.pauseBio();
    }

    private void resumeMeasure() {
        // Clears both pause flags so the timer counts again and a later overlay close starts a new
        // measure.
        isPaused = false;
        pausedOnWeakSignal = false;
        if (toolTipManager != null) {
            toolTipManager.resume();
        }
        bioProcessor.resumeBio();
    }

    private void saveBiofeedbackResult(Biofeedback result) {
        // The record is marked unsynced before it is written and the sync is triggered.
        result.setSynced(false);
        saveResult(result.getClazz(), result);
    }


    private void saveResult(Class aClass, BaseHistoryRecord result) {
        // A database error is only logged, and the trial count and sync still run afterwards.
        try {
            TheApp.getApp().getDbHelper().updateObject(aClass, result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        updateTrialCounts();
        SyncManager.getInstance().sync();
    }

    protected void updateTrialCounts() {
        // Uses the subclass's getCountType, while checkTrial derives its count type from
        // getBioType.
        PremiumInfo info = app.getPrefs().getPremiumInfo();
        info.increaseCount(getCountType());
        app.getPrefs().setPremiumInfo(info);
    }

    @Override
    protected void onDestroy() {
        // The timer is only stopped if one exists, which also means a graph helper was created for
        // stopTimer.
        if (timer != null) {
            stopTimer();
        }

        if (overlayFragment != null) {
            overlayFragment.stop();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops an active processor and tooltips. measureStarted stays true and
        // the timer stays scheduled but does not count while isPaused.
        isPaused = true;
        if (measureStarted && bioProcessor != null) {
            bioProcessor.stopBio();
        }
        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Morgan L BaseBio ", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), BaseBiofeedbackActivity.this);
            Log.e("AppLocale BaseBio", Locale.getDefault().getLanguage());
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                surface_lay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                stress_perc_right_text.setVisibility(View.GONE);
                stress_perc_left_text.setVisibility(View.VISIBLE);
                focus_perc_left_text.setVisibility(View.VISIBLE);
                focus_perc_right_text.setVisibility(View.GONE);

            } else {
                surface_lay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                stress_perc_right_text.setVisibility(View.VISIBLE);
                stress_perc_left_text.setVisibility(View.GONE);
                focus_perc_left_text.setVisibility(View.GONE);
                focus_perc_right_text.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * cameraPermissionGranted callback after permission granted
     */
    @Override
    protected void cameraPermissionGranted() {
        // Re-enters the full start sequence, which checks the inherited cameraPermissionGranted
        // flag again.
        startMeasure();
    }

    /**
     * common timer logic ********************************************************************************************************************
     */
    private void startTimer() {
        // The first tick runs immediately and then every 1000 ms on the Timer's own thread. The
        // flag for the over-5-minute event is reset for each new countdown.
        eventMore5MinAlreadySent = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTick();
            }
        }, 0, 1000);
    }

    private void timerTick() {
        // The counters change on the Timer thread and the views are updated through the handler.
        // For example, 300 remaining becomes 299 and shows "04:59".
        if (!isPaused) {
            passedTimeInSec++;
            timeInSec--;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    trackBioDuration();
                    setTime(timeInSec);
                }
            });
        }
    }

    private void stopTimer() {
        // Cancel, purge and null so the next startTimer creates a fresh Timer, because a cancelled
        // Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        mainGraphHelper.stopTimer();
    }

    @Click({R.id.minusBtn, R.id.plusBtn})
    public void timeValueIncDecClicked(View view) {
        // Each click moves the length by one minute, and the value is clamped to 2..15. For
        // example, plus at 15 stays 15 and minus at 2 stays 2.
        if (view.getId() == R.id.minusBtn) {
            timeValue--;
        }
        if (view.getId() == R.id.plusBtn) {
            timeValue++;
        }

        timeValue = checkPaceValue(timeValue);

        setTimeValue(timeValue);
    }

    @Click({R.id.settings_menu_item, R.id.history_menu_item})
    public void bottomMenuClicked(View view) {
        Intent intent = null;
        String event = null;
        switch (view.getId()) {
            case R.id.settings_menu_item:
                intent = getSettingsIntent();
                // for guest user we cant have access to the settings
                if (user.isGuest()) {
                    offlineCheck(intent);
                    return;
                }
                break;

            case R.id.history_menu_item:
                event = getTrackHistoryClickEvent();
                intent = getHistoryIntent();
                break;
        }

        // While measuring, history only asks to stop and opens nothing, while settings opens after
        // the stop is confirmed.
        if (measureStarted) {
            if (view.getId() == R.id.history_menu_item) {
                showStopDialog(null);
            } else {
                showStopDialog(intent);
            }
        } else {
            // When idle, settings starts directly and history goes through premiumCheck.
            if (intent != null && (view.getId() != R.id.history_menu_item)) {
                if (event != null) {
                    EventTracker.getInstance(this).track(event);
                }
                startActivity(intent);
            } else if (intent != null) {
                premiumCheck(intent);
            }
        }
    }

    @Click(R.id.tutorialItem)
    protected void onTutorialItemClick() {
        tutorialSwitch.toggle();
    }

    @CheckedChange(R.id.tutorialSwitch)
    protected void onTutorialSwitchCheckedChange(boolean isOn) {
        // The start block follows the switch only in Ready. In the other states setState decides
        // visibility.
        if (state == BiofeedbackState.Ready) {
            startBlock.setVisibility(isOn ? View.GONE : View.VISIBLE);
        }
        setShowTutorial(isOn);

        if (toolTipManager != null) {
            toolTipManager.setShowOverlays(isOn, true);
        }

        // The hint reappears on switching off only if the current phase wants it. Switching on
        // always hides it.
        if (!isOn && needToShowHint) {
            biofeedbackHint.setVisibility(View.VISIBLE);
        } else {
            biofeedbackHint.setVisibility(View.GONE);
        }
    }

    private void setTimeValue(int val) {
        // During a measure the remaining time is recomputed from the new length. For example, 6
        // minutes with 70 s passed gives 290 s, and the processor gets the new duration.
        if (bioProcessor != null && measureStarted) {
            timeInSec = val * 60 - passedTimeInSec;
            bioProcessor.setDuration(val);
        }
        paceCount.setText(getString(R.string.time_template, val));

        Log.e("TETSTTS", "getString time: " + val);
        Log.e("TETSTTS", "getString time: " + getString(R.string.time_template));

    }

    private void setTime(int timeInSeconds) {
        // Zero or negative seconds show "00:00". For example, 125 shows "02:05".
        Date date = new Date(0);
        if (timeInSeconds > 0) {
            date = new Date(timeInSeconds * 1000);  // seconds to milliseconds
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        playTime.setText(dateFormat.format(date));
    }

    private void showStopDialog(final Intent intent) {
        String message = getStopMessage();

        new MsgOkCancelDialogWithTitle_()
                .message(message)
                .title(getResources().getString(R.string.dialog_title_warning))
                .setOkButtonText(getResources().getString(R.string.yes))
                .setCancelButtonText(getResources().getString(R.string.no))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (slidingMenu != null) {
                            if (slidingMenu.isMenuShowing()) {
                                slidingMenu.toggle(true);
                            }
                        }
                    }
                })
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopMeasure();
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }).show(getFragmentManager(), stateHandler);
    }

    /**
     * Used to clamp the exercise minutes from the +/- buttons with the same limits as the guide
     * speed. For example, 16 becomes 15 and 1 becomes 2.
     */
    private int checkPaceValue(int paceValue) {
        // clamp to [2, 15]
        if (paceValue < MIN_PACE_VALUE) {
            paceValue = MIN_PACE_VALUE;
        }
        if (paceValue > MAX_PACE_VALUE) {
            paceValue = MAX_PACE_VALUE;
        }
        return paceValue;
    }
}
