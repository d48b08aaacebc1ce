/*
 * Holds a server reply about the account's premium state. Integer flags become booleans, a seconds
 * timestamp becomes a Date, and the remaining count for each exercise is passed through unchanged.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.Date;

public class AccountPremiumResult extends SimpleResult {
    private int premiumAccess;
    private int subscriptionEnd;
    private int trialAccess;
    private int availableRelaxCount;
    private int availableFocusCount;
    private int availableBreathingCount;
    private int availableMeditationCount;
    public boolean isPremiumAccess() {
        // Only exactly 1 counts as true, so 0, 2 and negative values all read as false.
        return premiumAccess == 1;
    }
    public Date getSubscriptionEnd() {
        // subscriptionEnd is in seconds. Multiplying by 1000L widens to long before the product,
        // so a value such as 2,000,000,000 does not overflow int on its way to milliseconds.
        return new Date(subscriptionEnd * 1000L);
    }

    public boolean isTrialAccess() {
        return trialAccess == 1;
    }

    public int getAvailableRelaxCount() {
        return availableRelaxCount;
    }

    public int getAvailableFocusCount() {
        return availableFocusCount;
    }

    public int getAvailableBreathingCount() {
        return availableBreathingCount;
    }

    public int getAvailableMeditationCount() {
        return availableMeditationCount;
    }
}
