/*
 * Base for a breathing pace: subclasses fill lines and lay them out in create, and setSpeed
 * rescales their durations.
 */
package com.belveno.dev.mentallyapp.view.pace;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class Pace {

    public static final int PACE_TYPE1 = 1;
    public static final int PACE_TYPE2 = 2;
    public static final int PACE_TYPE3 = 3;
    public static final int PACE_TYPE4 = 4;

    protected Rect viewPort;

    protected List<Line> lines = new ArrayList<>();

    protected int type;

    public abstract void create(int width,int  height);

    public abstract double getBaseXDelta();

    /**
     * Runs before subclass fields are assigned, so a subclass whose setType reads its own fields
     * must call it again.
     */
    public Pace() {
        setType();
    }

    protected abstract void setType();

    public List<Line> getLines() {
        return lines;
    }

    public Rect getViewPort() {
        return viewPort;
    }

    public int getType() {
        return type;
    }

    public Pace setSpeed(int speed){
        float koof;
        // Speed 10 keeps the base durations; speed 5 turns 4000 ms into 2000. Lag lines are
        // skipped.
        koof = speed /10f;
        for(Line line : lines){
            if(!line.isLagLine) line.duration = (long)(line.baseDuration*koof);
        }
        return this;
    }
    /**
     * Returns base durations, unaffected by setSpeed.
     */
    public int[] getGuide(){
        int[] guide = new int[lines.size()];
        for(int i = 0; i < lines.size(); i ++)
            guide[i] = (int)lines.get(i).baseDuration;
        return guide;
    }
}
