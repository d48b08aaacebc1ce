package com.belveno.dev.mentallyapp.googlefit;

/**
 * Reply of the /service/gfit metric uploads.
 */
public class ResponseData {
    /**
     * These are filled from the reply. Missing fields stay 0 and null.
     */
    public int responseCode;
    public String responseMsg;
}
