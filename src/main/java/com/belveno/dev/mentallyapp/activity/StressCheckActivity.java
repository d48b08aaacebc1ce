/*
 * Runs a camera-based stress measurement screen. A play tap, or closing the tutorial overlay,
 * leads to startMeasure, which checks camera permission, builds a graph helper and a new
 * StressProcessorImpl, and starts it on the preview surface; the processor gets the user's age and
 * the last stored Stress reading. The processor reports back through the StressCallback field:
 * progress updates the countdown and ring, PPG samples feed the graph, a weak signal or an error
 * stops the run, and completion stores the result, shows the result block, saves it to the
 * database and syncs. The shared flags stressCheckStarted, stopped, isPaused and isResultSuccess
 * decide which block is visible and how back, menu and save actions behave. When launched with
 * isStartForResult, saving or cancelling returns the value under STRESS_RESULT and finishes the
 * screen.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.qualavia.mentallylib.StressProcessor;
import com.qualavia.mentallylib.callbacks.StressCallback;
import com.qualavia.mentallylib.imp.StressProcessorImpl;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.StressSaveDialog;
import com.belveno.dev.mentallyapp.dialogs.StressSaveDialog_;
import com.belveno.dev.mentallyapp.fragments.tutorials.OverlayFragment;
import com.belveno.dev.mentallyapp.fragments.tutorials.OverlayFragment_;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.utils.GraphHelper;
import com.belveno.dev.mentallyapp.utils.JourneyStateManager;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.SFParams;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventManager;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.belveno.dev.mentallyapp.utils.tooltips.AndroidTooltipImpl;
import com.belveno.dev.mentallyapp.utils.tooltips.ToolTipManager;
import com.belveno.dev.mentallyapp.utils.tooltips.TooltipData;
import com.belveno.dev.mentallyapp.view.CircleProgressBar;
import com.belveno.dev.mentallyapp.view.RoundProgressBarView;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_stress_check)
public class StressCheckActivity extends CheckCameraPermissionActivity implements StressSaveDialog.OnDialogResult, OverlayFragment.Callback {
    /**
     * Milliseconds the second starting hint stays visible after a run starts before hideStressHint
     * clears it.
     */
    private static final long HINT_ON_SCREEN = 12000;
    @ViewById(R.id.mainRelativeLay)
    View mainRelativeLay;
    /**
     * Run length in seconds that setStressProgress uses to turn remaining seconds into a
     * percentage; with 140, 70 remaining seconds gives 50.
     */
    public static final int TOTAL_TIME = 140;
    private static final SimpleDateFormat REMAINING_TIME_FORMATTER = new SimpleDateFormat("mm:ss");

    static {
        // Without UTC, a device zone with a half-hour offset such as +05:30 would add 30 to the
        // minutes field of every formatted value.
        REMAINING_TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Key under which setActivityResult stores stress.getStress() in the result intent.
     */
    public static final String STRESS_RESULT = "stress_result";
    /**
     * When true, saving a result or cancelling the save dialog hands the value back to the caller
     * and finishes the activity.
     */
    @Extra
    protected boolean isStartForResult;
    @ViewById(R.id.graphContent)
    protected FrameLayout graphContent;
    @ViewById(R.id.surfaceStress)
    protected SurfaceView surfaceStress;
    @ViewById
    protected ViewGroup stressCheckBlock;
    @ViewById
    protected ViewGroup stressCheckResultBlock;
    @ViewById(R.id.stressCheckHint)
    protected TextView stressCheckHint;
    @ViewById(io.intercom.android.R.id.progressBar)
    protected RoundProgressBarView progressBarView;
    @ViewById(R.id.pBarValueText)
    protected TextView pBarValueText;
    @ViewById(R.id.pBarValueStatusText)
    protected TextView pBarValueStatusText;
    @ViewById(R.id.stresscheck_text_result)
    protected TextView stressCheckTextResult;
    @ViewById(R.id.btn_take_me_there)
    protected TextView buttonTakeMeThere;
    @ViewById(R.id.processingHolder)
    protected ViewGroup processingHolder;
    @ViewById(R.id.processingValueText)
    protected TextView processingValueText;
    @ViewById(R.id.stressProgress)
    protected CircleProgressBar progressBar;
    @ViewById(R.id.playText)
    protected TextView playText;
    @ViewById(R.id.playIcon)
    protected ImageView playIcon;
    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;
    @ViewById(R.id.tutorialSwitch)
    protected SwitchCompat tutorialSwitch;
    @ViewById(R.id.stressSkin)
    protected ImageView stressSkin;
    @ViewById(R.id.save_menu_item)
    protected View saveButton;
    /**
     * Both onProgress callbacks post through this handler, so their view updates run on the thread
     * that created the activity.
     */
    private final Handler handler = new Handler();
    /**
     * Built anew in each startMeasure, so onPPGGraphDataUpdated and onComplete depend on
     * startMeasure having run first.
     */
    private GraphHelper aqGraphHelper;
    /**
     * Replaced by a fresh instance in every initStressProcessor call.
     */
    private StressProcessor stressProcessor;
    /**
     * True from the processor's onStart until setStartState, stopMeasure, onPause or onDestroy
     * clears it; it blocks a second start and makes back, menu and history actions ask for
     * confirmation.
     */
    private boolean stressCheckStarted = false;
    /**
     * True while a completed run's result block is shown; onBackPressed then returns to the start
     * block instead of leaving.
     */
    private boolean isResultSuccess = false;
    /**
     * Record for the current run, created in initStressProcessor, filled and saved in stopMeasure,
     * and updated with a comment in onSave.
     */
    private Stress stress;
    /**
     * Set in onPause and cleared in onResume; onShadiaClose ignores the tutorial closing while it
     * is set, so no measurement starts while the screen is paused.
     */
    private boolean isPaused = false;
    /**
     * Stays true until the weak-signal dialog's OK is tapped, so repeated weak-signal reports
     * neither stop the processor again nor open more dialogs.
     */
    private boolean isWeakDialogOpened = false;
    /**
     * Set by stopStress, onPause and onDestroy and cleared by startStressCheck; onError skips its
     * message and reset while it is set, and saveStressResults does nothing while it is set.
     */
    private boolean stopped;
    /**
     * Assigned in init and read by callbacks and click handlers, so all of them rely on init
     * having run.
     */
    private JourneyStateManager stateManager;
    private ToolTipManager toolTipManager;
    @ViewById(R.id.stress_pulse_img)
    ImageView stress_pulse_img;
    /**
     * Set by showTutorial; onShadiaClose removes it and onDestroy stops it.
     */
    private OverlayFragment overlayFragment;

    /**
     * Only onFinish matters here: when the 12-second countdown ends, the hint text is cleared. The
     * one-second ticks do nothing.
     */
    private CountDownTimer hideStressHint = new CountDownTimer(HINT_ON_SCREEN, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            stressCheckHint.setText("");
        }
    };

    /**
     * Cancelling before start restarts the full countdown, so a finish left over from an earlier
     * run cannot clear the new hint early.
     */
    private void startCountDownTimer() {
        stressCheckHint.setText(R.string.stress_starting_text2);
        hideStressHint.cancel();
        hideStressHint.start();
    }

    private StressCallback callback = new StressCallback() {
        @Override
        public void onStart() {
            // The flag is set before setViewersVisibility because that method derives the icon and
            // the processing holder from it.
            stressCheckStarted = true;
            setViewersVisibility();
            keepScreenOn(true);
            startCountDownTimer();
        }

        @Override
        public void onReady() {

        }

        @Override
        public void onWeakSignal() {
            // Only the first report stops the run and opens the dialog; later ones are ignored
            // until the dialog is dismissed.
            if (!isWeakDialogOpened) {
                stopStress();
                showWeakDialog();
            }
        }

        @Override
        public void onError(int errNum, String errStr) {
            // If the run was already stopped, the error message and reset are skipped, but the
            // tooltips are stopped in either case.
            if (!stopped) {
                showMsg(getResources().getString(R.string.error_while_stress));
                setStartState();
                stopStress();
            }
            if (toolTipManager != null) {
                toolTipManager.stop();
            }
        }

        @Override
        public void onProgress(final int progress) {
            // setStressProgress treats this value as the remaining seconds of the run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setStressProgress(progress);
                }
            });
        }

        @Override
        public void onProgress(final int value, final int signalQuality) {

            // Only signalQuality is shown, on the action bar's signal indicator.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (actionBar != null) {
                        actionBar.setSignalStrength(signalQuality);
                    }
                }
            });
        }

        @Override
        public void onPPGGraphDataUpdated(double time, final double ppgValue) {
            // The time is truncated to a whole long before being passed to the graph.
            aqGraphHelper.setData((long) time, ppgValue);
        }

        @Override
        public void onComplete(int stressResult) {
            // The date is stamped before stopMeasure saves the record, so both the database row
            // and the save dialog carry the completion time.
            stress.setDate(new Date());
            stopMeasure(stressResult);
            // A single tooltip about turning the tutorial off is shown only when the tutorial is
            // enabled, the run was not stopped, and onShadiaClose has already marked the tutorial
            // as shown. It replaces any running tooltip manager.
            if (stateManager.isShowStressCheckTutorial()) {
                if (!stopped && stateManager.isStressCheckTutorialShowed()) {
                    if (toolTipManager != null) {
                        toolTipManager.stop();
                    }
                    ToolTipManager.Builder builder = new ToolTipManager.Builder();
                    builder.setStartDelay(0);
                    builder.addToolTip(new TooltipData(R.id.tutorialSwitch,
                            getResources().getString(R.string.overlay_tutorial_off),
                            8, 0, 4110));
                    toolTipManager = builder.build(new AndroidTooltipImpl(StressCheckActivity.this));
                    toolTipManager.setShowOverlays(tutorialSwitch.isChecked(), false);
                    toolTipManager.start();
                }
            }
            // The graph timer is stopped only after the result has been shown and saved.
            aqGraphHelper.stopTimer();
        }

        @Override
        public void onFinish() {
            setStartState();
        }
    };

    /**
     * stopped is set before the processor is asked to stop, so a later onError skips its message
     * and saveStressResults returns without writing.
     */
    private void stopStress() {
        stopped = true;
        stressProcessor.stopStress();
    }

    /**
     * Runs after view injection. It applies the stored language: the code "iw" switches the layout
     * to right-to-left and turns the pulse image 180 degrees. It then sets up the action bar,
     * tutorial switch, progress ring and start block, and shows the tutorial overlay right away
     * when it is enabled.
     */
    @AfterViews
    public void init() {

        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), StressCheckActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                stress_pulse_img.setRotation(180);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                stress_pulse_img.setRotation(0);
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
        // The field must be assigned before tutorialSwitch.setChecked, since
        // onTutorialSwitchCheckedChange reads it if that change reaches it.
        stateManager = new JourneyStateManager(this);
        tutorialSwitch.setChecked(stateManager.isShowStressCheckTutorial());

        progressBar.setProgressBackgroundColorRes(R.color.progress_bg_color);
        progressBar.setProgressColorRes(R.color.progress_color);
        progressBar.setProgressStrokeWidth(R.dimen.progress_stroke_width);
        progressBar.setProgressOffset(R.dimen.progress_offset);
        initStartBlock();
        // A SurfaceView skips its own drawing by default; clearing the flag lets it draw, which
        // the invalidate in setStartState relies on.
        surfaceStress.setWillNotDraw(false);
        EventTracker.getInstance(this).track("Stress Check - Screen opened");

        JourneyStateManager stateManager = new JourneyStateManager(StressCheckActivity.this);

        if (stateManager.isShowStressCheckTutorial()) {
            showTutorial();
        }
    }

    /**
     * Replaces whatever is in the container with the overlay; its close callback, onShadiaClose,
     * is what starts the measurement.
     */
    private void showTutorial() {
        overlayFragment = OverlayFragment_.builder().tutorialType(OverlayFragment.TutorialType.STRESS).build();
        overlayFragment.setCallback(this);
        getFragmentManager().beginTransaction().replace(android.support.design.R.id.container, overlayFragment).commit();
    }

    /**
     * Stops any previous tooltip manager and builds the five-step tooltip sequence for the running
     * screen. Overlays are shown only when the tutorial is enabled; startMeasure starts the
     * sequence.
     */
    private void configureTooltips() {
        JourneyStateManager stateManager = new JourneyStateManager(StressCheckActivity.this);

        boolean showStressCheckTutorial = stateManager.isShowStressCheckTutorial();
        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        toolTipManager = new ToolTipManager.Builder()
                .setStartDelay(2)
                .addToolTip(new TooltipData(surfaceStress.getId(), getResources().getString(R.string.overlay1),
                        10, 18, 4110))
                .addToolTip(new TooltipData(R.id.processingValueText,
                        getResources().getString(R.string.overlay2),
                        10, 11, 4113))
                .addToolTip(new TooltipData(R.id.signalStrength,
                        getResources().getString(R.string.overlay3),
                        11, 23,
                        4111, R.dimen.tooltip_max_width))
                .addToolTip(new TooltipData(R.id.graphContent, getResources().getString(R.string.overlay4),
                        10, 15, 4110, R.dimen.tooltip_short_max_width))
                .addToolTip(new TooltipData(R.id.tooltipAnchor,
                        getResources().getString(R.string.overlay5),
                        10, 0, 4113))
                .build(new AndroidTooltipImpl(this))
                .setShowOverlays(showStressCheckTutorial, false);

    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_STRESS);
    }

    private void setActionBarTitle() {
        actionBar.setTitle(R.string.title_actionbar_StressCheck);
    }

    @Click(R.id.playIcon)
    public void playClicked() {
        startStressCheck();
    }

    /**
     * Ignored while a run is active. Otherwise it clears stopped, records analytics, and either
     * opens the tutorial, with measurement starting when it closes, or measures at once.
     */
    private void startStressCheck() {
        if (!stressCheckStarted) {
            stopped = false;
            PropertyHelper.getInstance(StressCheckActivity.this, app.getCurrentUser().getEmail()).increment("Total # of Stress Check Start");
            EventTracker.getInstance(this).track("Stress Check - Start tapped");
            EventTracker.getInstance(this).track("Stress Check or IR-Start Tapped");
            if (stateManager.isShowStressCheckTutorial()) {
                showTutorial();
            } else {
                startMeasure();
            }
        }
    }

    /**
     * While paused, the close is ignored. Otherwise the overlay is removed and the tutorial is
     * marked as shown, which onComplete checks before its tooltip, and then measuring starts.
     */
    @Override
    public void onShadiaClose() {
        if (!isPaused) {
            getFragmentManager().beginTransaction().remove(overlayFragment).commit();
            stateManager.setStressCheckTutorialShowed();
            startMeasure();
        }
    }

    @Override
    protected void onDestroy() {
        // A running measurement is stopped with stopped set, so nothing is saved after the
        // activity goes away.
        if (overlayFragment != null) {
            overlayFragment.stop();
        }
        if (stressProcessor != null) {
            if (stressCheckStarted) {
                stopped = true;
                stressProcessor.stopStress();

                stressCheckStarted = false;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing stops a running measurement the same way stopStress does and stops the tooltips;
        // the user has to start again after returning.
        isPaused = true;
        if (stressProcessor != null) {
            if (stressCheckStarted) {
                stopped = true;
                stressProcessor.stopStress();

                stressCheckStarted = false;
            }
        }
        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        isPaused = false;

        // Re-applies the stored language and layout direction the same way init does.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), StressCheckActivity.this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                stress_pulse_img.setRotation(180);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                stress_pulse_img.setRotation(0);
            }
        }
    }

    /**
     * Called once camera permission is granted; it resumes the startMeasure that returned early to
     * request it.
     */
    @Override
    protected void cameraPermissionGranted() {
        startMeasure();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every visible state here comes from stressCheckStarted, so callers set the flag before
     * calling.
     */
    private void setViewersVisibility() {
        playIcon.setImageResource(stressCheckStarted
                ? R.drawable.stress_bg_play
                : R.drawable.stress_bg_start);
        playText.setVisibility(stressCheckStarted ? View.GONE : View.VISIBLE);
        processingHolder.setVisibility(stressCheckStarted ? View.VISIBLE : View.GONE);

        if (!stressCheckStarted) {
            playIcon.clearAnimation();
        }
    }

    private void startMeasure() {
        // Without permission, measuring stops here; cameraPermissionGranted calls startMeasure
        // again after the user allows the camera.
        if (!cameraPermissionGranted) {
            requestCameraPermission();
            return;
        }
        aqGraphHelper = new GraphHelper(this, graphContent, 4, 3000);

        // The processor and its record must exist before startStress is called, because callbacks
        // may reach them.
        initStressProcessor();

        stressProcessor.startStress(surfaceStress.getHolder());

        configureTooltips();
        if (toolTipManager != null) {
            toolTipManager.start();
        }
    }

    /**
     * Stops the tooltips, switches to the result block, writes the value into the record, saves
     * it, and records completion analytics.
     */
    private void stopMeasure(int stressValue) {
        if (toolTipManager != null) {
            toolTipManager.stop();
        }
        setViewersVisibility();

        stressCheckStarted = false;
        stressCheckBlock.setVisibility(View.GONE);
        stressCheckResultBlock.setVisibility(View.VISIBLE);

        saveButton.setVisibility(View.VISIBLE);
        setStressResult(stressValue);
        isResultSuccess = true;

        stress.setStress(stressValue);

        progressBar.setProgress(0);
        keepScreenOn(false);

        stress.setSynced(false);

        // saveStressResults returns early when stopped is set, so a run that was stopped is not
        // saved here.
        saveStressResults();

        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).increment("Total # of Stress Check Complete Sessions");
        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).setPeopleProp("Stress Check Result", true);
        EventTracker.getInstance(this).track("Stress Check - Complete session");
        EventTracker.getInstance(this).track("StressCheck or IR completed");

        EventManager.addEvent(app.getDbHelper(), 0, 0);
    }

    @Click(R.id.btn_take_me_there)
    protected void buttonTakeMeThereClicked() {
        new JourneyStateManager(this).completeWellDone();
        Intent intent = RelaxActivity_.intent(this).get();
        openIfExerciseTrialAvailable(intent, PremiumInfo.CountType.RELAX);
    }

    /**
     * Each run gets a new processor, initialised with the callback, the user's age and the last
     * stored reading, and a new Stress record for the current user id.
     */
    private void initStressProcessor() {
        stressProcessor = new StressProcessorImpl();
        stressProcessor.init(callback, TheApp.getApp().getCurrentUser().getAge(), getLastStressValue());
        stress = new Stress(TheApp.getApp().getPrefs().getCurrentUserId());
    }

    /**
     * Returns {seconds since epoch, stress value} of the newest stored record, or {-1, -1} when
     * there is none or the query fails. For example, a date of 90,500 ms gives 90 through integer
     * division.
     */
    private double[] getLastStressValue() {
        double[] lastValues = {-1, -1};
        try {
            Stress lastRecord = TheApp.getApp().getDbHelper().getLastValue(Stress.class);
            if (lastRecord != null) {
                lastValues[0] = (int) (lastRecord.getDate().getTime() / 1000L);
                lastValues[1] = lastRecord.getStress();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lastValues;
    }

    @Override
    public void onSave(String comment) {
        // The stored changed, synced and server id values are loaded first, so the update keeps
        // what earlier saves and syncs wrote.
        stress = refreshStressObjectFromDb(stress);
        stress.setComment(comment);
        stress.setChanged(true);
        saveStressResults();
        initStartBlock();
    }

    @Override
    public void onDelete() {
    }

    /**
     * Returns to the start block; when started for result, it also hands back the last value and
     * finishes.
     */
    @Override
    public void onCancel() {
        setViewersVisibility();
        initStartBlock();
        progressBar.setProgress(0);
        isResultSuccess = false;
        if (isStartForResult)
            setActivityResult();
    }

    /**
     * Does nothing for a stopped run. Otherwise it refreshes the views, sets the caller's result
     * if needed, writes the record and starts a sync. finish() inside setActivityResult does not
     * interrupt this method, so the write and the sync still happen.
     */
    private void saveStressResults() {
        if (stopped) {
            return;
        }
        setViewersVisibility();
        if (isStartForResult)
            setActivityResult();
        try {
            TheApp.getApp().getDbHelper().updateObject(Stress.class, stress);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        SyncManager.getInstance().sync();
    }

    /**
     * Copies the changed flag, synced flag and server id from the stored row into the given
     * object. On a query failure or a missing row, the object is returned unchanged. In the only
     * call, the lookup id comes from the same object.
     */
    private Stress refreshStressObjectFromDb(Stress modelToUpdate) {
        Stress stressFromDb;

        try {
            stressFromDb = TheApp.getApp().getDbHelper().getById(Stress.class, stress.getId());
        } catch (SQLException e) {
            e.printStackTrace();
            return modelToUpdate;
        }

        if (stressFromDb != null) {
            modelToUpdate.setChanged(stressFromDb.isChanged());
            modelToUpdate.setSynced(stressFromDb.isSynced());
            modelToUpdate.setServerId(stressFromDb.getServerId());
        }
        return modelToUpdate;
    }

    /**
     * Shows the start block with its first hint and hides the result block and save button.
     */
    private void initStartBlock() {
        isResultSuccess = false;
        stressCheckBlock.setVisibility(View.VISIBLE);
        stressCheckResultBlock.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        stressCheckHint.setText(R.string.stress_starting_text);
    }

    /**
     * Returns the current record's value to the caller and closes the screen.
     */
    private void setActivityResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(STRESS_RESULT, stress.getStress());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void showWeakDialog() {

        // The locale is applied before the dialog strings are read, so the dialog uses the chosen
        // language.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Dialog Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), StressCheckActivity.this);

        }
        isWeakDialogOpened = true;
        new MsgDialogWithTitle_().message(getResources().getString(R.string.weakSeignalText))
                .title(getResources().getString(R.string.weaksignal_tile)).setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWeakDialogOpened = false;
                setStartState();
                if (toolTipManager != null) {
                    toolTipManager.stop();
                }
            }
        }).show(getFragmentManager(), stateHandler);
    }

    /**
     * Resets every flag and view to the pre-run state. The hint timer is cancelled so it cannot
     * later clear the restored start hint.
     */
    private void setStartState() {
        isResultSuccess = false;
        stressCheckStarted = false;
        setViewersVisibility();
        stressCheckBlock.setVisibility(View.VISIBLE);
        stressCheckResultBlock.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        progressBar.setProgress(0);
        surfaceStress.invalidate();
        stressCheckHint.setText(R.string.stress_starting_text);
        if (hideStressHint != null) {
            hideStressHint.cancel();
        }
    }

    /**
     * Opening the menu during a run asks whether to stop; choosing No closes the menu again.
     */
    @Override
    protected void onMenuOpen() {
        super.onMenuOpen();
        if (stressCheckStarted) {
            showStopDialog(null);
        }
    }

    /**
     * During a run, back asks for confirmation; with a result on screen, it returns to the start
     * block; otherwise it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (stressCheckStarted) {
            showStopDialog(null);
        } else if (isResultSuccess) {
            initStartBlock();
        } else {
            super.onBackPressed();
        }
    }

    @Click({R.id.save_menu_item, R.id.history_menu_item})
    public void bottomMenuClicked(View view) {
        Intent intent = null;
        // Save opens the save dialog and leaves the intent null, while history builds an intent
        // for the stress history screen.
        switch (view.getId()) {
            case R.id.save_menu_item:
                setViewersVisibility();
                showSaveDialog();
                break;
            case R.id.history_menu_item:
                EventTracker.getInstance(this).track("Stress Check-History tapped");
                HistoryActivity.History type = HistoryActivity.History.Stress;
                intent = HistoryActivity_.intent(this).type(type).get();
                break;
        }
        // During a run, the stop dialog decides: after Yes, the history intent is started, or
        // nothing when the intent is null. Otherwise only history navigates right away.
        if (stressCheckStarted) {
            showStopDialog(intent);
        } else if (view.getId() != R.id.save_menu_item && intent != null) {
            startActivity(intent);
        }
    }

    @Click(2131297063)
    protected void onTutorialItemClick() {
        tutorialSwitch.toggle();
    }

    @CheckedChange(R.id.tutorialSwitch)
    protected void onTutorialSwitchCheckedChange(boolean isChecked) {
        // The choice is stored for later runs and applied to the overlays of the current tooltip
        // manager.
        stateManager.setShowStressCheckTutorial(isChecked);
        if (toolTipManager != null) {
            toolTipManager.setShowOverlays(isChecked, true);
        }
    }

    /**
     * Show stop stress dialog. If startActivityIntent is set then start this activity after confirmation.
     *
     * @param startActivityIntent
     */
    private void showStopDialog(final Intent startActivityIntent) {
        // Yes stops the run through stopStress, so nothing is saved, resets the screen, then opens
        // the given intent. No only closes the sliding menu if it is open.
        String dialogMessage = getResources().getString(R.string.stress_stop_warning);
        new MsgOkCancelDialogWithTitle_().message(dialogMessage).title(getResources().getString(R.string.dialog_title_warning))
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
                stopStress();
                setStartState();
                if (startActivityIntent != null) {
                    startActivity(startActivityIntent);
                }
            }
        }).show(getFragmentManager(), stateHandler);
    }


    /**
     * The dialog shows the current record's date and value; the user's choice comes back through
     * onSave, onDelete or onCancel because this activity is the listener.
     */
    private void showSaveDialog() {
        StressSaveDialog dialog = new StressSaveDialog_();
        dialog.setDateTime(stress.getDate()).setStressLevel(stress.getStress())
                .setListener(this).show(getFragmentManager(), "dialog");
    }

    /**
     * Shows the value on the ring, as a percentage and as a colored status. Until the well-done
     * step is completed, a fixed message and button text are used. After that, the recommendation
     * text is shown with the status word colored, but the text view is updated only when the value
     * is non-negative and the status word is found in the text.
     */
    private void setStressResult(int stressValue) {
        progressBarView.setProgress(stressValue);
        pBarValueText.setText(String.format("%d%%", stressValue));

        pBarValueStatusText.setText(SFParams.getStringStatusByStress(stressValue));
        pBarValueStatusText.setTextColor(getResources().getColor(SFParams.getColorByStress(stressValue)));

        String statusStr = getString(SFParams.getStringStatusByStress(stressValue));
        String resultStr = getString(SFParams.getStressRecommendations(stressValue), statusStr);

        String btnTxt = getString(SFParams.getStressButtons(stressValue));

        if (!new JourneyStateManager(this).isWellDoneCompleted()) {
            resultStr = getString(R.string.well_done_text);
            btnTxt = getString(R.string.well_done_button);
            stressCheckTextResult.setText(resultStr);
        } else {
            SpannableString ss2 = new SpannableString(resultStr);

            // Highlight the status word inside the recommendation text
            int startIndexOfLink = resultStr.indexOf(statusStr);
            int endIndexOfLink = startIndexOfLink + statusStr.length();
            Log.e("Result Shadia", String.valueOf(stressValue));
            if (stressValue >= 0 && startIndexOfLink >= 0) {
                ss2.setSpan(new ForegroundColorSpan(getResources().getColor(SFParams.getColorByStress(stressValue))), startIndexOfLink, endIndexOfLink, 0);

                stressCheckTextResult.setText(ss2);
            }
        }

        buttonTakeMeThere.setText(btnTxt);
    }

    private void setStressProgress(int seconds) {
        // Turns remaining seconds into "mm:ss"; 75 seconds becomes 75000 ms, which formats as
        // "01:15". The formatter uses UTC, so the device's time zone offset does not shift it.
        String text = REMAINING_TIME_FORMATTER.format(seconds * 1000L);
        processingValueText.setText(text);
        // Integer arithmetic turns remaining seconds into elapsed percent: with 35 of 140 seconds
        // left, 100 - 3500/140 = 100 - 25 = 75.
        int progress = 100 - seconds * 100 / TOTAL_TIME;
        progressBar.setProgress(progress);
    }
}
