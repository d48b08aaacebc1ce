/*
 * Breathing settings: guided sound and voice ids, an exercise goal and a beginner-intro flag.
 */
package com.belveno.dev.mentallyapp.network.result;

public class BreatheSettingsResult extends SimpleResult {
    protected int guidedSoundId;
    protected int guidedVoiceId;
    protected int exerciseGoal;
    protected int beginnerIntro;

    public int getGuidedSoundId() {
        return guidedSoundId;
    }

    public int getGuidedVoiceId() {
        return guidedVoiceId;
    }

    public int getExerciseGoal() {
        return exerciseGoal;
    }

    public boolean getBeginnerIntro() {
        // Any nonzero value means the intro is on, so 1 and -1 both give true and 0 gives false.
        return beginnerIntro != 0;
    }
}
