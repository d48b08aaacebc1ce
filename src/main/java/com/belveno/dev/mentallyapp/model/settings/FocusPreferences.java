/*
 * Focus exercise settings, built either empty with field defaults or from a biofeedback settings
 * result where exercise target feeds the weekly time and breathing rate feeds the startup rate,
 * then marked synced.
 */
package com.belveno.dev.mentallyapp.model.settings;

import com.belveno.dev.mentallyapp.network.result.BiofeedbackSettingsResult;

public class FocusPreferences extends BiofeedbackPreferences {

    public FocusPreferences() {          //making default preferences

    }

    public FocusPreferences(BiofeedbackSettingsResult model) {     //making preferences according to API

        this.guidedVoice = model.getGuidedVoiceId();
        this.guidedSound = model.getGuidedSoundId();
        this.exerciseTime = model.getExerciseTime();
        this.exerciseTimeWeekly = model.getExerciseTarget();
        this.startupRate = model.getBreathingRate();
        setSynced(true);
    }
}
