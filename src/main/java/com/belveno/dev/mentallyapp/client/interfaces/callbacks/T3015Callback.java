/*
 * Adds completion with a float score and oxygen level, plus a request to stand up.
 */
package com.belveno.dev.mentallyapp.client.interfaces.callbacks;

public interface T3015Callback extends BaseCallback {
    public void onComplete(float score, int oxygenLevel);
    public void onNeedStandUp();
}
