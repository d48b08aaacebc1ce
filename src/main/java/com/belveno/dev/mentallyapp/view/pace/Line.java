/*
 * Holds one segment of a pace graph: its breathing phase, its duration, and the start and end
 * points that setLine fills in once the view size is known; until then the coordinates are 0.
 */
package com.belveno.dev.mentallyapp.view.pace;

import com.qualavia.mentallylib.BioProcessor;

public class Line {

    public BioProcessor.BioPosition lineType;
    public  long  duration;
    /**
     * Unscaled duration, kept so that setSpeed always rescales from it.
     */
    public long baseDuration;
    public boolean isLagLine;
    public float  startX;
    public float  startY;
    public float  stopX;
    public float stopY;

    public Line(BioProcessor.BioPosition lineType, long duration) {
        this.lineType = lineType;
        this.duration = duration;
        this.baseDuration = duration;
    }

    public Line(BioProcessor.BioPosition lineType, long duration, boolean isLagLine) {
        this.lineType = lineType;
        this.duration = duration;
        this.baseDuration = duration;
        this.isLagLine = isLagLine;
    }

    public void setLine(float startX, float startY, float stopX, float stopY) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }
}
