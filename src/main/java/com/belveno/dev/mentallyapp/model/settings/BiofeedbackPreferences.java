/*
 * Shared base for biofeedback exercise settings, holding the voice, sound, session time, weekly
 * time target and startup rate that subclasses fill in.
 */
package com.belveno.dev.mentallyapp.model.settings;

import android.util.Log;

public abstract class BiofeedbackPreferences extends Preferences {

    public int exerciseTimeWeekly;
    public int exerciseTime;
    public int startupRate;
    public int guidedVoice;
    public int guidedSound;

    public int getGuidedSound() {
        return guidedSound;
    }

    public int getGuidedVoice() {
        return guidedVoice;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public int getExerciseTimeWeekly() {
        return exerciseTimeWeekly;
    }

    public int getStartupRate() {
        // Logs the value at error level under this tag on every read.
        Log.e("Start Up rate", String.valueOf(startupRate));
        return startupRate;
    }
}
