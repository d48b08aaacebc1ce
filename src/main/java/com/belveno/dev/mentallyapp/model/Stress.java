/*
 * Persists each stress check as an ORMLite row with its date, level and free-text comment. getType
 * answers Synchronizable.STRESS, so sync code handling BaseHistoryRecord can identify the record
 * kind.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;

import java.util.Date;

/**
 * Stress check record: the measured stress level in percent and the user's comment.
 */
@DatabaseTable
public class Stress extends BaseHistoryRecord {
    @DatabaseField
    private Date date;
    @DatabaseField
    private int stress;
    @DatabaseField
    private String comment;

    /**
     * Needed by ORMLite to instantiate rows read from the table.
     */
    public Stress() {
    }

    public Stress(String userId) {
        super(userId);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The sync type must stay distinct from the other record kinds, or their rows would be handled
     * as stress checks.
     */
    @Override
    public int getType() {
        return Synchronizable.STRESS;
    }
}
