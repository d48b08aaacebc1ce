/*
 * Meditation settings reply with the guided sound id, guided voice id and exercise goal, all
 * returned as the raw ints received.
 */
package com.belveno.dev.mentallyapp.network.result;

public class MeditationSettingsResult extends SimpleResult {
    protected int guidedSoundId;
    protected int guidedVoiceId;
    protected int exerciseGoal;

    public int getGuidedSoundId() {
        return guidedSoundId;
    }

    public int getGuidedVoiceId() {
        return guidedVoiceId;
    }

    public int getExerciseGoal() {
        return exerciseGoal;
    }
}
