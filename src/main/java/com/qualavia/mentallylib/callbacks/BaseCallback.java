/*
 * Lists the events every processor callback receives: ready, start, progress, weak signal, error
 * and finish.
 */
package com.qualavia.mentallylib.callbacks;

public interface BaseCallback {
	void onStart();

	void onError(int errorCode, String extraInformation);

	void onWeakSignal();

	void onProgress(int t);

	void onFinish();

	void onReady();
}
