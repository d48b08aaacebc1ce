/*
 * Public fields hold the reply's numeric code and message text.
 */
package com.belveno.dev.mentallyapp.googlefit;

/**
 * Reply of /service/gfit/log/enable.
 */
public class DataSyncLogEnableModel {
    public int responseCode;
    public String responseMsg;
}
