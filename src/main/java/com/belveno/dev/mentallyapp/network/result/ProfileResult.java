package com.belveno.dev.mentallyapp.network.result;

/**
 * Profile details; dateBirth is in seconds and gender is User.MALE or User.FEMALE.
 */
public class ProfileResult extends SimpleResult {
    private String firstName;
    private String lastName;
    /**
     * The value is in seconds, so multiply it by 1000 before making a Date.
     */
    private long dateBirth;
    private int gender;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getDateBirth() {
        return dateBirth;
    }

    public int getGender() {
        return gender;
    }
}
