/*
 * ORMLite-mapped, Serializable user profile keyed by email, which starts as GUEST_USER_ID. It
 * holds name, password, birthday, gender, social-account links and sign-in choices, per-feature
 * availability flags and a synced flag, and it derives age from the birthday. Social tokens are
 * kept only in memory beside the persisted fields.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belveno.dev.mentallyapp.utils.CalendarUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

@DatabaseTable
public class User implements Serializable {
    public static final int MALE = 0;
    public static final int FEMALE = 1;

    public static final String GUEST_USER_ID = "guest_user_id";

    @DatabaseField
    private String firstName;
    @DatabaseField
    private String lastName;
    /**
     * The email is the primary key, so a fresh User saved without setEmail uses the GUEST_USER_ID
     * key.
     */
    @DatabaseField(id = true)
    private String email = GUEST_USER_ID;
    @DatabaseField
    private String password;
    /**
     * A nullable Long of epoch milliseconds, where null stands for no birthday.
     */
    @DatabaseField
    private Long birthday;
    @DatabaseField
    private int gender;
    @DatabaseField
    private String facebookAccount;
    @DatabaseField
    private String twitterAccount;
    @DatabaseField
    private boolean useFacebook;
    @DatabaseField
    private boolean useTwitter;
    @DatabaseField
    private boolean guest = false;
    /**
     * Availability flags start true for every feature except CAN, which starts false.
     */
    @DatabaseField
    private boolean stressCheckAvailable = true;
    @DatabaseField
    private boolean relaxAvailable = true;
    @DatabaseField
    private boolean focusAvailable = true;
    @DatabaseField
    private boolean breathingAvailable = true;
    @DatabaseField
    private boolean meditationAvailable = true;
    @DatabaseField
    private boolean canAvailable = false;
    @DatabaseField
    private boolean synced;

    /**
     * Without DatabaseField these tokens are not stored in the table, but they are not transient,
     * so Java serialization still carries them.
     */
    private String fbToken = null;
    private String twToken = null;

    /**
     * Builds the default birthday from the current calendar with year, month and day overwritten,
     * so the time of day is that of construction and a fresh User has a non-null birthday for
     * getAge.
     */
    public User() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1965);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        setBirthday(calendar.getTime());
    }

    public void setFirstName(String firstName){
        this.firstName = firstName;
    }

    public String getFirstName(){
        return this.firstName;
    }

    public void setLastName(String lastName){
        this.lastName = lastName;
    }

    public String getLastName(){
        return this.lastName;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getEmail(){
        return this.email;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getPassword(){
        return this.password;
    }

    /**
     * Stores milliseconds, so later edits to the passed Date do not affect the user; null clears
     * the birthday.
     */
    public void setBirthday(Date date){
        if (date != null) {
            this.birthday = date.getTime();
        } else {
            this.birthday = null;
        }
    }

    /**
     * Builds a new Date on each call, or returns null when no birthday is set.
     */
    public Date getBirthday(){
        if (birthday == null) {
            return null;
        }
        return new Date(birthday);
    }

    public void setGender(int gender){
        this.gender = gender;
    }

    public int getGender(){
        return this.gender;
    }

    public void setFacebookAccount(String id){
        this.facebookAccount = id;
    }

    public String getFacebookAccount(){
        return this.facebookAccount;
    }

    public void setTwitterAccount(String id){
        this.twitterAccount = id;
    }

    public String getTwitterAccount(){
        return this.twitterAccount;
    }

    public boolean isUseFacebook() {
        return useFacebook;
    }

    /**
     * Only the value 1 turns the flag on; 0 and every other int turn it off.
     */
    public void setUseFacebook(int sigin) {
        this.useFacebook = (sigin == 1);
    }

    public void setUseFacebook(boolean sigin) {
        this.useFacebook = sigin;
    }

    public boolean isUseTwitter() {
        return useTwitter;
    }

    /**
     * Same rule as setUseFacebook(int): only 1 means true.
     */
    public void setUseTwitter(int sigin) {
        this.useTwitter = (sigin == 1);
    }

    public void setUseTwitter(boolean sigin) {
        this.useTwitter = sigin;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public String getTwToken() {
        return twToken;
    }

    public void setTwToken(String twToken) {
        this.twToken = twToken;
    }

    /**
     * Counts full years since the birthday, and a null birthday is
     * passed straight into CalendarUtils.
     */
    public int getAge() {
        // Takes the year difference first, then subtracts one when today's month and day still
        // fall before the birth month and day. For example, a birthday on the 15th with today the
        // 10th of the same month gives one year less.
        int curYear = CalendarUtils.getYear(new Date());
        int birthYear = CalendarUtils.getYear(getBirthday());
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(getBirthday());
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            return curYear - birthYear - 1;
        }
        return curYear - birthYear;
    }

    public boolean isStressCheckAvailable() {
        return stressCheckAvailable;
    }

    public void setStressCheckAvailable(boolean stressCheckAvailable) {
        this.stressCheckAvailable = stressCheckAvailable;
    }

    public boolean isRelaxAvailable() {
        return relaxAvailable;
    }

    public void setRelaxAvailable(boolean relaxAvailable) {
        this.relaxAvailable = relaxAvailable;
    }

    public boolean isFocusAvailable() {
        return focusAvailable;
    }

    public void setFocusAvailable(boolean focusAvailable) {
        this.focusAvailable = focusAvailable;
    }

    public boolean isBreathingAvailable() {
        return breathingAvailable;
    }

    public void setBreathingAvailable(boolean breathingAvailable) {
        this.breathingAvailable = breathingAvailable;
    }

    public boolean isMeditationAvailable() {
        return meditationAvailable;
    }

    public void setMeditationAvailable(boolean meditationAvailable) {
        this.meditationAvailable = meditationAvailable;
    }

    public boolean isCanAvailable() {
        return canAvailable;
    }

    public void setCanAvailable(boolean canAvailable) {
        this.canAvailable = canAvailable;
    }

    /**
     * Persisted flag that this class only stores; no other setter changes it.
     */
    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * guest defaults to false and is set apart from the email, so a user keyed by GUEST_USER_ID is
     * not flagged as guest unless setGuest(true) is called.
     */
    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
