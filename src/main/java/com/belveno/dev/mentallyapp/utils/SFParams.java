/*
 * Maps a stress or focus score to Android string and color resource ids for display. All the maps
 * share band limits of up to 24, 25–50, 51–60, 61–80 and 81–100. Each method tests the bands from
 * lowest to highest and returns the first match, so each limit is an inclusive upper bound. The
 * methods differ in how they treat negative scores and scores above 100.
 */
package com.belveno.dev.mentallyapp.utils;

import com.qualavia.mentally.R;

public class SFParams {

    /**
     * Inclusive upper bounds of the five bands; they must stay ascending, or the if-chains below
     * skip bands.
     */
    public static final int VERY_RELAXED = 24;
    public static final int RELAXED = 50;
    public static final int ELEVATED = 60;
    public static final int HIGH = 80;
    public static final int VERY_HIGH = 100;

    /**
     * Example: 55 is above 50 and at most 60, so it returns the level-3 short string. A negative
     * score returns the empty-state string, and a score above 100 stays at level 5.
     */
    public static int getShortStringByStress(int val) {
        if (val < 0) return R.string.stress_state_empty;
        else if (val <= VERY_RELAXED) return R.string.stress_state_level1_short;
        else if (val <= RELAXED) return R.string.stress_state_level2_short;
        else if (val <= ELEVATED) return R.string.stress_state_level3_short;
        else if (val <= HIGH) return R.string.stress_state_level4_short;
        else if (val <= VERY_HIGH) return R.string.stress_state_level5_short;
        else return R.string.stress_state_level5_short;
    }

    /**
     * There is no negative check here: a negative score falls into the lowest band and gets
     * low1_color, and anything over 100 keeps the top color.
     */
    public static int getColorByStress(int val) {
        if (val <= VERY_RELAXED) return R.color.low1_color;
        else if (val <= RELAXED) return R.color.low2_color;
        else if (val <= ELEVATED) return R.color.med1_color;
        else if (val <= HIGH) return R.color.med2_color;
        else if (val <= VERY_HIGH) return R.color.hi_color;
        else return R.color.hi_color;
    }

    public static int getColorByFocus(int val) {
        if (val <= VERY_RELAXED) return R.color.focus_low1_color;
        else if (val <= RELAXED) return R.color.focus_low2_color;
        else if (val <= ELEVATED) return R.color.focus_med1_color;
        else if (val <= HIGH) return R.color.focus_med2_color;
        else if (val <= VERY_HIGH) return R.color.focus_hi_color;
        else return R.color.focus_hi_color;
    }

    /**
     * Unlike the short variant, a score above 100 returns the focus computing string instead of
     * the top band; negative scores share the stress empty-state string.
     */
    public static int getStringStatusByFocus(int val) {
        if (val < 0) return R.string.stress_state_empty;
        else if (val <= VERY_RELAXED) return R.string.focus_state_low_focus;
        else if (val <= RELAXED) return R.string.focus_state_medium_focus;
        else if (val <= ELEVATED) return R.string.focus_state_focused;
        else if (val <= HIGH) return R.string.focus_state_elevated_focus;
        else if (val <= VERY_HIGH) return R.string.focus_state_highly_focused;
        else return R.string.focus_state_computing;
    }

    public static int getShortStringByFocus(int val) {
        if (val < 0) return R.string.stress_state_empty;
        else if (val <= VERY_RELAXED) return R.string.focus_state_low_focus_short;
        else if (val <= RELAXED) return R.string.focus_state_medium_focus_short;
        else if (val <= ELEVATED) return R.string.focus_state_focused_short;
        else if (val <= HIGH) return R.string.focus_state_elevated_focus_short;
        else if (val <= VERY_HIGH) return R.string.focus_state_highly_focused_short;
        else return R.string.focus_state_highly_focused_short;
    }

    /**
     * A score above 100 yields stress_computing, while the short form stays at level 5.
     */
    public static int getStringStatusByStress(int val) {
        if (val < 0) return R.string.stress_state_empty;
        else if (val <= VERY_RELAXED) return R.string.stress_state_level1;
        else if (val <= RELAXED) return R.string.stress_state_level2;
        else if (val <= ELEVATED) return R.string.stress_state_level3;
        else if (val <= HIGH) return R.string.stress_state_level4;
        else if (val <= VERY_HIGH) return R.string.stress_state_level5;
        else return R.string.stress_computing;
    }

    /**
     * Uses only three bands: up to 50, 51–80 and 81–100. A score above 100 falls back to the low
     * text, as does any negative score.
     */
    public static int getStressRecommendations(int val) {
        if (val <= RELAXED) return R.string.stress_recommendation_low_text;
        else if (val <= HIGH) return R.string.stress_recommendation_normal_text;
        else if (val <= VERY_HIGH) return R.string.stress_recommendation_high_text;
        else return R.string.stress_recommendation_low_text;
    }

    /**
     * Uses the same bands and fallback as getStressRecommendations, so a button and its
     * recommendation text always come from the same band.
     */
    public static int getStressButtons(int val) {
        if (val <= RELAXED) return R.string.low_button;
        else if (val <= HIGH) return R.string.normal_button;
        else if (val <= VERY_HIGH) return R.string.high_button;
        else return R.string.low_button;
    }

    public static int getColorsByTime(int time) {
        int color = R.color.low1_color;
        return color;
    }
}
