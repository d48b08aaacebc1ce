/*
 * Breathing exercise settings, either left at field defaults by the no-argument constructor or
 * copied from a server settings result, which also marks them synced.
 */
package com.belveno.dev.mentallyapp.model.settings;

import com.belveno.dev.mentallyapp.network.result.BreatheSettingsResult;

public class BreathePreferences extends Preferences {

    public boolean beginnerIntro;
    public int exerciseGoal;
    public int guidedSound;
    public int guidedVoice;

    public BreathePreferences() {
    }

    public BreathePreferences(BreatheSettingsResult model) {
        this.guidedSound = model.getGuidedSoundId();
        this.guidedVoice = model.getGuidedVoiceId();
        this.exerciseGoal = model.getExerciseGoal();
        this.beginnerIntro = model.getBeginnerIntro();
        setSynced(true);
    }

    /**
     * Exposes the flag as an integer, 1 when true and 0 when false, so the default false gives 0.
     */
    public int isBeginnerIntro() {
        return beginnerIntro ? 1 : 0;
    }

    public int getGuidedSound() {
        return guidedSound;
    }

    public int getGuidedVoice() {
        return guidedVoice;
    }

    public int getExerciseGoal() {
        return exerciseGoal;
    }
}
