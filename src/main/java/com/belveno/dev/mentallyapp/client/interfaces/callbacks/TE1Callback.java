/*
 * Adds a completion event carrying one float value.
 */
package com.belveno.dev.mentallyapp.client.interfaces.callbacks;

public interface TE1Callback extends BaseCallback {
    public void onComplete(float value);
}
