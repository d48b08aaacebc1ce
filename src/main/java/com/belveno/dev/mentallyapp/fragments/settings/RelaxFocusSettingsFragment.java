/*
 * Shows and saves the exercise-time and startup breathing-rate settings for either the relax or
 * the focus exercise, chosen by the type field. onCreate builds spinner adapters from resource
 * arrays before any view exists. Once the views are bound, initView applies the saved locale and
 * its layout direction, attaches the time and rate adapters and calls initValues to select the
 * stored values. savePrefs reads the spinner selections back into the matching preferences object
 * and hands it to Settings with a flag saying whether anything changed. Without setType, type
 * stays 0, which is SETTINGS_RELAX.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.CustomSpinnerAdapter;
import com.belveno.dev.mentallyapp.adapters.list.MinSpinnerAdapter;
import com.belveno.dev.mentallyapp.adapters.list.PerMinSpinnerAdapter;
import com.belveno.dev.mentallyapp.model.settings.BiofeedbackPreferences;
import com.belveno.dev.mentallyapp.model.settings.FocusPreferences;
import com.belveno.dev.mentallyapp.model.settings.RelaxPreferences;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_relax_focus_settings)
public class RelaxFocusSettingsFragment extends SettingsFragment {
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    @ViewById(R.id.exerciseTime)
    protected Spinner exerciseTimeSpinner;
    @ViewById(R.id.startupBreatheRate)
    protected Spinner startupBreatheRate;
    @ViewById(R.id.box1)
    protected View container;
    /**
     * Selects the preferences set being edited; with any value other than SETTINGS_RELAX or
     * SETTINGS_FOCUS nothing is selected in initValues and nothing is saved in savePrefs.
     */
    protected int type;

    private TheApp app = TheApp.getApp();
    private Settings settings = TheApp.getApp().getSettings();
    private CustomSpinnerAdapter soundAdapter;
    private CustomSpinnerAdapter voiceAdapter;
    private CustomSpinnerAdapter timeAdapter;
    private CustomSpinnerAdapter rateAdapter;
    private CustomSpinnerAdapter weeklyTimeAdapter;

    /**
     * Only the time and rate adapters are attached later in initView; the rest are built here but
     * not set on any spinner in this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] sounds = getResources().getStringArray(R.array.sound_guided_items);
        int[] values;
        values = getResources().getIntArray(R.array.sound_guided_values);
        soundAdapter = new CustomSpinnerAdapter(getActivity(), sounds, values);
        soundAdapter.setShowFirst(false);

        sounds = getResources().getStringArray(R.array.voice_guided_items);
        values = getResources().getIntArray(R.array.voice_guided_values);
        voiceAdapter = new CustomSpinnerAdapter(getActivity(), sounds, values);
        voiceAdapter.setShowFirst(false);

        values = getResources().getIntArray(R.array.exercise_time_values_focus_and_relax);
        timeAdapter = new MinSpinnerAdapter(getActivity(), values);

        values = getResources().getIntArray(R.array.weekly_extime_values);
        weeklyTimeAdapter = new MinSpinnerAdapter(getActivity(), values);

        values = getResources().getIntArray(R.array.breathe_rate_values);
        rateAdapter = new PerMinSpinnerAdapter(getActivity(), values);
    }

    @AfterViews
    protected void initView() {
        String currentLocale = LocaleHelper.getLanguage(getBaseActivity());
        // A null language leaves the layout direction unchanged; "iw" gives right-to-left and
        // every other language gives left-to-right.
        if (currentLocale != null) {
            Log.e("Locale", LocaleHelper.getLanguage(getBaseActivity()));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(getBaseActivity()), getBaseActivity());
            if (LocaleHelper.getLanguage(getBaseActivity()).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        exerciseTimeSpinner.setAdapter(timeAdapter);
        startupBreatheRate.setAdapter(rateAdapter);
        // The flag has to be set before initValues, which returns at once while it is false.
        isInit = true;
        initValues();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initValues() {
        // Callers may reach this before the views exist; it does nothing until initView has
        // attached the adapters.
        if (!this.isInit) return;
        BiofeedbackPreferences prefs = null;
        switch (type) {
            case SETTINGS_RELAX:
                prefs = settings.getRelaxPreferences();
                break;
            case SETTINGS_FOCUS:
                prefs = settings.getFocusPreferences();
                break;
        }

        if (prefs != null) {
            // Each stored value is turned into a spinner index through its adapter, so the spinner
            // shows the saved choice.
            exerciseTimeSpinner.setSelection(timeAdapter.getPositionByValue(prefs.exerciseTime));
            startupBreatheRate.setSelection(rateAdapter.getPositionByValue(prefs.startupRate));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean savePrefs() {
        // Nothing is written before initView has run, and false then reports that no change was
        // made.
        if (!this.isInit) return false;
        boolean alteredBase = false;

        BiofeedbackPreferences prefs = null;
        switch (type) {
            case SETTINGS_RELAX:
                prefs = settings.getRelaxPreferences();
                break;
            case SETTINGS_FOCUS:
                prefs = settings.getFocusPreferences();
                break;
        }

        if (prefs != null) {
            // onDestroyView in the subclass sets the spinner fields to null, so each value is
            // copied only while its spinner still exists.
            if (exerciseTimeSpinner != null) {
                // Example: if exerciseTime holds 10 and the selected item's value is 15,
                // alteredBase becomes true and 15 is stored. If both are 10, the flag is left as
                // it was.
                if (prefs.exerciseTime != timeAdapter.getValueByPosition(exerciseTimeSpinner.getSelectedItemPosition())) {
                    alteredBase = true;
                }
                prefs.exerciseTime = timeAdapter.getValueByPosition(exerciseTimeSpinner.getSelectedItemPosition());
            }

            if (startupBreatheRate != null) {
                if (prefs.startupRate != rateAdapter.getValueByPosition(startupBreatheRate.getSelectedItemPosition())) {
                    alteredBase = true;
                }
                prefs.startupRate = rateAdapter.getValueByPosition(startupBreatheRate.getSelectedItemPosition());
            }
        }

        // The same type picks the save call and the cast, so the object fetched above goes back
        // through its own method. For any other type, neither save runs.
        switch (type) {
            case SETTINGS_RELAX:
                settings.saveRelaxPrefs((RelaxPreferences) prefs, alteredBase);
                break;
            case SETTINGS_FOCUS:
                settings.saveFocusPrefs((FocusPreferences) prefs, alteredBase);
                break;
        }

        // True when at least one of the two values differed from what was stored.
        return alteredBase;
    }

    /**
     * Sets which exercise the page edits; the title getters and both initValues and savePrefs read
     * it.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getSettingsType() {
        return this.type;
    }

    @Override
    public int getSettingsTitleShort() {
        // An unknown type falls back to the relax titles, here and in getSettingsTitleFull.
        switch (this.type) {
            case SETTINGS_RELAX:
                return R.string.nav_relax;
            case SETTINGS_FOCUS:
                return R.string.nav_focus;
            default:
                return R.string.nav_relax;
        }
    }

    @Override
    public int getSettingsTitleFull() {
        switch (this.type) {
            case SETTINGS_RELAX:
                return R.string.title_actionBar_PrefRelaxBio;
            case SETTINGS_FOCUS:
                return R.string.title_actionBar_PrefFocusBio;
            default:
                return R.string.title_actionBar_PrefRelaxBio;
        }
    }
}
