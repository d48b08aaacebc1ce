/*
 * Stores onboarding and tutorial flags in a private SharedPreferences file. Five flags are read
 * once in the constructor, default to true, and are served from fields afterwards. Their setters
 * update both the field and the stored value, and apply writes in the background. The three
 * "showed" flags are not cached: they are read from prefs on each call, default to false, and can
 * only be set to true. Because of the cache, a write through one instance, or through reset, is
 * not seen by an instance that already exists until a new manager is built.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class JourneyStateManager {

    private static final String KEY_NICELY_DONE_COMPLETED = "key_nicely_done_completed";
    private static final String KEY_WELL_DONE_COMPLETED = "key_well_done_completed";
    private static final String KEY_STRESS_CHECK_TUTORIAL = "key_stress_check_tutorial";
    private static final String KEY_STRESS_CHECK_TUTORIAL_SHOWED = "KEY_STRESS_CHECK_TUTORIAL_SHOWED";
    private static final String KEY_RELAX_TUTORIAL = "key_relax_tutorial";
    private static final String KEY_RELAX_TUTORIAL_SHOWED = "KEY_RELAX_TUTORIAL_SHOWED";
    private static final String KEY_FOCUS_TUTORIAL = "key_focus_tutorial";
    private static final String KEY_FOCUS_TUTORIAL_SHOWED = "KEY_FOCUS_TUTORIAL_SHOWED";
    private static final String PREFS_NAME = "journey_state_prefs";


    private boolean nicelyDoneCompleted;
    private boolean wellDoneCompleted;
    private boolean showStressCheckTutorial;
    private boolean showRelaxTutorial;
    private boolean showFocusTutorial;
    private Context context;
    private SharedPreferences sharedPreferences;

    public JourneyStateManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With a default of true, a fresh install reports both steps as completed until reset has
        // stored false and a new manager has been created.
        nicelyDoneCompleted = sharedPreferences.getBoolean(KEY_NICELY_DONE_COMPLETED, true);
        wellDoneCompleted = sharedPreferences.getBoolean(KEY_WELL_DONE_COMPLETED, true);
        showStressCheckTutorial = sharedPreferences.getBoolean(KEY_STRESS_CHECK_TUTORIAL, true);
        showRelaxTutorial = sharedPreferences.getBoolean(KEY_RELAX_TUTORIAL, true);
        showFocusTutorial = sharedPreferences.getBoolean(KEY_FOCUS_TUTORIAL, true);
    }

    public boolean isNicelyDoneCompleted() {
        return nicelyDoneCompleted;
    }

    public boolean isWellDoneCompleted() {
        return wellDoneCompleted;
    }

    public boolean isShowStressCheckTutorial() {
        return showStressCheckTutorial;
    }

    public boolean isShowRelaxTutorial() {
        return showRelaxTutorial;
    }

    public boolean isShowFocusTutorial() {
        return showFocusTutorial;
    }

    public void completeNicelyDone() {
        nicelyDoneCompleted = true;
        sharedPreferences.edit().putBoolean(KEY_NICELY_DONE_COMPLETED, true).apply();
    }

    public void completeWellDone() {
        wellDoneCompleted = true;
        sharedPreferences.edit().putBoolean(KEY_WELL_DONE_COMPLETED, true).apply();
    }

    public void setShowStressCheckTutorial(boolean showStressCheckTutorial) {
        this.showStressCheckTutorial = showStressCheckTutorial;
        sharedPreferences.edit().putBoolean(KEY_STRESS_CHECK_TUTORIAL, showStressCheckTutorial).apply();
    }

    public void setShowRelaxTutorial(boolean showRelaxTutorial) {
        this.showRelaxTutorial = showRelaxTutorial;
        sharedPreferences.edit().putBoolean(KEY_RELAX_TUTORIAL, showRelaxTutorial).apply();
    }

    public void setShowFocusTutorial(boolean showFocusTutorial) {
        this.showFocusTutorial = showFocusTutorial;
        sharedPreferences.edit().putBoolean(KEY_FOCUS_TUTORIAL, showFocusTutorial).apply();
    }


    public boolean isStressCheckTutorialShowed() {
        // Read from prefs on every call, so a write from any instance is visible here at once.
        return sharedPreferences.getBoolean(KEY_STRESS_CHECK_TUTORIAL_SHOWED,false);
    }

    public boolean isRelaxTutorialShowed() {
        return sharedPreferences.getBoolean(KEY_RELAX_TUTORIAL_SHOWED,false);
    }

    public boolean isFocusTutorialShowed() {
        return sharedPreferences.getBoolean(KEY_FOCUS_TUTORIAL_SHOWED,false);
    }

    public void setStressCheckTutorialShowed() {
        sharedPreferences.edit().putBoolean(KEY_STRESS_CHECK_TUTORIAL_SHOWED,true).apply();
    }

    public void setRelaxTutorialShowed() {
        sharedPreferences.edit().putBoolean(KEY_RELAX_TUTORIAL_SHOWED,true).apply();
    }

    public void setFocusTutorialShowed() {
        sharedPreferences.edit().putBoolean(KEY_FOCUS_TUTORIAL_SHOWED,true).apply();
    }

    public void reset() {
        // Writes false for the two completion keys only, without touching the cached fields or the
        // tutorial flags.
        sharedPreferences.edit().putBoolean(KEY_NICELY_DONE_COMPLETED, false)
                .putBoolean(KEY_WELL_DONE_COMPLETED, false)
                .apply();
    }

}
