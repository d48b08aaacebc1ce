/*
 * Exception carrying one of the three Codes values. The no-argument constructor means
 * OTHER_PROBLEM, and the two checks let callers tell an expired session or a connection failure
 * from other errors.
 */
package com.belveno.dev.mentallyapp.core;

public class SyncException extends Exception {

    private int errorCode;

    public SyncException() {
        this.errorCode = Codes.OTHER_PROBLEM;
    }

    public SyncException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSessionExpired() {
        return errorCode == Codes.SESSION_EXPIRED;
    }

    public boolean isConnectionProblem() {
        return errorCode == Codes.CONNECTION_PROBLEM;
    }

    public interface Codes {
        int SESSION_EXPIRED = 110;
        int CONNECTION_PROBLEM = 111;
        int OTHER_PROBLEM = 112;
    }
}
