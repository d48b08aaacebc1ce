/*
 * Sequences queued tooltips on a one-second java.util.Timer. After start, each tick first counts
 * down startDelay and then works only on the head of the queue: show it, count its duration down,
 * hide it, wait out its gap, then remove it so the next entry becomes the head. When the queue is
 * empty the manager stops itself, and a stopped manager cannot be started again because the timer
 * is discarded. pause and resume freeze the countdown and hide or redisplay the current tooltip,
 * with display going through the TooltipInterface given to the Builder.
 */
package com.belveno.dev.mentallyapp.utils.tooltips;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ToolTipManager {
    private TooltipInterface tooltipInterface;
    /**
     * Counted down once per tick while above 1, so the default 5 means the first tooltip shows on
     * the fifth tick, about four seconds after start, since the first tick runs at once.
     */
    private int startDelay = 5;
    private boolean paused;
    private boolean showOverlays = true;

    private List<TooltipData> tooltipQueue = new ArrayList<>();
    private TooltipData currentToolTip;
    /**
     * Set to null by stop; after that start does nothing and isStarted reports false.
     */
    private Timer timer = new Timer();

    private ToolTipManager() {
    }

    public void start() {
        if (timer != null) {
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   timerTick();
                               }
                           },
                    0, 1000);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        hideCurrentTip();
    }

    public void pause() {
        paused = true;
        hideCurrentTip();
    }

    public void resume() {
        paused = false;
        showCurrentTip();
    }

    /**
     * Runs on the Timer's background thread, so onShow and onDismiss also fire there. Trace for
     * duration 10 and gap 0: one tick shows it, nine ticks bring duration to 1, the next drops it
     * to 0 and hides it, and the next removes it. A tooltip built with duration 1 or less is never
     * shown, only waited on and removed.
     */
    private void timerTick() {
        if (paused) {
            return;
        }

        if (startDelay > 1) {
            --startDelay;
        } else if (tooltipQueue.size() > 0) {
            TooltipData tooltip = tooltipQueue.get(0);

            if (tooltip.isShowed()) {
                if (tooltip.getDuration() > 1) {
                    tooltip.decDuration();
                } else {
                    tooltip.decDuration();
                    permanentHideToolTip(tooltip);
                }
            } else {
                if (tooltip.getDuration() > 1) {
                    showToolTipFirstTime(tooltip);
                } else if (tooltip.getNextTooltip() > 1) {
                    tooltip.decNextDuration();
                } else {
                    removeTooltip(tooltip);
                }
            }
        } else {
            stop();
        }
    }

    private void showToolTipFirstTime(TooltipData tooltip) {
        currentToolTip = tooltip;
        currentToolTip.setIsShowed(true);

        // With overlays off the tooltip is still marked shown so its duration keeps counting, but
        // nothing is displayed and onShow is not called.
        if (!showOverlays) return;

        if (tooltipInterface != null) {
            tooltipInterface.show(tooltip.getMessagestr(), tooltip.getViewId(), tooltip.getDuration(), tooltip.getGravity(), tooltip.getMaxWidthId());
        }

        if (tooltip.getCallback() != null) {
            tooltip.getCallback().onShow();
        }
    }

    /**
     * currentToolTip still points here afterwards; showCurrentTip skips it because isShowed is now
     * false.
     */
    private void permanentHideToolTip(TooltipData tooltip) {
        tooltip.setIsShowed(false);

        if (tooltipInterface != null) {
            tooltipInterface.hide();
        }

        if (tooltip.getCallback() != null) {
            tooltip.getCallback().onDismiss();
        }
    }


    private void hideCurrentTip() {
        if (tooltipInterface != null) {
            tooltipInterface.hide();
        }
    }

    private void showCurrentTip() {
        if (!showOverlays) return;

        if (tooltipInterface != null && currentToolTip != null) {
            // Redisplays with the remaining duration, so the view's own close timeout matches what
            // is left of the countdown.
            if (currentToolTip.isShowed() && currentToolTip.getDuration() > 0) {
                tooltipInterface.show(currentToolTip.getMessagestr(), currentToolTip.getViewId(), currentToolTip.getDuration(), currentToolTip.getGravity(), currentToolTip.getMaxWidthId());
            }
        }
    }

    private boolean isStarted() {
        return timer != null;
    }

    public ToolTipManager setShowOverlays(boolean showOverlays, boolean refresh) {
        this.showOverlays = showOverlays;
        if (refresh) {
            refreshOverLays();
        }
        return this;
    }

    private void refreshOverLays() {
        if (!showOverlays) {
            hideCurrentTip();
        } else {
            if (!isStarted()) {
                return;
            }

            showCurrentTip();
        }
    }

    private void removeTooltip(TooltipData tooltip) {
        if (tooltipInterface != null) {
            tooltipInterface.hide();
        }

        synchronized (this) {
            tooltipQueue.remove(tooltip);
        }
    }

    public static class Builder {
        private ToolTipManager manager = new ToolTipManager();

        public Builder addToolTip(TooltipData tooltip) {
            manager.tooltipQueue.add(tooltip);

            return this;
        }

        public Builder setStartDelay(int startDelay) {
            manager.startDelay = startDelay;

            return this;
        }

        /**
         * start must still be called on the returned manager; no tick runs until then.
         */
        public ToolTipManager build(TooltipInterface tooltipInterface) {
            manager.tooltipInterface = tooltipInterface;

            return manager;
        }
    }
}
