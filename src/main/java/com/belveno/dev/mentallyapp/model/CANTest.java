/*
 * Persisted history record for a CAN test, holding a name, a date and three measurements, and
 * judging whether those measurements pass. User and sync state come from BaseHistoryRecord, and
 * the record reports the CAN type code.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.Date;

public class CANTest extends BaseHistoryRecord {
    @DatabaseField
    private String name;
    @DatabaseField
    private Date date;
    @DatabaseField
    private float ratio3015;
    @DatabaseField
    private int rhr;
    @DatabaseField
    private float ratioE1;

    public CANTest() {
    }

    public CANTest(String userId) {
        super(userId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getRatio3015() {
        return ratio3015;
    }

    public void setRatio3015(float ratio3015) {
        this.ratio3015 = ratio3015;
    }

    public int getRhr() {
        return rhr;
    }

    public void setRhr(int rhr) {
        this.rhr = rhr;
    }

    public float getRatioE1() {
        return ratioE1;
    }

    public void setRatioE1(float ratioE1) {
        this.ratioE1 = ratioE1;
    }

    public boolean isPassed() {
        // Each value must be positive before its Constants check runs. Unset fields stay at 0, so
        // a record missing any measurement fails through short-circuit && without reaching the
        // checks.
        return ratioE1 > 0 && ratio3015 > 0 && rhr > 0 &&
                Constants.isRatioE1Normal(ratioE1) &&
                Constants.isRatio3015Normal(ratio3015) &&
                Constants.isRhrNormal(rhr);
    }

    @Override
    public int getType() {
        // Returns code 5 from Synchronizable, the same code the other record kinds are compared
        // against.
        return Synchronizable.CAN;
    }
}
