/*
 * Declares a paced session that reports through a BioCallback. An init overload can also take an
 * alpha value. Starting takes a BioType and a preview surface, and the session can be paused,
 * resumed and stopped, with setters for duration, pace pattern and current position.
 */
package com.qualavia.mentallylib;

import android.view.SurfaceHolder;

import com.qualavia.mentallylib.callbacks.BioCallback;

public interface BioProcessor {
	
	enum GuideType {
		TYPE1, TYPE2, TYPE3, TYPE4
	}

	enum BioPosition {
		INHALE, HOLD, EXHALE
	}

	enum BioType {
		RELAX, FOCUS
	}

	void init(final BioCallback bCallback, int age, int light, int music, boolean dynamicPace);

	void init(final BioCallback bCallback, int age, int light, int music, boolean dynamicPace, double alpha);

	void startBio(BioType biotype, SurfaceHolder previewHolder);

	void resumeBio();

	void stopBio();

	void pauseBio();

	void setDuration(int duration);

	void setPace(int position, int[] pattern);

	void setPosition(BioPosition pacePosition);
}
