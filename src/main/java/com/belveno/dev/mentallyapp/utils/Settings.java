/*
 * Persists each feature's preferences object as a Gson JSON string under its own SharedPreferences
 * key, plus a boolean loaded flag. Every getter deserializes a new instance on each call and falls
 * back to a default-constructed object when the key is absent. Edits to a returned object
 * therefore only persist after the matching save method. Saves use commit, which writes
 * synchronously before returning. The two-argument save overloads may first clear the object's
 * synced flag.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belveno.dev.mentallyapp.model.settings.BreathePreferences;
import com.belveno.dev.mentallyapp.model.settings.EmailPreferences;
import com.belveno.dev.mentallyapp.model.settings.FocusPreferences;
import com.belveno.dev.mentallyapp.model.settings.MeditationPreferences;
import com.belveno.dev.mentallyapp.model.settings.RelaxPreferences;
import com.belveno.dev.mentallyapp.model.settings.RemindersPreferences;

public class Settings {

    private static final String PREF_RELAX = "relax_prefs";
    private static final String PREF_FOCUS = "focus_prefs";
    private static final String PREF_BREATHING = "breathing_prefs";
    private static final String PREF_MEDITATION = "meditation_prefs";
    private static final String PREF_REMINDERS = "reminders_prefs_new";
    private static final String PREF_EMAIL = "email_preferences";
    /**
     * This flag reads false until setPrefsLoaded stores a value.
     */
    private static final String PREFS_LOADED = "prefs_loaded";

    public static final int DEFAULT_RATE = 6;
    public static final int DEFAULT_DURATION = 5;


    /**
     * Every getter and save uses this store; the save methods' parameter named prefs shadows it,
     * hence this.prefs there.
     */
    private SharedPreferences prefs;

    public Settings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isPrefsLoaded() {
        return prefs.getBoolean(PREFS_LOADED, false);
    }

    public void setPrefsLoaded(boolean value) {
        prefs.edit().putBoolean(PREFS_LOADED, value).commit();
    }

    public RelaxPreferences getRelaxPreferences() {
        // A missing key yields defaults rather than null; the same pattern repeats in each getter
        // below.
        String json = prefs.getString(PREF_RELAX, null);
        if(json == null) return new RelaxPreferences();
        return new Gson().fromJson(json, RelaxPreferences.class);
    }

    public FocusPreferences getFocusPreferences() {
        String json = prefs.getString(PREF_FOCUS, null);
        if(json == null) return new FocusPreferences();
        return new Gson().fromJson(json, FocusPreferences.class);
    }

    public BreathePreferences getBreathePreferences() {
        String json = prefs.getString(PREF_BREATHING, null);
        if(json == null) return new BreathePreferences();
        return new Gson().fromJson(json, BreathePreferences.class);
    }
    public MeditationPreferences getMeditationPreferences() {
        String json = prefs.getString(PREF_MEDITATION, null);
        if(json == null) return new MeditationPreferences();
        return new Gson().fromJson(json, MeditationPreferences.class);
    }

    public RemindersPreferences getReminderPreferences() {
        String json = prefs.getString(PREF_REMINDERS, null);
        if(json == null) return new RemindersPreferences();
        return new Gson().fromJson(json, RemindersPreferences.class);
    }

    public EmailPreferences getEmailPreferences() {
        String json = prefs.getString(PREF_EMAIL, null);
        if(json == null) return new EmailPreferences();
        return new Gson().fromJson(json, EmailPreferences.class);
    }

    public void saveRelaxPrefs(RelaxPreferences prefs) {
        Gson gson = new Gson();
        // commit blocks until the write finishes, and its boolean result is ignored.
        this.prefs.edit().putString(PREF_RELAX, gson.toJson(prefs)).commit();
    }

    public void saveRelaxPrefs(RelaxPreferences prefs, boolean needSync) {
        // The flag only moves from synced to unsynced. A synced object with needSync true becomes
        // unsynced, while a synced object with needSync false stays synced. An unsynced object
        // stays unsynced whatever needSync is.
        if(prefs.isSynced()) prefs.setSynced(!needSync);

        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_RELAX, gson.toJson(prefs)).commit();
    }

    public void saveFocusPrefs(FocusPreferences prefs) {
        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_FOCUS, gson.toJson(prefs)).commit();
    }

    public void saveFocusPrefs(FocusPreferences prefs, boolean needSync) {
        if(prefs.isSynced()) prefs.setSynced(!needSync);

        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_FOCUS, gson.toJson(prefs)).commit();
    }

    public void saveBreathePrefs(BreathePreferences prefs) {
        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_BREATHING, gson.toJson(prefs)).commit();
    }

    public void saveBreathePrefs(BreathePreferences prefs, boolean needSync) {
        if(prefs.isSynced()) prefs.setSynced(!needSync);

        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_BREATHING, gson.toJson(prefs)).commit();
    }

    public void saveMeditationPrefs(MeditationPreferences prefs) {
        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_MEDITATION, gson.toJson(prefs)).commit();
    }

    public void saveMeditationPrefs(MeditationPreferences prefs, boolean needSync) {
        if(prefs.isSynced()) prefs.setSynced(!needSync);

        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_MEDITATION, gson.toJson(prefs)).commit();
    }


    public void saveReminderPrefs(RemindersPreferences prefs) {
        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_REMINDERS, gson.toJson(prefs)).commit();
    }

    public void saveReminderPrefs(RemindersPreferences prefs, boolean needSync) {
        if(prefs.isSynced()) prefs.setSynced(!needSync);

        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_REMINDERS, gson.toJson(prefs)).commit();
    }

    /**
     * Email preferences have only this overload, so callers must always pass needSync.
     */
    public void saveEmailPrefs(EmailPreferences emailPrefs, boolean needSync) {
        if(emailPrefs.isSynced()) emailPrefs.setSynced(!needSync);

        Gson gson = new Gson();
        this.prefs.edit().putString(PREF_EMAIL, gson.toJson(emailPrefs)).commit();
    }
}
