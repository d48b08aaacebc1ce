/*
 * Implements the interactive relaxation exercise by overriding BaseBiofeedbackActivity's hooks
 * with relax-specific preferences, tutorial flags, tooltips, result objects, analytics events and
 * navigation intents. A session result is a Relax record created with the start stress and the
 * current date. setLevel maps a level through BioInit onto the seek bar, the number text and the
 * stress status text. On completion the result block is shown, and analytics plus a local database
 * event are recorded. Tooltips are set up in two stages, an initial set and a second set after
 * data is acquired, because isNeedTooltipsConfigureAfterDataAcquired returns true.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.qualavia.mentallylib.BioProcessor;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.BioInit;
import com.belveno.dev.mentallyapp.core.BioInitInterface;
import com.belveno.dev.mentallyapp.fragments.RelaxResultFragment_;
import com.belveno.dev.mentallyapp.fragments.ResultFragment;
import com.belveno.dev.mentallyapp.fragments.tutorials.OverlayFragment;
import com.belveno.dev.mentallyapp.model.Biofeedback;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.settings.BiofeedbackPreferences;
import com.belveno.dev.mentallyapp.model.settings.RelaxPreferences;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.SFParams;
import com.belveno.dev.mentallyapp.utils.Settings;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventManager;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.Tracker;
import com.belveno.dev.mentallyapp.utils.tooltips.ToolTipManager;
import com.belveno.dev.mentallyapp.utils.tooltips.TooltipData;

import java.util.Date;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_biofeedback)
public class RelaxActivity extends BaseBiofeedbackActivity {

    @Override
    protected String getOnBioErrorMsg() {
        return getResources().getString(R.string.error_while_relax);
    }

    @Override
    protected void trackOnWeakSignal() {
        Tracker.Builder builder = new Tracker.Builder();
        // Duration is the seconds elapsed in the session when the weak-signal alert appears.
        builder.addProp("Duration", passedTimeInSec);

        EventTracker.getInstance(this).track("Weak signal alert popped up", builder);
    }


    @Override
    protected boolean isNeedShowHintAfterCalibration() {
        // The post-calibration hint is requested only when calibration was skipped.
        return calibrationSkipped;
    }

    @Override
    protected void saveSettings(int startupRate) {
        Log.e("Deeeeep", "saveSettings:" + String.valueOf(startupRate));
        Settings settings = TheApp.getApp().getSettings();
        RelaxPreferences relaxPrefs = settings.getRelaxPreferences();
        // Only startupRate changes; the other relax preferences are saved back exactly as they
        // were loaded.
        relaxPrefs.startupRate = startupRate;
        settings.saveRelaxPrefs(relaxPrefs, true);
    }

    @Override
    protected void trackExerciseLoaded() {
        Log.e("Deeeeep", "trackExerciseLoaded:");
        EventTracker.getInstance(this).track("IR - Screen opened");
    }

    @Override
    protected ResultFragment getResultFragment() {
        // The aborted flag and exerciseResult fields are set on the fragment, so a stopped session
        // shows its partial result.
        return RelaxResultFragment_.builder().aborted(aborted).build().setResult(exerciseResult);
    }

    @Override
    protected void buildAfterAcquiredDataTooltips(ToolTipManager.Builder builder) {
        Log.e("Deeeeep", "buildAfterAcquiredDataTooltips:" + builder);

        // With the tutorial switch off, the pace animation starts at once; otherwise it waits for
        // the first tooltip below to be dismissed.
        if (!tutorialSwitch.isChecked())
            paceView.startPaceAnimation(pace);

        // This stage uses a start delay of 2, while the initial stage in buildTooltips uses 0.
        builder.setStartDelay(2);
        builder.addToolTip(new TooltipData(R.id.resultRelaxBlock, getResources().getString(R.string.relax_overlay7), 10, 1, new TooltipData.TooltipCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // The check avoids restarting an animation that was already started above when the
                // tutorial was off.
                if (!paceView.isAnimationStarted())
                    paceView.startPaceAnimation(pace);
            }
        }));
        builder.addToolTip(new TooltipData(R.id.paceView, getResources().getString(R.string.relax_overlay8), 15, 20, 4113, R.dimen.tooltip_small_width));
        builder.addToolTip(new TooltipData(R.id.paceView, getResources().getString(R.string.relax_overlay9), 15, 17));
        builder.addToolTip(new TooltipData(R.id.surfaceView, getResources().getString(R.string.relax_overlay10), 10, 17));
        builder.addToolTip(new TooltipData(R.id.paceView, getResources().getString(R.string.relax_overlay11), 8, 17));
        builder.addToolTip(new TooltipData(R.id.paceCnt, getResources().getString(R.string.relax_overlay12), 8, 7));
        builder.addToolTip(new TooltipData(R.id.points, getResources().getString(R.string.relax_overlay13), 8, 0, 4113, R.dimen.tooltip_small_max_width));
    }

    @Override
    protected void completeBiofeedbackAndUpdateUI(Biofeedback biofeedback) {

        Log.e("Deeeeep", "completeBiofeedbackAndUpdateUI userid:" + biofeedback.getUserId() +
                " ** * * * * completeBiofeedbackAndUpdateUI getStressStart:" + biofeedback.getStressStart() +
                " ** * * * * completeBiofeedbackAndUpdateUI getStressEnd:" + biofeedback.getStressEnd());

        // The relax result block becomes visible once the session finishes.
        resultRelaxBlock.setVisibility(View.VISIBLE);

        Tracker.Builder builder = new Tracker.Builder();
        builder.addProp("Duration", biofeedback.getDuration());

        // Both people-property calls use the current user's email, so a current user must exist
        // when a session completes.
        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).increment("Total # of IR Complete Sessions");
        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).setPeopleProp("Interactive Relax Completed", true);

        EventTracker.getInstance(this).track("IR completed or aborted", builder);
        EventTracker.getInstance(this).track("StressCheck or IR completed", builder);
        // Records a local event with type code 1 and the session duration through the app's
        // database helper.
        EventManager.addEvent(app.getDbHelper(), 1, biofeedback.getDuration());
    }

    @Override
    protected boolean isNeedShowTooltips() {
        // Tooltips appear only when the relax tutorial is enabled and the relax tutorial has also
        // been marked as shown.
        return isShowTutorial() && stateManager.isRelaxTutorialShowed();
    }

    @Override
    protected void updateUiAndSetLevel() {
        Log.e("Deeeeep", "updateUiAndSetLevel:");
        resultRelaxBlock.setVisibility(View.VISIBLE);
        if (startLevelValueSaved) {
            // Passes the start stress as the level, so setLevel's BioInit mapping compares the
            // start value with itself.
            setLevel(exerciseResult.getStressStart());
        }
    }

    @Override
    protected void buildTooltips(ToolTipManager.Builder builder) {
        Log.e("Deeeeep", "buildTooltips:" + builder.toString());
        builder.setStartDelay(0);
        builder.addToolTip(new TooltipData(R.id.acquiringdata_circle, getResources().getString(R.string.relax_overlay1), 9, 4));
        builder.addToolTip(new TooltipData(R.id.surfaceView, getResources().getString(R.string.relax_overlay2), 8,
                6, 4110, R.dimen.tooltip_short_max_width));
        builder.addToolTip(new TooltipData(R.id.signalStrength, getResources().getString(R.string.relax_overlay3), 8, 5, 4111, R.dimen.tooltip_max_width));
        builder.addToolTip(new TooltipData(R.id.graphContent, getResources().getString(R.string.relax_overlay4), 6, 0, 4112, R.dimen.tooltip_overlay_2_max_width));
        builder.addToolTip(new TooltipData(R.id.hr, getResources().getString(R.string.relax_overlay61), Integer.MAX_VALUE, 0, 4110));
    }

    @Override
    protected Biofeedback createResultObject(String currentUserId, int startStress) {
        Log.e("Deeeeep", "createResultObject currentUserId:" + currentUserId + "  ***** startStress:" + startStress);
        // The record is stamped with the current time and holds only the starting stress at this
        // point.
        Relax result = new Relax(currentUserId);
        result.setDate(new Date());
        result.setStressStart(startStress);
        return result;
    }

    @Override
    protected boolean isShowTutorial() {
        return stateManager.isShowRelaxTutorial();
    }

    @Override
    protected BiofeedbackPreferences getBiofeedbackPrefs() {
        return TheApp.getApp().getSettings().getRelaxPreferences();
    }


    @Override
    protected void trackPlayClicked() {
        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).increment("Total # of Relax Start");
        // The "<5 Minutes" property is set once on the first start; trackBioDuration sets its "5
        // Minutes or More" counterpart once the session passes 295 seconds.
        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).setPeoplePropOnce("Interactive Relax Duration <5 Minutes", true);

        EventTracker.getInstance(this).track("IR - Start Tapped");
        EventTracker.getInstance(this).track("Stress Check or IR-Start Tapped");
    }

    @Override
    protected OverlayFragment.TutorialType getTutorialType() {
        return OverlayFragment.TutorialType.RELAX;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever a language is stored, it is applied again on every resume so the screen keeps
        // that locale.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e(" SampleActivity LocaleR", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
        }
    }

    @Override
    protected void setTutorialShowed() {
        stateManager.setRelaxTutorialShowed();
    }

    @NonNull
    @Override
    protected BioProcessor.BioType getBioType() {
        return BioProcessor.BioType.RELAX;
    }

    @Override
    protected PremiumInfo.CountType getCountType() {
        return PremiumInfo.CountType.RELAX;
    }

    @Override
    protected void trackBioDuration() {
        // The 5-minute event fires once passedTimeInSec exceeds 295, a few seconds before the full
        // 300, and once per session.
        if (passedTimeInSec > 295 && !eventMore5MinAlreadySent) {
            // The flag is set before tracking, so later ticks within the same session skip this
            // block.
            eventMore5MinAlreadySent = true;
            EventTracker instance = EventTracker.getInstance(this);
            instance.afTrack("Completed 5 minutes of relaxation");
            instance.adWordsTrack(EventTracker.AdWordsEvent.FIVE_MIN_RELAX);
            PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).setPeoplePropOnce("Interactive Relax Duration 5 Minutes or More", true);
        }
    }

    @Override
    protected Intent getHistoryIntent() {
        // The history screen opens filtered to relax sessions.
        return HistoryActivity_.intent(this).type(HistoryActivity.History.Relax).get();
    }

    @Override
    protected Intent getSettingsIntent() {
        return AllPreferencesActivity_.intent(this).settingsType(0).get();
    }

    @Override
    protected void setShowTutorial(boolean isShow) {
        stateManager.setShowRelaxTutorial(isShow);
    }

    @Override
    protected void setLevel(int originalLevel) {
        Log.e("Deeeeep", "setLevel originalLevel:" + originalLevel);
        BioInitInterface bioInit = new BioInit();
        // BioInit derives the displayed value from the new level and the session's start stress;
        // that value then drives the seek bar position, the number text, the status text and the
        // colour.
        int newValue = bioInit.getIntValue(originalLevel, exerciseResult.getStressStart());

        // getValueForDisplay scales the value to the seek bar's own maximum, so the bar stays
        // correct if its max changes.
        relaxSeekBar.setProgress(bioInit.getValueForDisplay(newValue, relaxSeekBar.getMax()));
        relaxLvlText.setText(Integer.toString(newValue));
        relaxLvlText.setTextColor(getResources().getColor(SFParams.getColorByStress(newValue)));
        relaxtStateText.setText(SFParams.getStringStatusByStress(newValue));
        relaxtStateText.setTextColor(getResources().getColor(SFParams.getColorByStress(newValue)));
    }

    @Override
    protected String getStopMessage() {
        return getResources().getString(R.string.relax_stop_warning);
    }

    @Override
    protected boolean isNeedTooltipsConfigureAfterDataAcquired() {
        // Returning true turns on the second tooltip stage built in
        // buildAfterAcquiredDataTooltips.
        return true;
    }

    @Override
    protected void setSelected() {
        // Marks relax as the app's current screen.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_RELAX);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.interactive_relax;
    }

    @Override
    protected String getTrackHistoryClickEvent() {
        return "IR - History tapped";
    }
}
