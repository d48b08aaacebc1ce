/*
 * Adds a single float score as the completion result.
 */
package com.qualavia.mentallylib.callbacks;

public interface TE1Callback extends BaseCallback {

	void onComplete(float score);
}
