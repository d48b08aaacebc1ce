/*
 * Runs a timed stress check on samples that RealTimePPG gathers from a preview surface. init
 * builds the signal buffers and handlers, and startStress starts capture and schedules several
 * handlers that each re-post themselves. One handler, on a background thread, rebuilds the HRV
 * object from recent RR data. Another scores signal quality, another turns HRV metrics into a
 * stress score late in the run, and a timer ends the run after TotalSeconds. Most state is static,
 * so all instances share it, and init must run before startStress.
 */
package com.qualavia.mentallylib.imp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.qualavia.HRV;
import com.qualavia.mentallylib.StressProcessor;
import com.qualavia.mentallylib.callbacks.StressCallback;
import com.qualavia.mentallylib.utility.Constants.State;
import com.qualavia.mentallylib.utility.Global;
import com.qualavia.mentallylib.utility.RealTimePPG;
import com.qualavia.mentallylib.utility.Signal_v1;

import java.util.Date;

public class StressProcessorImpl implements StressProcessor {
	
	private static final String TAG = "Stress Check";
	/**
	 * Wall-clock millisecond time when capture started; the progress timer measures elapsed time
	 * from it.
	 */
	private long startTime = 0;
	private long updatedTime = 0;
	private Handler progressTimerHandler;
	private static Signal_v1 myPPG, myPPGpk, myRR;
	/**
	 * Every handler reads this, and each one returns without re-posting once it is STOP, which
	 * ends its loop.
	 */
	private static State state = State.STOP;
	/**
	 * Smoothed quality; 0 means no reading yet, so the first reading is taken as it is.
	 */
	private static double quality = 0;
	/**
	 * -1 means no score has been computed in this run; getFinalStress checks for that.
	 */
	private static double StressLevel;
	private static StressCallback bCallback;
	/**
	 * Polls every 200 ms until the PPG buffer holds more than 300 samples, then forwards the
	 * newest sample every 100 ms. It stops re-posting once state is not START or the last sample
	 * has one element or fewer.
	 */
	private Runnable ppgChartUpdater = new Runnable() {
		double [] lastSample;
		public void run() {
			if (myPPG.PPG.size() > 300) {
				lastSample = myPPG.getLast();
				if(state == State.START && lastSample.length > 1) {
					bCallback.onPPGGraphDataUpdated(lastSample[1], lastSample[0]);
					ppgChartHandler.postDelayed(this, 100);
				}
	
			} else {
				ppgChartHandler.postDelayed(this, 200);
			}
		}
	};
	private static int globalProgress = 0;
	/**
	 * Run length in seconds; progress percent is secs / TotalSeconds * 100.
	 */
	private double TotalSeconds = 140;
	private static int secs = 0;
	private static HRVHandler_ HRVHandler;
	/**
	 * Created here so that the quit() call in startHRVThread has a thread to act on the first
	 * time.
	 */
	private HandlerThread HRVhandlerThread = new HandlerThread("HRV Handler Thread");
	/**
	 * Written on the HRV thread and read on the handler thread of init; volatile makes each new
	 * reference visible there. It is null until the first HRV is built.
	 */
	private static volatile HRV myHRV;
	private static SignalQualityHandler_ SignalQualityHandler;
	/**
	 * Millisecond time of the last weak-signal notice, used to space the notices out.
	 */
	private double lastDialog;
	private static StressInfoHandler_ StressInfoHandler;
	private static Handler ppgChartHandler;
	private static RealTimePPG rtPPG;
	/**
	 * Element 0 counts quality readings and element 1 holds their running mean. A mean of 80 or
	 * more selects the heavier weighting of the new score.
	 */
	private static double[] mquality;
	/**
	 * Seconds since the previous check, or 0 when there was none.
	 */
	private double lastStressExercise;
	private int lastStressLevel;
	private static SurfaceHolder previewHolder;
	/**
	 * Restarts capture whenever the preview surface is created again; failures are only logged.
	 */
	private static SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				rtPPG.start(previewHolder);
			} catch (Throwable e) {
				Log.e("SurfaceCallback", "Exception in setPreviewDisplay()", e);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) { }
	};


	@Override
	public void init(final StressCallback bCallback, final int age, final double[] DMSET) {
		this.bCallback = bCallback;
		Global.UserAge = age;
		this.lastStressLevel = (int)DMSET[1];
		// -1 maps to 0, which getFinalStress treats as a recent check.
		this.lastStressExercise = DMSET[0] == -1 ? 0 : (new Date().getTime()/1000) - DMSET[0];
		myPPG = new Signal_v1("PPG", 9000);
		myPPGpk = new Signal_v1("PPG Peaks", 100);
		myRR = new Signal_v1("RR", 1000);
		rtPPG = new RealTimePPG(myPPG, myPPGpk, myRR);
		progressTimerHandler = new Handler();
		startHRVThread();
		StressInfoHandler = new StressInfoHandler_();
		SignalQualityHandler = new SignalQualityHandler_();
		ppgChartHandler = new Handler();

		state = State.INIT;
		Log.d(TAG, "Stress Check initialized. Previous value was " + this.lastStressLevel + ", " + this.lastStressExercise + " seconds ago");
		bCallback.onReady();
	}

	/**
	 * Quits the old looper so that queued HRV messages from a previous run are dropped, then binds
	 * HRVHandler to a new thread's looper.
	 */
	private void startHRVThread() {
		HRVhandlerThread.quit();
		HRVhandlerThread = new HandlerThread("HRV Handler Thread");
		HRVhandlerThread.start();
		HRVHandler = new HRVHandler_(HRVhandlerThread.getLooper());
	}

	@Override
	public void startStress(SurfaceHolder previewHolder) {
		this.previewHolder = previewHolder;
		initVars();
		if (!rtPPG.start(this.previewHolder)) {
			bCallback.onError(0, "Unable to initialize camera");
			return;
		}
		this.startTime = System.currentTimeMillis();		
		if (this.previewHolder != null)
			this.previewHolder.addCallback(surfaceCallback);
		// Restarts the HRV thread so that this run gets a fresh message queue.
		startHRVThread();
		progressTimerHandler.postDelayed(progressUpdateTimer, 0);
		HRVHandler.sendEmptyMessageDelayed(200, 1000);
		StressInfoHandler.sendEmptyMessageDelayed(200, 10000);
		// Setting lastDialog to the start time holds back the first weak-signal notice for 10 s.
		this.lastDialog = this.startTime;
		SignalQualityHandler.sendEmptyMessageDelayed(200, 3000);
		ppgChartHandler.postDelayed(ppgChartUpdater, 1000);
		Log.d(TAG, "Stress Check started");
		state = State.START;
		bCallback.onStart();
	}

	/**
	 * Cancels only messages with what = 200. Handlers that re-posted with 500 end themselves on
	 * their next run because state is STOP. The chart updater ends the same way.
	 */
	private void stopAll() {
		SignalQualityHandler.removeMessages(200);
		StressInfoHandler.removeMessages(200);
		rtPPG.stop();
		progressTimerHandler.removeCallbacks(progressUpdateTimer);
		HRVhandlerThread.quit();
		if (this.previewHolder != null && surfaceCallback != null)
			this.previewHolder.removeCallback(surfaceCallback);
	}
	
	@Override
	public void stopStress() {
		Log.d(TAG, "Stress Processor Stoped");
		// STOP is set before cleanup so that any handler already running returns without
		// re-posting.
		state = State.STOP;
		stopAll();
		bCallback.onComplete(getFinalStress());
		bCallback.onFinish();
	}
	
	/**
	 * Runs every 500 ms. updatedTime / 1000 is integer division, so 2700 ms gives secs = 2.
	 * onProgress receives the seconds left, for example 70 at secs = 70. At secs = 140 progress
	 * reaches 100 and the run is completed.
	 */
	Runnable progressUpdateTimer = new Runnable() {
		public void run() {
			updatedTime = System.currentTimeMillis() - startTime;
			secs = Math.round(updatedTime / 1000);
			globalProgress = (int) ((secs / TotalSeconds) * 100);
			if (globalProgress < 100) {
				bCallback.onProgress((int) (TotalSeconds - secs));
				progressTimerHandler.postDelayed(this, 500);
			} else {
				myRR.clearAll();
				stopAll();
				state = State.STOP;
				stopAll();
				bCallback.onComplete(getFinalStress());
			}

		}
	};




	/**
	 * Nulls myHRV so the quality and stress handlers take their no-data paths until the HRV thread
	 * builds a new one.
	 */
	private void initVars() {
		StressLevel = -1;
		quality = 0;
		mquality = new double[] {0, 0};
		globalProgress = 0;
		secs = 0;
		if (myHRV != null) myHRV = null;
		myPPG.clearAll();
		myPPGpk.clearAll();
		myRR.clearAll();
	}
	


	/**
	 * With no previous level, a new score is returned as it is. With no new score, onError fires
	 * and the previous level, which may be -1, is returned. Otherwise the two are blended
	 * according to age and mean quality. Example: previous 40, new 60, 15 min ago, mean quality 85
	 * gives 4 + 54 = 58, truncated to an int.
	 */
	private int getFinalStress() {
		double fStress = -1;
		if(lastStressLevel == -1 && StressLevel != -1) {
			return (int)StressLevel;
		}
		if (StressLevel == -1) {
			bCallback.onError(0, "Unable to do a proper measurement");
			return this.lastStressLevel;
		}
		if(lastStressExercise > 10*60) {
			Log.d(TAG, "Last check more that 10 minutes ago");
			if(mquality[1] >= 80) {
				Log.d(TAG, "Quality was good during the exercise");
				fStress = this.lastStressLevel * 0.1 + StressLevel * 0.9;
			} else {
				Log.d(TAG, "Quality NOT good during the exercise");
				fStress = this.lastStressLevel * 0.5 + StressLevel * 0.5;
			}
		} else {
			Log.d(TAG, "Last check less than 10 minutes ago");
			if(mquality[1] >= 80) {
				Log.d(TAG, "Quality was good during the exercise");
				fStress = this.lastStressLevel * 0.5 + StressLevel * 0.5;
			} else {
				Log.d(TAG, "Quality NOT good during the exercise");
				fStress = this.lastStressLevel * 0.7 + StressLevel * 0.3;
			}
		}
		return (int)fStress;
	}
	
	/**
	 * Age-band baseline heart rate used to scale the HR points.
	 */
	private static int getNormalHeartRate(int age) {
		if(age < 25)
			return 71;
		if(age < 35)
			return 72;
		if(age < 45)
			return 73;
		if(age < 55)
			return 74;
		if(age < 65)
			return 73;
		return 71;
	}
	
	private class StressInfoHandler_ extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Stress Handler running!");
			if(state == State.STOP) {
				Log.d(TAG, "Stress Handler will stop");
				return;
			}
			if(state == State.PAUSE) {
				HRVHandler.sendEmptyMessageDelayed(500, 5000);
				Log.d(TAG, "Stress Handler delayed");
				return;				
			}

			// The int cast on progress means this first holds at secs = 128 (91%). Since the
			// handler runs every 3.5 s, the score is recomputed several times near the end, and
			// the last value stands.
			if(state == State.START && globalProgress > 90) {
				Log.d(TAG, "Computing Stress Level");
				if (myHRV != null) {
					double LfHfValue = myHRV.getLfHf();
					//LfHf Points: 0 - 1.4 -> 0 - 100
					double LfHfPoints = (LfHfValue * 100) / 1.4;
					if (LfHfPoints < 1) LfHfPoints = 1;
					if (LfHfPoints > 99) LfHfPoints = 99;
					// Maps HR linearly so that 0.9 × normal scores 0 and 1.5 × normal scores 100.
					// Example: age 30 gives normal 72, slope 100/43.2 ≈ 2.315 and oFree = -150, so
					// HR 80 scores about 35.2.
					double normalHR = getNormalHeartRate(Global.UserAge);
					double maxHR = normalHR + 0.5 * normalHR;
					double oSlope = 100 / (maxHR - (normalHR - normalHR * 0.1));
					double oFree = 100 - (oSlope * maxHR);
					double hr = myHRV.getHr();
					double hrPoints = oSlope * hr +  oFree;
					if(hrPoints > 100)
						hrPoints = 100;
					if(hrPoints < 1)
						hrPoints = 1;
					double sdnn = myHRV.getSDNN();
					// Scores 100 at SDNN 0.02 and about 1 near 0.097. Example: SDNN 0.05 gives
					// about 61.4.
					double pPoints = -1285.7142857142858 * sdnn + 125.71428571428572;
					if (pPoints < 1) pPoints = 1;
					if (pPoints > 100) pPoints = 100;

					// Peak frequency in the 0.15–0.4 band; getAroundFreq scaled by 100 gives
					// breathRate. Example: breathRate 20 gives 70 points.
					double freqPeak = myHRV.getTopFrequency(0.15, 0.4);
					double breathRate = myHRV.getAroundFreq(freqPeak) * 100;
					double fpPoints = 110 - 2 * breathRate;
					if (fpPoints < 1) fpPoints = 1;
					if (fpPoints > 100) fpPoints = 100;
					double pnn50 = myHRV.getPNN50() * 100;
					// Example: pNN50 0.1 becomes 10, which gives 75 points.
					double pnPoints = 105 - 3 * pnn50;
					if (pnPoints < 1) pnPoints = 1;
					if (pnPoints > 100) pnPoints = 100;
					// weighted sum of the per-parameter points
					StressLevel = LfHfPoints * 0.1 + hrPoints * 0.3  + pPoints * 0.2
								+ fpPoints * 0.2 + pnPoints * 0.2;
					Log.d(TAG, "HR- " + String.format("%.2f", hr) + " LfHf- " + String.format("%.2f", LfHfValue) + " SDNN- " + String.format("%.2f", sdnn)
							+ " Brp- " + String.format("%.2f", breathRate) + " Pnn50- " + String.format("%.2f", pnn50));
					Log.d(TAG, "HRp- " + String.format("%.2f", hrPoints) + " LfHfp- " + String.format("%.2f", LfHfPoints) + " SDNNp- " + String.format("%.2f", pPoints)
							+ " Brpp- " + String.format("%.2f", fpPoints) + " Pnn50p- " + String.format("%.2f", pnPoints));
					Log.d(TAG, "Stress - " + StressLevel);
				} else {
					// This repeats on every run while no HRV exists.
					bCallback.onError(0, "No data collected");
				}
			}
			// Re-posts itself with what = 500.
			StressInfoHandler.sendEmptyMessageDelayed(500, 3500);
		}
	}
	/**
	 * Normally runs every 2 s and sends onProgress with the current percentage and quality.
	 */
	private class SignalQualityHandler_ extends Handler {
		private double currentQuality = -1;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Signal Quality is running");
			if(state == State.STOP) {
				Log.d(TAG, "Signal Quality Handler will stop");
				return;
			}
			if(state == State.PAUSE) {
				HRVHandler.sendEmptyMessageDelayed(500, 5000);
				Log.d(TAG, "Signal Quality Handler delayed");
				return;				
			}
			if (lastDialog == 0) lastDialog = System.currentTimeMillis();
			double time = System.currentTimeMillis();
			// Compares element 1 of the newest PPG sample with the current millisecond time. A gap
			// over 500, when the last notice is more than 10 s old, raises onWeakSignal and
			// retries in 4 s.
			double lastPPGTimeStamp = myPPG.getLast().length > 0 ? myPPG.getLast()[1] : 0;
			if (Math.abs(lastPPGTimeStamp - time) > 500 && time - lastDialog > 10000) {
				SignalQualityHandler.sendEmptyMessageDelayed(200, 4000);
				bCallback.onWeakSignal();
				lastDialog = time;
				return;
			}

			if (myHRV != null) {
				double [][] rrSingal = myRR.getDataFrom((time / 1000) - 10);
				
				// RR entries in the last 10 s divided by the beats expected at the current HR,
				// times 100. Example: HR 72 expects 12, so 9 entries give 75. With no entries the
				// value defaults to 50.
				currentQuality = rrSingal[0].length > 0 ? (rrSingal[0].length / ((myHRV.getHr() * 10) / 60)) * 100 : 50;
				// Weights the new reading 0.6 and the old one 0.4, then truncates. Example: old 70
				// and current 80 give 76.
				quality = (int) (quality == 0 ? currentQuality : 0.6 * currentQuality + 0.4 * quality);
				mquality[0] += 1;
				// Incremental mean: the old mean times (n-1)/n plus quality/n. Example: n = 3,
				// mean 70 and quality 76 give 72.
				mquality[1] = mquality[0] == 1 ? quality : mquality[1] * ((mquality[0] - 1)/mquality[0]) + (quality / mquality[0]);
				Log.d(TAG, "Quality " + quality);
				bCallback.onProgress(globalProgress, (int)quality);
				// Low quality raises a weak-signal notice at most every 30 s, and the check goes on.
				if (quality < 25 && time - lastDialog > 30000)  {
					bCallback.onWeakSignal();
					SignalQualityHandler.sendEmptyMessageDelayed(200, 5000);
					lastDialog = time;
					return;
				}
			} else {	
				// After 30 s without HRV, reports whether PPG or RR data is missing. This repeats
				// every 2 s.
				if(secs > 30) {
					if (myPPG.PPG.size() == 0) {
						bCallback.onError(0, "No PPG data received. Can not read from camera");
					} else if (myRR.PPG.size() == 0) {
						bCallback.onError(0, "No heart beats detected.");
					}
				}
			}	
			SignalQualityHandler.sendEmptyMessageDelayed(200, 2000);
		}
	}
	/**
	 * Runs on the background looper and reads only static fields. While PPG data is stale, it
	 * retries in 5 s instead of rebuilding.
	 */
	private static class HRVHandler_ extends Handler {
		public HRVHandler_(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			Log.d(TAG, "HRV Handler is Running");
			double time = System.currentTimeMillis();
			double lastPPGTimeStamp = myPPG.getLast().length > 0 ? myPPG.getLast()[1] : 0;
			if(state == State.STOP) {
				Log.d(TAG, "HRV Handler will stop");
				return;
			}
			if (Math.abs(lastPPGTimeStamp - time) > 500) {
				HRVHandler.sendEmptyMessageDelayed(200, 5000);
				Log.d(TAG, "HRV Handler delayed");
				return;
			}
			// More than 10 RR entries are needed. The HRV object is filled from the last 90 s
			// before being published, so readers only see a filled one.
			if (myRR.PPG.size() > 10) {
				double [][] rrSingal = myRR.getDataFrom(((time / 1000) - 90));
				HRV newHRV = new HRV(4, new double[0]);
				newHRV.setData(rrSingal[0], rrSingal[1]);
				myHRV = newHRV;
			}
			HRVHandler.sendEmptyMessageDelayed(200, 5000);
		}
	}
}
