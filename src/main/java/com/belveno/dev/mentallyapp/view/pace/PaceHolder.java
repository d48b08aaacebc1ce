/*
 * Turns a list of phase durations into a breathing pace: the constructor picks inhale, hold and
 * exhale times, chooses one of four graph shapes from them, and puts a short lag line before and
 * after the phases. create then maps the lines onto a width-by-height rectangle, placing corners
 * at eighths of the width, with inhale rising to the top edge and exhale falling to the bottom.
 */
package com.belveno.dev.mentallyapp.view.pace;

import android.graphics.Rect;

import com.qualavia.mentallylib.BioProcessor;

public class PaceHolder extends Pace {

    /**
     * Left offset of the first line; only PACE_TYPE1, which starts at width/8 rather than 0, sets
     * it, so other shapes keep 0.
     */
    private float baseXDelta = 0;

    /**
     * Milliseconds of flat line at each end; as lag lines they keep this length under setSpeed.
     */
    private static final long LAG_DURATION = 500;

    private int paceType;

    /**
     * Three or more values give inhale, hold and exhale; two give inhale and exhale with no hold;
     * zero or one fall back to 4000, 2000, 4000, so {5000} yields PACE_TYPE2.
     */
    public PaceHolder(int[] durations) {
        super();

        int inhale = 4000;
        int hold = 0;
        int exhale = 4000;

        if (durations.length > 2) {
            inhale = durations[0];
            hold = durations[1];
            exhale = durations[2];
        } else if (durations.length > 1) {
            inhale = durations[0];
            exhale = durations[1];
        } else {
            hold = 2000;
        }

        // Shapes with a hold have five lines and those without have four; inhale longer than
        // exhale is drawn like equal times. {4000, 0, 6000} gives PACE_TYPE4.
        if (hold > 0) {
            if (inhale == exhale) {
                paceType = PACE_TYPE2;
            } else if (inhale < exhale) {
                paceType = PACE_TYPE3;
            } else {
                paceType = PACE_TYPE2;
            }
        } else {
            if (inhale == exhale) {
                paceType = PACE_TYPE1;
            } else if (inhale < exhale) {
                paceType = PACE_TYPE4;
            } else {
                paceType = PACE_TYPE1;
            }
        }
        // Repeats the call made in the Pace constructor, which ran while paceType was still 0.
        setType();
        createPace(inhale, hold, exhale);
    }

    private void createPace(int inhale, int hold, int exhale) {
        lines.add(new Line(BioProcessor.BioPosition.HOLD, LAG_DURATION, true));
        lines.add(new Line(BioProcessor.BioPosition.INHALE, inhale));
        if (hold > 0) lines.add(new Line(BioProcessor.BioPosition.HOLD, hold));
        lines.add(new Line(BioProcessor.BioPosition.EXHALE, exhale));
        lines.add(new Line(BioProcessor.BioPosition.HOLD, LAG_DURATION, true));
    }

    @Override
    protected void setType() {
        type = paceType;
    }

    /**
     * Uses integer eighths of the width: for width 800, TYPE2 puts its corners at 100, 300, 500
     * and 700, and the last lag line ends at 800.
     */
    @Override
    public void create(int width, int height) {
        switch (paceType) {
            case PACE_TYPE1:
                viewPort = new Rect(0, 0, width, height);
                // Integer division drops the remainder: width 805 still gives 100, so the last
                // line stops at 700.
                baseXDelta = viewPort.right / 8;
                lines.get(0).setLine(viewPort.right / 8, viewPort.bottom, viewPort.right / 8 * 2, viewPort.bottom);
                lines.get(1).setLine(viewPort.right / 8 * 2, viewPort.bottom, viewPort.centerX(), viewPort.top);
                lines.get(2).setLine(viewPort.centerX(), viewPort.top, viewPort.right / 8 * 6, viewPort.bottom);
                lines.get(3).setLine(viewPort.right / 8 * 6, viewPort.bottom, viewPort.right / 8 * 7, viewPort.bottom);
                break;
            case PACE_TYPE2:
                viewPort = new Rect(0, 0, width, height);
                lines.get(0).setLine(viewPort.left, viewPort.bottom, viewPort.right / 8, viewPort.bottom);
                lines.get(1).setLine(viewPort.right / 8, viewPort.bottom, viewPort.right / 8 * 3, viewPort.top);
                lines.get(2).setLine(viewPort.right / 8 * 3, viewPort.top, viewPort.right / 8 * 5, viewPort.top);
                lines.get(3).setLine(viewPort.right / 8 * 5, viewPort.top, viewPort.right / 8 * 7, viewPort.bottom);
                lines.get(4).setLine(viewPort.right / 8 * 7, viewPort.bottom, viewPort.right, viewPort.bottom);
                break;
            // Steeper rise and longer fall: inhale spans one eighth, hold two and exhale three.
            case PACE_TYPE3:
                viewPort = new Rect(0, 0, width, height);
                lines.get(0).setLine(viewPort.left, viewPort.bottom, viewPort.right / 8, viewPort.bottom);
                lines.get(1).setLine(viewPort.right / 8, viewPort.bottom, viewPort.right / 8 * 2, viewPort.top);
                lines.get(2).setLine(viewPort.right / 8 * 2, viewPort.top, viewPort.right / 8 * 4, viewPort.top);
                lines.get(3).setLine(viewPort.right / 8 * 4, viewPort.top, viewPort.right / 8 * 7, viewPort.bottom);
                lines.get(4).setLine(viewPort.right / 8 * 7, viewPort.bottom, viewPort.right, viewPort.bottom);
                break;
            case PACE_TYPE4:
                viewPort = new Rect(0, 0, width, height);
                lines.get(0).setLine(viewPort.left, viewPort.bottom, viewPort.right / 8, viewPort.bottom);
                lines.get(1).setLine(viewPort.right / 8, viewPort.bottom, viewPort.right / 8 * 3, viewPort.top);
                lines.get(2).setLine(viewPort.right / 8 * 3, viewPort.top, viewPort.right / 8 * 7, viewPort.bottom);
                lines.get(3).setLine(viewPort.right / 8 * 7, viewPort.bottom, viewPort.right, viewPort.bottom);
                break;
        }
    }

    @Override
    public double getBaseXDelta() {
        return baseXDelta;
    }
}
