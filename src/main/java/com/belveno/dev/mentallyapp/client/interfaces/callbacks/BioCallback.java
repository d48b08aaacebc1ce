/*
 * Adds a five-value progress update, final scores with time, and time-stamped graph points to the
 * base events.
 */
package com.belveno.dev.mentallyapp.client.interfaces.callbacks;

public interface BioCallback extends BaseCallback {
    public void onProgress(int signal, int circle, int score, int averageScore, int time);
    public void onComplete(int rateScore, int focusScore, int time);
    public void onGraphDataUpdated(long time, long y1);
}
