/*
 * Tracks progress along a pace's lines as a single shared instance: setPace rewinds to the first
 * line, and each call to updateCurrentValuesByX checks whether the moving position has passed the
 * current line's end, then advances and notifies a listener of the new phase or of the end of a
 * pass. X1, Y1, X2 and Y2 hold the current line's endpoints for drawing.
 */
package com.belveno.dev.mentallyapp.view.pace;

import com.qualavia.mentallylib.BioProcessor;

public class StepManager {

    public interface OnStepChange {
        void onTypeChanged(BioProcessor.BioPosition type);

        void onStepsEnds();
    }

    private static StepManager instance;

    private Pace pace;
    private long startTime;

    public Pace getPace() {
        return pace;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Created lazily, with no locking.
     */
    public static StepManager getInstance() {
        if (instance == null) {
            instance = new StepManager();
        }
        return instance;
    }

    private int currStep = 0;

    private double X1;
    private double X2;
    private double Y1;
    private double Y2;

    private OnStepChange listener;

    private BioProcessor.BioPosition currentLineType;

    private StepManager() {
    }

    /**
     * Copies coordinates from the first line, so the pace's create must already have run;
     * otherwise they are 0.
     */
    public void setPace(Pace pace) {
        currStep = 0;
        this.pace = pace;
        if (pace != null) {
            if (pace.getLines().size() > 0) {
                Line line = pace.getLines().get(0);
                X1 = line.startX;
                X2 = line.stopX;
                Y1 = line.startY;
                Y2 = line.stopY;
            }
        }
    }

    public long getCurrDuration() {
        return pace.getLines().get(currStep).duration;
    }

    public double getCurrDistance() {
        return pace.getLines().get(currStep).stopX - pace.getLines().get(currStep).startX;
    }

    public void setListener(OnStepChange listener) {
        this.listener = listener;
    }

    public BioProcessor.BioPosition getCurrentPosition() {
        if (pace != null)
            return pace.getLines().get(currStep).lineType;
        return null;
    }

    /**
     * x is progress along the current line, because getXDelta equals that line's startX for lines
     * laid end to end. Returns true with no pace, an out-of-range step or a wrapped pass, and
     * false otherwise. For width 800, TYPE2, inhale runs from 100 to 300: delta is 100, so x 201
     * gives 301 > 300 and advances.
     */
    public boolean updateCurrentValuesByX(double x) {
        if (pace == null) {
            return true;
        }

        if (currStep >= pace.lines.size()) {
            currStep = 0;
            return true;
        }
        // Advances one line per call, even if x lies past several.
        if (x + getXDelta() > X2) {
            currStep++;
            // At the end, wraps to the first line and reports onStepsEnds without onTypeChanged.
            if (currStep >= pace.lines.size()) {
                currStep = 0;
                currentLineType = pace.lines.get(currStep).lineType;
                Line first = pace.lines.get(currStep);
                X1 = first.startX;
                X2 = first.stopX;
                Y1 = first.startY;
                Y2 = first.stopY;
                if (listener != null) {
                    listener.onStepsEnds();
                }
                return true;
            }
            startTime = System.currentTimeMillis();

            Line line = pace.lines.get(currStep);
            if (listener != null) {
                // currentLineType is updated here only while a listener is set.
                currentLineType = line.lineType;
                listener.onTypeChanged(line.lineType);
            }
            X1 = line.startX;
            X2 = line.stopX;
            Y1 = line.startY;
            Y2 = line.stopY;
        }
        return false;
    }

    public double getXDelta() {
        double delta = 0;
        for (int i = 0; i < currStep; i++) {
            delta += pace.getLines().get(i).stopX - pace.getLines().get(i).startX;

        }
        return delta + pace.getBaseXDelta();
    }

    public double getX1() {
        return X1;
    }

    public double getX2() {
        return X2;
    }

    public double getY1() {
        return Y1;
    }

    public double getY2() {
        return Y2;
    }

    public BioProcessor.BioPosition getCurrentLineType() {
        return currentLineType;
    }
}
