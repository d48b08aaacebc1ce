/*
 * Declares a stress check drawn on a SurfaceHolder, reporting to the StressCallback given to init.
 */
package com.belveno.dev.mentallyapp.client.interfaces;

import android.view.SurfaceHolder;

import com.belveno.dev.mentallyapp.client.interfaces.callbacks.StressCallback;

public interface StressProcessor {

    public void startStress(SurfaceHolder surfaceHolder);

    public void stopStress();

    public void init(StressCallback callback);

}
