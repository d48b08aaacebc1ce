/*
 * Holds the biofeedback exercise settings: sound and voice ids, time, target and breathing rate as
 * ints, with autosave exposed as a boolean.
 */
package com.belveno.dev.mentallyapp.network.result;

public class BiofeedbackSettingsResult extends SimpleResult {
    protected int autosaveSession;
    protected int guidedSoundId;
    protected int guidedVoiceId;
    protected int exerciseTime;
    protected int exerciseTarget;
    protected int breathingRate;

    public boolean getAutosaveSession() {
        // Any nonzero value, including a negative one, means autosave is on, and only 0 turns it
        // off, unlike the == 1 checks in AccountPremiumResult.
        return autosaveSession != 0;
    }

    public int getGuidedSoundId() {
        return guidedSoundId;
    }

    public int getGuidedVoiceId() {
        return guidedVoiceId;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public int getExerciseTarget() {
        return exerciseTarget;
    }

    public int getBreathingRate() {
        return breathingRate;
    }
}
