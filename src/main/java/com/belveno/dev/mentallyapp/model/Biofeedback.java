/*
 * Holds the columns shared by both biofeedback session kinds. ORMLite also maps superclass fields,
 * so each concrete subclass table gets these columns next to its own.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Fields shared by the relax and focus session records; duration is in seconds.
 */
public abstract class Biofeedback extends BaseHistoryRecord {
    @DatabaseField
    private Date date;
    @DatabaseField
    private int points;
    @DatabaseField
    private int stressStart;
    @DatabaseField
    private int stressEnd;
    @DatabaseField
    private int duration;

    /**
     * There is no no-argument constructor here, so each subclass must pass a userId, even null,
     * through to BaseHistoryRecord.
     */
    public Biofeedback(String userId) {
        super(userId);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getStressStart() {
        return stressStart;
    }

    public void setStressStart(int stressStart) {
        this.stressStart = stressStart;
    }

    public int getStressEnd() {
        return stressEnd;
    }

    public void setStressEnd(int stressEnd) {
        this.stressEnd = stressEnd;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
