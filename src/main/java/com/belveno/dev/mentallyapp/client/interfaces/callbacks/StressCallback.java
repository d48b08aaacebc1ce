/*
 * Adds a completion event that carries a single integer stress result.
 */
package com.belveno.dev.mentallyapp.client.interfaces.callbacks;

public interface StressCallback extends BaseCallback {
    public void onComplete(int stress);
}
