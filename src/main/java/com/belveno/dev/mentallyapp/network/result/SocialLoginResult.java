/*
 * Social login reply telling whether the user is logged in and whether the account is linked, plus
 * the email.
 */
package com.belveno.dev.mentallyapp.network.result;

public class SocialLoginResult extends SimpleResult {
    protected int isLogged;
    protected int isLinked;
    protected String email;

    public boolean isLogged() {
        // Only exactly 1 gives true, and the same holds for isLinked.
        return isLogged == 1;
    }

    public boolean isLinked() {
        return isLinked == 1;
    }

    public String getEmail() {
        return email;
    }
}
