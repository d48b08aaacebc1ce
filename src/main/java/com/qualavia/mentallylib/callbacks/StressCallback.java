/*
 * Adds an integer result, progress with quality, and PPG graph samples.
 */
package com.qualavia.mentallylib.callbacks;

public interface StressCallback extends BaseCallback {

	void onComplete(int result);

	void onProgress(int globalProgress, int quality);
	
	void onPPGGraphDataUpdated(double _ppg, double time);
}
