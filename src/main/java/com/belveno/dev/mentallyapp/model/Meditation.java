/*
 * Stores one meditation session of a user as an ORMLite row. getType returns
 * Synchronizable.MEDITATION, which lets generic sync code route it correctly.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;

import java.util.Date;

/**
 * A meditation session record; totalTime is in minutes.
 */
@DatabaseTable
public class Meditation extends BaseHistoryRecord {
    @DatabaseField
    private Date date;
    @DatabaseField
    private int totalTime;

    /**
     * ORMLite relies on this no-argument constructor when it loads rows.
     */
    public Meditation() {
    }

    public Meditation(String userId) {
        super(userId);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public int getType() {
        return Synchronizable.MEDITATION;
    }
}
