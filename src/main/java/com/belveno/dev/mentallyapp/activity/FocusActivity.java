/*
 * Adapts the shared biofeedback screen to focus sessions by filling in the hooks of
 * BaseBiofeedbackActivity: focus preferences, the FOCUS bio type and count type, a Focus result
 * record, the focus tutorial flags, tooltips and the history and settings intents. The base class
 * runs the session and calls back into these methods. setLevel turns a level into the seek bar
 * position, number, color and status text, while completeBiofeedbackAndUpdateUI and
 * updateUiAndSetLevel only make the result block visible. onResume and onConfigurationChanged
 * reapply the language saved through LocaleHelper.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.qualavia.mentallylib.BioProcessor;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.fragments.FocusResultFragment_;
import com.belveno.dev.mentallyapp.fragments.ResultFragment;
import com.belveno.dev.mentallyapp.fragments.tutorials.OverlayFragment;
import com.belveno.dev.mentallyapp.model.Biofeedback;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.settings.BiofeedbackPreferences;
import com.belveno.dev.mentallyapp.model.settings.FocusPreferences;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.SFParams;
import com.belveno.dev.mentallyapp.utils.Settings;
import com.belveno.dev.mentallyapp.utils.tooltips.ToolTipManager;
import com.belveno.dev.mentallyapp.utils.tooltips.TooltipData;

import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.EActivity;

/**
 * This layout is shared with the base biofeedback screen; FocusActivity_ inflates it and binds the
 * views that this class reads, such as resultBlock and focusSeekBar.
 */
@EActivity(R.layout.activity_biofeedback)
public class FocusActivity extends BaseBiofeedbackActivity {

    @Override protected String getOnBioErrorMsg() {
        return getResources().getString(R.string.error_while_focus);
    }

    protected BiofeedbackPreferences getBiofeedbackPrefs() {
        return TheApp.getApp().getSettings().getFocusPreferences();
    }

    @Override protected void onResume() {
        super.onResume();
        // A language is applied only when LocaleHelper returns one; on null the current locale is
        // left as it is.
        if(LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Jordan L Focus",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), FocusActivity.this);
        }
    }


    @Override public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the onResume locale step after every configuration change, once the base class
        // has handled the change.
        super.onConfigurationChanged(newConfig);
        if(LocaleHelper.getLanguage(this)!=null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), FocusActivity.this);
        }
        Log.e("AppLocale Focus Con",Locale.getDefault().getLanguage());

    }
    protected void saveSettings(int startupRate) {
        // Read-modify-write: loads the current focus preferences, replaces only startupRate and
        // saves the whole object back, so the other focus settings keep their values.
        Settings settings = TheApp.getApp().getSettings();
        FocusPreferences focusPrefs = settings.getFocusPreferences();
        focusPrefs.startupRate = startupRate;
        settings.saveFocusPrefs(focusPrefs, true);
    }

    @NonNull protected BioProcessor.BioType getBioType() {
        return BioProcessor.BioType.FOCUS;
    }

    @Override protected PremiumInfo.CountType getCountType() {
        return PremiumInfo.CountType.FOCUS;
    }

    @Override protected void completeBiofeedbackAndUpdateUI(Biofeedback bio) {
        // The Biofeedback argument is not read here; the shown level comes from setLevel, and this
        // call only reveals the block that holds it.
        resultBlock.setVisibility(View.VISIBLE);
    }

    @Override protected boolean isNeedShowHintAfterCalibration() {
        return false;
    }

    @Override protected boolean isNeedShowTooltips() {
        // Tooltips need both conditions: the show-tutorial flag is on, and setTutorialShowed has
        // already marked the focus tutorial as shown.
        return isShowTutorial() && stateManager.isFocusTutorialShowed();
    }

    @Override protected ResultFragment getResultFragment() {
        // Builds the result fragment with the base class's aborted flag and then attaches
        // exerciseResult through setResult on the built fragment.
        return FocusResultFragment_.builder().aborted(aborted).build().setResult(exerciseResult);
    }

    @Override protected void trackOnWeakSignal() {
    }

    @Override protected void updateUiAndSetLevel() {
        resultBlock.setVisibility(View.VISIBLE);

    }

    @Override protected void buildTooltips(ToolTipManager.Builder builder) {
        findViewById(R.id.paceView).getWidth();
        // Tooltips are added with no start delay in this order: the data-acquisition circle, the
        // pace view, then the result block. The circle reuses the relax overlay text.
        builder.setStartDelay(0)
            .addToolTip(new TooltipData(R.id.acquiringdata_circle, getResources().getString(R.string.relax_overlay1), 15, 40))
            .addToolTip(new TooltipData(R.id.paceView, getResources().getString(R.string.focus_overlay1), 8, 21))
            .addToolTip(new TooltipData(R.id.resultBlock, getResources().getString(R.string.focus_overlay2), 8, 0));
    }

    @Override protected Biofeedback createResultObject(String instanceId, int stressStart) {
        // Stamps the record with the current time and the stress value the session started with;
        // instanceId goes straight to the Focus constructor.
        Focus result = new Focus(instanceId);
        result.setDate(new Date());
        result.setStressStart(stressStart);
        return result;
    }

    @Override protected boolean isShowTutorial() {
        return stateManager.isShowFocusTutorial();
    }

    @Override protected void trackBioDuration() {
    }

    @Override protected void setShowTutorial(boolean show) {
        // Persists through stateManager, so isShowTutorial reads the same flag back on later
        // checks.
        stateManager.setShowFocusTutorial(show);
    }

    @Override protected void setLevel(int level) {
        // One level drives every indicator. For level 70 the seek bar moves to 70, the label reads
        // "70", and SFParams picks both the color and the status text for 70. The number and the
        // status share that same color.
        focusSeekBar.setProgress(level);
        focusLvlText.setText(Integer.toString(level));
        focusLvlText.setTextColor(getResources().getColor(SFParams.getColorByFocus(level)));

        focusStateText.setText(SFParams.getStringStatusByFocus(level));
        focusStateText.setTextColor(getResources().getColor(SFParams.getColorByFocus(level)));
    }

    @Override protected String getStopMessage() {
        return getResources().getString(R.string.focus_stop_warning);
    }

    @Override protected Intent getHistoryIntent() {
        // History opens with its type set to Focus.
        return HistoryActivity_.intent(this).type(HistoryActivity.History.Focus).get();
    }

    @Override protected Intent getSettingsIntent() {
        return AllPreferencesActivity_.intent(this).settingsType(1).get();
    }

    @Override protected void setSelected() {
        // Records this screen as the current one in the app-wide TheApp object.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_FOCUS);
    }

    @Override protected void setTutorialShowed() {
        stateManager.setFocusTutorialShowed();
    }

    @Override protected void trackPlayClicked() {
    }

    @Override protected int getActionBarTitle() {
        return R.string.title_actionbar_FocusBiofeedback;
    }

    @Override
    protected OverlayFragment.TutorialType getTutorialType() {
        return OverlayFragment.TutorialType.FOCUS;
    }

}
