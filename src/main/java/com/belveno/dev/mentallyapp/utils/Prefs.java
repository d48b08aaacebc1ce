/*
 * Gives typed access to one SharedPreferences store for login and session state, sync and update
 * timestamps, tutorial and onboarding flags, premium and purchase data, install attribution and
 * scheduler dates. Each getter supplies its own default when a key is absent, and complex objects
 * are kept as Gson JSON strings. Most setters save with commit, which writes synchronously. The
 * enabled, data sync, premium, scheduler and reminders setters use apply, which writes in the
 * background.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belveno.dev.mentallyapp.model.AfEventStatus;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.PurchaseInfo;

import java.util.Date;

public class Prefs {

    public static final String PREFS_NAME = "mentallyapp.prefs";

    public static final String LANGUAGE_SET = "language";

    private static final String CURRENT_USER_ID = "current_user_email";

    private static final String SESSION_ID = "session_id";

    private static final String IS_LOGGED = "is_logged";

    private static final String IS_LOGGED_OFFLINE = "is_logged_offline";

    private static final String LAST_SYNC_TIME = "last_sync_time";

    private static final String LAST_SYNC_FAIL_TIME = "last_sync_fail_time";

    private static final String LAST_UPDATE_STRESS = "last_update_stress";

    private static final String LAST_UPDATE_RELAX = "last_update_relax";

    private static final String LAST_UPDATE_FOCUS = "last_update_focus";

    private static final String LAST_UPDATE_BREATHE = "last_update_breathe";

    private static final String LAST_UPDATE_MEDITATION = "last_update_meditation";

    private static final String LAST_UPDATE_CAN = "last_update_can";

    private static final String LAST_UPDATE_AUDIO = "last_update_audio";

    private static final String IS_HOW_HOLD_SHOWED = "is_how_hold_showed";

    private static final String SHOW_TUTORIAL_BREATHE = "show_tutorial_breathe";

    private static final String SHOW_TUTORIAL_MEDITATION = "show_tutorial_meditation";

    private static final String SHOW_ABOUT_THIS_APP = "show_about_this_app";

    private static final String IS_FIRST_LOGIN = "is_first_login";

    private static final String PREMIUM_INFO = "premium_information";

    private static final String PURCHASE_INFO = "purchase_info";

    private static final String KEY_MEDIA_SOURCE = "media_source";

    private static final String KEY_CAMPAIGN = "campaign";

    private static final String LOGIN_DATE = "login_date";

    private static final String IS_TERMS_ACCEPTED = "is_terms_accepted";

    private static final String IS_HISTORY_SYNCED = "IS_HISTORY_SYNCED";

    private static final String DataSyncEnabled = "datasyncenabled";

    private static final String Enabled = "Enabled";

    private static final String EVENT_LAST_DATE = "event_last_date";

    private static final String EVENT_SCHEDULER_START = "event_scheduler_start";

    private static final String IS_REMINDERS_LOADED = "is_reminders_loaded";

    private static final String IS_GOOGLEFIT_ENABLED_FIRSTTIME = "IsGoogleFitEnabledFirstTime";

    private SharedPreferences prefs;

    /**
     * Every accessor reads and writes this instance, so the caller decides which preferences file
     * backs it.
     */
    public Prefs(SharedPreferences p) {
        prefs = p;
    }

    // ------------------------ IS LOGGED ------------------------

    public boolean isLogged() {
        boolean ret = prefs.getBoolean(IS_LOGGED, false);
        return ret;
    }

    public void setIsLogged(boolean isLogged) {
        // commit returns whether the write succeeded, but that result is dropped here.
        prefs.edit().putBoolean(IS_LOGGED, isLogged).commit();
    }

    // ------------------------ IS TERMS AND CONDITIONS ACCEPTED. ------------------------

    public boolean isTermsAccepted(String userId) {
        // The flag is kept per user by appending the id to the key: userId "42" uses
        // "is_terms_accepted42", and a null id becomes the suffix "null".
        return prefs.getBoolean(IS_TERMS_ACCEPTED + userId, false);
    }

    public void setLoggedOffline(boolean isLogged){
        prefs.edit().putBoolean(IS_LOGGED_OFFLINE, isLogged).commit();
    }

    public boolean isLoggedOffline(){
        return prefs.getBoolean(IS_LOGGED_OFFLINE, false);
    }

    public void setIsTermsAccepted(String userId, boolean isTermsAccepted) {
        prefs.edit().putBoolean(IS_TERMS_ACCEPTED + userId, isTermsAccepted).commit();
    }

    // ------------------------ SESSION ID ------------------------

    public String getSessionId() {
        // Returns null when no session has been stored.
        String sID = prefs.getString(SESSION_ID, null);
        return sID;
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString(SESSION_ID, sessionId).commit();
    }

    // ------------------------ ENABLED ------------------------

    public boolean getEnabled() {
        return prefs.getBoolean(Enabled, false);
    }

    public void setEnabled(boolean enabled) {
        // apply updates the in-memory value at once and writes to disk later, unlike the commit
        // used by most setters here.
        prefs.edit().putBoolean(Enabled, enabled).apply();
    }

    // ------------------------ DATA SYNC STATUS ------------------------

    public boolean getDataSyncEnabled() {
        return prefs.getBoolean(DataSyncEnabled, false);
    }

    public void setDataSyncEnabled(boolean enabled) {
        prefs.edit().putBoolean(DataSyncEnabled, enabled).apply();
    }

    // ------------------------ LANGUAGE ------------------------

    public String getCurrentLanguage() {
        // Falls back to "en" until a language is set.
        return prefs.getString(LANGUAGE_SET, "en");
    }

    public void setCurrentLanguage(String lang) {
        prefs.edit().putString(LANGUAGE_SET, lang).commit();
    }

    // ------------------------ USER ID ------------------------

    public String getCurrentUserId() {
        return prefs.getString(CURRENT_USER_ID, null);
    }

    public void setCurrentUserId(String userId) {
        prefs.edit().putString(CURRENT_USER_ID, userId).commit();
    }

    // ------------------------ LAST DATA SYNC TIME------------------------

    public int getLastSyncTime() {
        // Times are ints, and 0 means no sync has been recorded.
        return prefs.getInt(LAST_SYNC_TIME, 0);
    }

    public int getLastSyncFailTime() {
        return prefs.getInt(LAST_SYNC_FAIL_TIME, 0);
    }

    public void setLastSyncTime(int lastSyncTime, boolean success) {
        // success picks the key and the other keeps its value: (500, true) stores 500 as the last
        // successful sync, while (500, false) stores it as the last failed attempt.
        prefs.edit().putInt(success ? LAST_SYNC_TIME : LAST_SYNC_FAIL_TIME, lastSyncTime).commit();
    }

    // ------------------------ LAST UPDATE DATA ------------------------

    public int getHistoryLastUpdate(Constants.HistoryType historyType) {
        // Each history type has its own key; an absent key or any type without a case returns 0.
        switch (historyType) {
            case STRESS:
                return prefs.getInt(LAST_UPDATE_STRESS, 0);
            case RELAX:
                return prefs.getInt(LAST_UPDATE_RELAX, 0);
            case FOCUS:
                return prefs.getInt(LAST_UPDATE_FOCUS, 0);
            case BREATHE:
                return prefs.getInt(LAST_UPDATE_BREATHE, 0);
            case MEDITATION:
                return prefs.getInt(LAST_UPDATE_MEDITATION, 0);
            case CAN:
                return prefs.getInt(LAST_UPDATE_CAN, 0);
            default:
                return 0;
        }
    }

    public void setHistoryLastUpdate(Constants.HistoryType historyType, int time) {
        // A type without a case writes nothing.
        switch (historyType) {
            case STRESS:
                prefs.edit().putInt(LAST_UPDATE_STRESS, time).commit();
                break;
            case RELAX:
                prefs.edit().putInt(LAST_UPDATE_RELAX, time).commit();
                break;
            case FOCUS:
                prefs.edit().putInt(LAST_UPDATE_FOCUS, time).commit();
                break;
            case BREATHE:
                prefs.edit().putInt(LAST_UPDATE_BREATHE, time).commit();
                break;
            case MEDITATION:
                prefs.edit().putInt(LAST_UPDATE_MEDITATION, time).commit();
                break;
            case CAN:
                prefs.edit().putInt(LAST_UPDATE_CAN, time).commit();
                break;
            default:
                break;
        }
    }

    public void clearLastUpdate() {
        // Issues six separate commits, one per type, after which every listed type reads as 0; the
        // audio update time is left as it was.
        setHistoryLastUpdate(Constants.HistoryType.STRESS, 0);
        setHistoryLastUpdate(Constants.HistoryType.RELAX, 0);
        setHistoryLastUpdate(Constants.HistoryType.FOCUS, 0);
        setHistoryLastUpdate(Constants.HistoryType.BREATHE, 0);
        setHistoryLastUpdate(Constants.HistoryType.MEDITATION, 0);
        setHistoryLastUpdate(Constants.HistoryType.CAN, 0);
    }

    public int getLastAudioUpdate() {
        return prefs.getInt(LAST_UPDATE_AUDIO, 0);
    }

    public void setLastAudioUpdate(int time) {
        prefs.edit().putInt(LAST_UPDATE_AUDIO, time).commit();
    }

    // ------------------------ HOW TO HOLD IS SHOWED ------------------------

    public void setIsHowHoldShowed() {
        // Only ever writes true; nothing in this class clears it.
        prefs.edit().putBoolean(IS_HOW_HOLD_SHOWED, true).commit();
    }

    // ------------------------ SHOW TUTORIAL ------------------------

    public boolean showBreathe() {
        // The tutorial and intro flags default to true, so they keep showing until a setter stores
        // false.
        return prefs.getBoolean(SHOW_TUTORIAL_BREATHE, true);
    }

    public void setShowBreathe(boolean val) {
        prefs.edit().putBoolean(SHOW_TUTORIAL_BREATHE, val).commit();
    }

    public boolean showMeditation() {
        return prefs.getBoolean(SHOW_TUTORIAL_MEDITATION, true);
    }

    public void setShowMeditation(boolean val) {
        prefs.edit().putBoolean(SHOW_TUTORIAL_MEDITATION, val).commit();
    }

    // ------------------------ IS FIRST LOGIN ------------------------

    public boolean isFirstLogin() {
        // Defaults to true until setFirstLogin stores a value.
        return prefs.getBoolean(IS_FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean val) {
        prefs.edit().putBoolean(IS_FIRST_LOGIN, val).commit();
    }

    // ------------------------ SHOW ABOUT THIS APP PAGE ------------------------

    public boolean showAbutThisApp() {
        return prefs.getBoolean(SHOW_ABOUT_THIS_APP, true);
    }

    public void setShowAboutThisApp(boolean val) {
        prefs.edit().putBoolean(SHOW_ABOUT_THIS_APP, val).commit();
    }

    // ------------------------ IS PREMIUMINFO ------------------------

    public boolean isPremium() {
        PremiumInfo premiumInfo = getPremiumInfo();
        // Needs stored info that reports premium and an online login; an offline login always
        // reports non-premium, whatever the stored info says.
        return premiumInfo!=null && premiumInfo.isPremium()&&!isLoggedOffline();
    }

    public PremiumInfo getPremiumInfo() {
        String json = prefs.getString(PREMIUM_INFO, null);
        // Absent info yields a default PremiumInfo instead of null, so callers get an object even
        // before any premium data is saved.
        if (json == null) {
            return new PremiumInfo();
        } else {
            // Each call parses the stored string with a new Gson instance.
            PremiumInfo premiumInfo = new Gson().fromJson(json, PremiumInfo.class);
            return premiumInfo;
        }
    }

    public void setPremiumInfo(PremiumInfo premiumInfo) {
        String json = new Gson().toJson(premiumInfo);
        // Because apply updates memory at once, a getPremiumInfo right after this already sees the
        // new value.
        prefs.edit().putString(PREMIUM_INFO, json).apply();
    }

    public Long getPremiumEnd() {
        PremiumInfo premiumInfo = getPremiumInfo();
        // The null check covers stored JSON that Gson turns into null, such as the text "null";
        // otherwise the value comes straight from PremiumInfo.
        if (premiumInfo == null) {
            return 0L;
        }
        return premiumInfo.getEndPremiumDate();
    }

    // ------------------------ PURCHASE INFO ------------------------
    public PurchaseInfo getPurchaseInfo() {
        String json = prefs.getString(PURCHASE_INFO, null);
        if (json == null) {
            // Unlike getPremiumInfo, absent purchase data returns null.
            return null;
        } else {
            return new Gson().fromJson(json, PurchaseInfo.class);
        }
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        // Gson turns a null argument into the text "null", which getPurchaseInfo parses back to
        // null.
        String json = new Gson().toJson(purchaseInfo);
        prefs.edit().putString(PURCHASE_INFO, json).commit();
    }

    public void clearPurchaseInfo() {
        // SharedPreferences treats a null value as removing the key, so getPurchaseInfo returns
        // null afterwards.
        prefs.edit().putString(PURCHASE_INFO, null).commit();
    }

    // ------------------------ DOWNLOAD SOURCE ------------------------
    public void setDownloadSource(String mediaSource, String campaign) {
        // Both attribution values go into one editor and one commit, so they are saved together.
        prefs.edit()
                .putString(KEY_MEDIA_SOURCE, mediaSource)
                .putString(KEY_CAMPAIGN, campaign)
                .commit();
    }

    public String getKeyMediaSource() {
        String mediaSource = prefs.getString(KEY_MEDIA_SOURCE, null);
        return mediaSource;
    }

    public String getKeyCampaign() {
        String campaign = prefs.getString(KEY_CAMPAIGN, null);
        return campaign;
    }

    public void setLoginDate(Date val) {
        // Saved as milliseconds since the epoch; a null date throws NullPointerException.
        prefs.edit().putLong(LOGIN_DATE, val.getTime()).commit();

    }

    public Date getLoginDate() {
        long lDate = prefs.getLong(LOGIN_DATE, 0);
        // With no stored date, or a stored 0, the current time is returned, so callers cannot tell
        // a missing login date from one set just now.
        if (lDate == 0) {
            return new Date();
        } else {
            return new Date(lDate);
        }
    }

    public void setEventLastDate(AfEventStatus status) {
        // The status object is kept as JSON, and getEventLastDate returns a new AfEventStatus when
        // nothing is stored.
        prefs.edit().putString(EVENT_LAST_DATE, new Gson().toJson(status)).commit();
    }

    public boolean isHistorySynced() {
        return prefs.getBoolean(IS_HISTORY_SYNCED, false);
    }

    public void setHistorySynced(boolean val) {
        prefs.edit().putBoolean(IS_HISTORY_SYNCED, val).commit();
    }

    public AfEventStatus getEventLastDate() {
        String json = prefs.getString(EVENT_LAST_DATE, null);
        if (json == null) {
            return new AfEventStatus();
        } else {
            return new Gson().fromJson(json, AfEventStatus.class);
        }
    }

    public void setSchedulerTime(Date val) {
        prefs.edit().putLong(EVENT_SCHEDULER_START, val.getTime()).apply();
    }

    public Date getSchedulerTime() {
        long lDate = prefs.getLong(EVENT_SCHEDULER_START, 0);
        // Same fallback as the login date: an absent or 0 value gives the current time.
        if (lDate == 0) {
            return new Date();
        } else {
            return new Date(lDate);
        }
    }

    public boolean isRemindersLoaded() {
        // Defaults to false until setRemindersLoaded stores a value, which it does with apply.
        return prefs.getBoolean(IS_REMINDERS_LOADED, false);
    }

    public void setRemindersLoaded(boolean isReminderLoaded) {
        prefs.edit().putBoolean(IS_REMINDERS_LOADED, isReminderLoaded).apply();
    }
}
