/*
 * Carries an account reply: the email plus two social-login flags. The flags are returned as raw
 * ints, with none of the boolean conversion the sibling result classes do.
 */
package com.belveno.dev.mentallyapp.network.result;

public class AccountResult extends SimpleResult {
    private String email;
    private int facebookLoggedIn;
    private int twitterLoggedIn;

    public String getEmail() {
        return email;
    }

    public int getFacebookLoggedIn() {
        return facebookLoggedIn;
    }

    public int getTwitterLoggedIn() {
        return twitterLoggedIn;
    }
}
