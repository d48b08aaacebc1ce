/*
 * Declares the stress check lifecycle: init with a callback, age and DMSET values, then start on a
 * preview surface, then stop.
 */
package com.qualavia.mentallylib;

import android.view.SurfaceHolder;

import com.qualavia.mentallylib.callbacks.StressCallback;

public interface StressProcessor {


	void init(final StressCallback bCallback, final int age, final double[] DMSET);

	void startStress(SurfaceHolder previewHolder);

	void stopStress();
}
