/*
 * Tracks premium status with an optional expiry, plus per-exercise session allowances. Each
 * setAvailable* call stores an allowance and resets the matching remaining count to it.
 * increaseCount then lowers the remaining count, and getSpent* reports the difference. isInit
 * becomes true only after setPremium is called.
 */
package com.belveno.dev.mentallyapp.model;

import java.io.Serializable;
import java.util.Date;

public class PremiumInfo implements Serializable {
    public static enum CountType {
        STRESS, RELAX, FOCUS, BREATHING, MEDITATION;
    }

    private boolean premium = false;
    private boolean init = false;
    private long endPremiumDate = 0;
    /**
     * Remaining counts, lowered by increaseCount and kept at zero or above by its own steps.
     */
    private int relaxCount;
    private int focusCount;
    private int breathingCount;
    private int meditationCount;
    /**
     * Allowances as last set; increaseCount never changes them.
     */
    private int availableRelaxCount;
    private int availableFocusCount;
    private int availableBreathingCount;
    private int availableMeditationCount;

    public void setAvailableRelaxCount(int availableRelaxCount) {
        this.availableRelaxCount = availableRelaxCount;
        this.relaxCount = availableRelaxCount;
    }

    public void setAvailableFocusCount(int availableFocusCount) {
        this.availableFocusCount = availableFocusCount;
        this.focusCount = availableFocusCount;
    }

    public void setAvailableBreathingCount(int availableBreathingCount) {
        this.availableBreathingCount = availableBreathingCount;
        this.breathingCount = availableBreathingCount;
    }

    public void setAvailableMeditationCount(int availableMeditationCount) {
        this.availableMeditationCount = availableMeditationCount;
        this.meditationCount = availableMeditationCount;
    }

    /**
     * Allowance minus remaining: an allowance of 5 after two increaseCount calls leaves 3
     * remaining, so 2 are spent.
     */
    public int getSpentRelaxCount() {
        return availableRelaxCount - relaxCount;
    }

    public int getSpentFocusCount() {
        return availableFocusCount - focusCount;
    }

    public int getSpentBreathingCount() {
        return availableBreathingCount - breathingCount;
    }

    public int getSpentMeditationCount() {
        return availableMeditationCount - meditationCount;
    }

    public boolean isPremium() {
        Date checkDate = new Date(endPremiumDate);
        Date now = new Date();
        // An end date of 0 means no expiry; otherwise premium holds only while the current time is
        // before the stored millisecond value.
        return premium && (endPremiumDate == 0 || now.before(checkDate));

    }

    public void setPremium(boolean premium, long date) {
        this.premium = premium;
        this.endPremiumDate = date;
        this.init = true;
    }

    public long getEndPremiumDate() {
        return endPremiumDate;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * True when the premium flag is off and any allowance is nonzero; a negative allowance counts
     * too.
     */
    public boolean isTrial() {
        return !premium
                && (availableRelaxCount > 0 || availableRelaxCount < 0
                    || availableFocusCount > 0 || availableFocusCount < 0
                    || availableBreathingCount > 0 || availableBreathingCount < 0
                    || availableMeditationCount > 0 || availableMeditationCount < 0);
    }

    public int getAvailableCount(CountType relaxType) {
        switch (relaxType) {
            case RELAX: return relaxCount;
            case FOCUS: return focusCount;
            case BREATHING: return breathingCount;
            case MEDITATION: return meditationCount;
        }
        // Reached for STRESS, which has no counter here, so STRESS always reports one available; a
        // null type throws NullPointerException at the switch.
        return 1;
    }

    /**
     * Lowers the matching remaining count by one, clamped at zero; STRESS matches no case and
     * changes nothing.
     */
    public void increaseCount(CountType type) {
        switch (type) {
            case RELAX: decRelax(); break;
            case FOCUS: decFocus(); break;
            case BREATHING: decBreathing(); break;
            case MEDITATION: decMeditation(); break;
        }
    }

    private void decRelax() {
        relaxCount = relaxCount - 1 < 0 ? 0 : relaxCount - 1;
    }

    private void decFocus() {
        focusCount = focusCount - 1 < 0 ? 0 : focusCount - 1;
    }

    private void decBreathing() {
        breathingCount = breathingCount - 1 < 0 ? 0 : breathingCount - 1;
    }

    private void decMeditation() {
        meditationCount = meditationCount - 1 < 0 ? 0 : meditationCount - 1;
    }
}
