/*
 * Declares two measurements, 3015 and E1. Each has its own init, taking a callback and a
 * frequency, and its own start on a preview surface. Both share stopCAN and onFeet.
 */
package com.qualavia.mentallylib;

import android.view.SurfaceHolder;

import com.qualavia.mentallylib.callbacks.T3015Callback;
import com.qualavia.mentallylib.callbacks.TE1Callback;

public interface CANProcessor {
	enum CanType {EI, TF};
	public enum BioPosition {INHALE, HOLD, EXHALE};
	
	
	void init3015(final T3015Callback bCallback, int frequency);
	void initE1(final TE1Callback bCallback, int frequency);

	void start3015(SurfaceHolder previewHolder);
	void startE1(SurfaceHolder previewHolder);
	void stopCAN();
	void onFeet();
}
