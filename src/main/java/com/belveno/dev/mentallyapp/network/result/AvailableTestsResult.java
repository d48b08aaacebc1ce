/*
 * Reports as plain booleans which exercises and checks are available to the account, and inherits
 * the response code and success test from SimpleResult.
 */
package com.belveno.dev.mentallyapp.network.result;

public class AvailableTestsResult extends SimpleResult {
    /**
     * Each flag defaults to false when the reply never assigns it, so an unset feature reads as
     * unavailable.
     */
    private boolean stressCheckAvailable;
    private boolean relaxAvailable;
    private boolean focusAvailable;
    private boolean breathingAvailable;
    private boolean meditationAvailable;
    private boolean canAvailable;

    public boolean isStressCheckAvailable() {
        return stressCheckAvailable;
    }

    public boolean isRelaxAvailable() {
        return relaxAvailable;
    }

    public boolean isFocusAvailable() {
        return focusAvailable;
    }

    public boolean isBreathingAvailable() {
        return breathingAvailable;
    }

    public boolean isMeditationAvailable() {
        return meditationAvailable;
    }

    public boolean isCanAvailable() {
        return canAvailable;
    }
}
