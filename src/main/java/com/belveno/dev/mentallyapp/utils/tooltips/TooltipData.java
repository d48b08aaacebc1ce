/*
 * Describes one queued tooltip and carries its countdown state for ToolTipManager. duration is the
 * number of one-second ticks it stays visible, and nextTooltip is the ticks waited after hiding
 * before the next entry. Both are decremented in place, so an instance is used up after one pass
 * through a manager. Every shorter constructor fills in defaults and delegates to one of the two
 * full constructors, which differ only in storing the text as a string resource id or as a String.
 */
package com.belveno.dev.mentallyapp.utils.tooltips;

import android.support.annotation.StringRes;

public class TooltipData {

    /**
     * Ten ticks, which ToolTipManager runs at one per second.
     */
    public static final int DEFAULT_DURATION = 10;
    /**
     * Because the manager checks for values greater than one, a gap of 0 or 1 removes the tooltip
     * on the tick after it hides.
     */
    public static final int MIN_TO_NEXT_DURATION = 0;

    private int viewId;
    @StringRes
    private int message;
    private String messagestr;
    private int duration;
    private int nextTooltip;
    private boolean isShowed;
    private TooltipCallback callback;
    private int maxWidthId;
    private int gravity = Gravity.BOTTOM;

    public interface TooltipCallback {
        void onShow();

        void onDismiss();
    }

    /**
     * Values accepted by AndroidTooltipImpl.getGravity; any other int is shown centered.
     */
    public interface Gravity {
        int TOP = 4110;
        int BOTTOM = 4111;
        int LEFT = 4112;
        int RIGHT = 4113;
    }

    /**
     * A maxWidthId of -1 keeps AndroidTooltipImpl's default width.
     */
    public TooltipData(int viewId, @StringRes int message) {
        this(viewId, message, DEFAULT_DURATION,
                MIN_TO_NEXT_DURATION, Gravity.BOTTOM, -1, null);
    }

    public TooltipData(int viewId, @StringRes int message, int nextTooltip) {
        this(viewId, message, DEFAULT_DURATION,
                nextTooltip, Gravity.BOTTOM, -1, null);
    }

    public TooltipData(int viewId, @StringRes int message, int duration, int nextTooltip) {
        this(viewId, message, duration,
                nextTooltip, Gravity.BOTTOM, -1, null);
    }

    public TooltipData(int viewId, @StringRes int message, int duration, int nextTooltip, int gravity) {
        this(viewId, message, duration,
                nextTooltip, gravity, -1, null);
    }

    public TooltipData(int viewId, @StringRes int message, int duration, int nextTooltip, int gravity, int maxWidthId) {
        this(viewId, message, duration,
                nextTooltip, gravity, maxWidthId, null);
    }

    public TooltipData(int viewId, @StringRes int message, int duration, int nextTooltip, TooltipCallback callback) {
        this(viewId, message, duration,
                nextTooltip, Gravity.BOTTOM, -1, callback);
    }

    public TooltipData(int viewId, String message, int duration, int nextTooltip) {
        this(viewId, message, duration,
                nextTooltip, Gravity.BOTTOM, -1, null);
    }
    public TooltipData(int viewId, String message, int duration, int nextTooltip, int gravity) {
        this(viewId, message, duration,
                nextTooltip, gravity, -1, null);
    }

    public TooltipData(int viewId, String message, int duration, int nextTooltip, int gravity, int maxWidthId) {
        this(viewId, message, duration,
                nextTooltip, gravity, maxWidthId, null);
    }

    public TooltipData(int viewId, String message, int duration, int nextTooltip, TooltipCallback callback) {
        this(viewId, message, duration,
                nextTooltip, Gravity.BOTTOM, -1, callback);
    }
    /**
     * Negative gaps are clamped to 0; message is never assigned here, so getMessage returns 0 for
     * these instances.
     */
    public TooltipData(int viewId, String message, int duration, int nextTooltip, int gravity, int maxWidthId, TooltipCallback callback) {
        this.viewId = viewId;
        this.messagestr = message;
        this.duration = duration;
        this.nextTooltip = nextTooltip < 0 ? 0 : nextTooltip;
        this.gravity = gravity;
        this.callback = callback;
        this.maxWidthId = maxWidthId;
    }
    /**
     * Only message is stored here; messagestr stays null.
     */
    public TooltipData(int viewId, @StringRes int message, int duration, int nextTooltip, int gravity, int maxWidthId, TooltipCallback callback) {
        this.viewId = viewId;
        this.message = message;
        this.duration = duration;
        this.nextTooltip = nextTooltip < 0 ? 0 : nextTooltip;
        this.gravity = gravity;
        this.callback = callback;
        this.maxWidthId = maxWidthId;
    }

    @StringRes
    public int getMessage() {
        return message;
    }

    public String getMessagestr() {
        return messagestr;
    }

    public int getDuration() {
        return duration;
    }

    public int getNextTooltip() {
        return nextTooltip;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setIsShowed( boolean isShowed ) {
        this.isShowed = isShowed;
    }

    /**
     * ToolTipManager calls this each tick while the tooltip is shown and once more as it hides,
     * leaving duration at 0.
     */
    public void decDuration() {
        --duration;
    }

    /**
     * Counts down the gap after hiding; the manager stops calling it once the value is 1 or less.
     */
    public void decNextDuration() {
        --nextTooltip;
    }

    public TooltipCallback getCallback() {
        return callback;
    }

    public int getMaxWidthId() {
        return maxWidthId;
    }

    public int getGravity() {
        return gravity;
    }
}
