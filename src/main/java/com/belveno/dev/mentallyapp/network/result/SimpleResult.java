/*
 * Common base for server replies, holding the response code, message and session id that every
 * subclass inherits.
 */
package com.belveno.dev.mentallyapp.network.result;

public class SimpleResult {
    protected int responseCode;
    protected String responseMsg;
    protected String sessionId;

    public boolean isSuccess() {
        // Zero means success, and an int field that is never assigned also holds 0, so it reads as
        // success.
        return responseCode == 0;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getSessionId() {
        return sessionId;
    }
}
