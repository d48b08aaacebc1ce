/*
 * Declares events shared by every session callback, from start and progress to finish, errors and
 * weak signal.
 */
package com.belveno.dev.mentallyapp.client.interfaces.callbacks;

public interface BaseCallback {
    public void onStart();
    public void onReady();
    public void onProgress(int pr);
    public void onFinish();
    public void onError(int errorCode, String message);
    public void onWeakSignal();
}
