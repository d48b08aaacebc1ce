/*
 * Declares a controller for two tests, 3015 and E1, each drawn on a SurfaceHolder and reporting to
 * its own callback from init3015 or initE1; stopCAN serves both.
 */
package com.belveno.dev.mentallyapp.client.interfaces;

import android.view.SurfaceHolder;

import com.belveno.dev.mentallyapp.client.interfaces.callbacks.T3015Callback;
import com.belveno.dev.mentallyapp.client.interfaces.callbacks.TE1Callback;

public interface CANProcessor {
    public void start3015(SurfaceHolder surfaceHolder);

    public void startE1(SurfaceHolder surfaceHolder);

    public void stopCAN();

    public void init3015(T3015Callback callback);

    public void initE1(TE1Callback callback);

    public void onFeet();
}
