package com.qualavia.mentallylib.utility;

/**
 * States shared by the processors and their handlers.
 */
public class Constants {

    public enum State {
        INIT, START, PAUSE, STOP
    }

    /**
     * Breathing pace guidance: INIT calibrates, START and UPDATE send a new pace, AUTO adjusts by
     * itself, MANUAL follows the user's pace, DISABLE turns guidance off.
     */
    public enum Guide {
        /**
         * UPDATE sends a new pace after guidance has started.
         */
        INIT, START, UPDATE, AUTO, MANUAL, DISABLE
    }
}
