/*
 * ORMLite table row recording one TYPE_STRESS or TYPE_IR event with a duration and an owning user
 * id; apart from the id, fields are fixed at construction.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Event {
    public static final int TYPE_STRESS = 0;
    public static final int TYPE_IR = 1;

    /**
     * allowGeneratedIdInsert lets an insert keep an id set through setId instead of always taking
     * a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Defaults to the moment the object is built; there is no setter, so only ORMLite loading
     * replaces it.
     */
    @DatabaseField
    private Date date = new Date();
    @DatabaseField
    private int eventType;
    @DatabaseField
    private int duration;
    @DatabaseField
    private String userId;

    public Event() {
    }

    public Event(int type, int duration, String userId) {
        this.eventType = type;
        this.duration = duration;
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public int getEventType() {
        return eventType;
    }

    public int getDuration() {
        return duration;
    }

    public String getUserId() {
        return userId;
    }
}
