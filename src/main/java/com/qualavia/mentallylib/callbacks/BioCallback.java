/*
 * Extends the base events with a completion result, parameter updates, graph samples and guide
 * changes. It also overloads onProgress and onStart to carry progress, seconds, quality and
 * pattern arrays.
 */
package com.qualavia.mentallylib.callbacks;

public interface BioCallback extends BaseCallback {

	void onComplete(int hrv20, int hrv30, int hrvDelta, int scoreBiofeedback);

	void onParametersUpdate(int HR, int i, int HR2, int HR3);

	void onGraphDataUpdated(double _ppg, double time);

	void onChangeGuide(int position, int[] patternResults);

	void onDataAcquired();

	void onPPGGraphDataUpdated(double _ppg, double time);

	void onProgress(int globalProgress, int secs, int quality);

	void onStart(int[] patternResults);
}
