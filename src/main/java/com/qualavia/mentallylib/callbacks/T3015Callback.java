/*
 * Adds a height-and-BMI result and a stand-up request.
 */
package com.qualavia.mentallylib.callbacks;

public interface T3015Callback extends BaseCallback {

	void onComplete(float height, int bmi);
	void onNeedStandUp();
}
