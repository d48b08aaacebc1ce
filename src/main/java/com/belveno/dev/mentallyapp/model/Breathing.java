/*
 * Stores one breathing session of a user as an ORMLite row. getType reports
 * Synchronizable.BREATHE, so shared sync code can tell these rows from other history records.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;

import java.util.Date;

/**
 * A breathing session record; totalTime is in minutes.
 */
@DatabaseTable
public class Breathing extends BaseHistoryRecord {
    @DatabaseField
    private Date date;
    @DatabaseField
    private int totalTime;

    /**
     * Used by ORMLite to build instances for rows read back from the table.
     */
    public Breathing() {
    }

    public Breathing(String userId) {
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
        return Synchronizable.BREATHE;
    }
}
