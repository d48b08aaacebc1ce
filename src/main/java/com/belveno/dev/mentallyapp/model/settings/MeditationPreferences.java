/*
 * Meditation settings: the no-argument constructor leaves goal, sound and voice at zero, while the
 * result-based one copies the server's goal, sound id and voice id and marks the object synced.
 */
package com.belveno.dev.mentallyapp.model.settings;

import com.belveno.dev.mentallyapp.network.result.MeditationSettingsResult;

public class MeditationPreferences extends Preferences {

    public int exerciseGoal;
    public int guidedSound;
    public int guidedVoice;

    public MeditationPreferences() {
    }

    public MeditationPreferences(MeditationSettingsResult model) {
        this.guidedSound = model.getGuidedSoundId();
        this.guidedVoice = model.getGuidedVoiceId();
        this.exerciseGoal = model.getExerciseGoal();
        setSynced(true);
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
