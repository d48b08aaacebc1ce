/*
 * Holds five event timestamps as epoch milliseconds and exposes them as Date objects; because the
 * class is Serializable, the long fields are what gets written.
 */
package com.belveno.dev.mentallyapp.model;

import java.io.Serializable;
import java.util.Date;

public class AfEventStatus implements Serializable {
    /**
     * Each long defaults to 0, so a getter called before its setter returns a Date at the epoch
     * rather than null.
     */
    private long stressCheck;
    private long IRMore5Min;
    private long IRMore1Less2Min;
    private long IRMore2Less3Min;
    private long IRMore3Less5Min;

    public Date getStressCheck() {
        return new Date(stressCheck);
    }

    public Date getIRMore5Min() {
        return new Date(IRMore5Min);
    }

    public Date getIRMore1Less2Min() {
        return new Date(IRMore1Less2Min);
    }

    public Date getIRMore2Less3Min() {
        return new Date(IRMore2Less3Min);
    }

    public Date getIRMore3Less5Min() {
        return new Date(IRMore3Less5Min);
    }

    /**
     * Setters read date.getTime(), so a null argument throws NullPointerException; getters build a
     * fresh Date on each call, so editing a returned Date does not change the stored value.
     */
    public void setStressCheck(Date date) {
        this.stressCheck = date.getTime();
    }

    public void setIRMore5Min(Date date) {
        this.IRMore5Min = date.getTime();
    }

    public void setIRMore1Less2Min(Date date) {
        this.IRMore1Less2Min = date.getTime();
    }

    public void setIRMore2Less3Min(Date date) {
        this.IRMore2Less3Min = date.getTime();
    }

    public void setIRMore3Less5Min(Date date) {
        this.IRMore3Less5Min = date.getTime();
    }
}
