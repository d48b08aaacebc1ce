/*
 * Declares a controller for a relax or focus session drawn on a SurfaceHolder and reporting
 * through the BioCallback given to init. The session can be paused, resumed and stopped, and takes
 * a breathing position and a pace.
 */
package com.belveno.dev.mentallyapp.client.interfaces;

import android.view.SurfaceHolder;

import com.belveno.dev.mentallyapp.client.interfaces.callbacks.BioCallback;

public interface BioProcessor {
    public enum BioType {
        RELAX,
        FOCUS
    }

    public enum BioPosition {
        INHALE,
        HOLD,
        EXHALE
    }


    public void startBio(BioType type, SurfaceHolder surfaceHolder);

    public void stopBio();
    public void pauseBio();
    public void resumeBio();

    public void init(BioCallback callback);

    public void setPosition(BioPosition position);

    public void setPace(int pace);
}
