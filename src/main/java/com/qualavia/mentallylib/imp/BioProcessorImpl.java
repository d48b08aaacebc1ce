/*
 * Runs a camera-based breathing session in which RealTimePPG fills three shared signals: raw PPG,
 * peaks and beat intervals. A set of timers and handlers then polls those signals. A background
 * HRV thread rebuilds an HRV object from recent beats, and the stress, signal-quality and pace
 * handlers on the init thread read that object. A Timer task turns each new beat into a smoothed
 * chart point, scores breathing cycles and nudges the pace. The four Handler subclasses return
 * without re-posting once the static state reads STOP and back off while it reads PAUSE. init must
 * run before startBio, which resets the signals, starts the camera and schedules every loop, and
 * the progress loop ends the session with onComplete after the set duration.
 */
package com.qualavia.mentallylib.imp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.qualavia.HRV;
import com.qualavia.mentallylib.BioProcessor;
import com.qualavia.mentallylib.callbacks.BioCallback;
import com.qualavia.mentallylib.utility.Constants;
import com.qualavia.mentallylib.utility.Constants.Guide;
import com.qualavia.mentallylib.utility.Constants.State;
import com.qualavia.mentallylib.utility.Global;
import com.qualavia.mentallylib.utility.RealTimePPG;
import com.qualavia.mentallylib.utility.Signal_v1;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Signals, most handlers, the callback, state and guide are static fields shared by all instances;
 * timing, scores and quality live on each instance.
 */
public class BioProcessorImpl implements BioProcessor {

    private static final String TAG = "BioProcessor";
    private static RealTimePPG rtPPG;
    private static SurfaceHolder previewHolder;
    private static Signal_v1 myPPG;
    private static Signal_v1 myPPGpk;
    private static Signal_v1 myRR;
    private static int globalProgress;
    private static int secs;
    /**
     * Written on the HRV thread and read by the handlers created on the thread that called init;
     * volatile makes each newly assigned HRV, fully set up before assignment, visible to those
     * threads.
     */
    private static volatile HRV myHRV;
    private static BioProcessor.BioType Type;
    private static BioCallback bCallback;
    private static BreathingPaceHandler_ BreathingPaceHandler;
    private static StressInfoHandler_ StressInfoHandler = null;
    private static HRVHandler_ HRVHandler = null;
    private static SignalQualityHandler_ SignalQualityHandler = null;
    private static int dataAcqProgress;
    /**
     * The RR signal must hold more than this many entries before an HRV is built; in skip mode,
     * minHRVsamples + 5 beats (20 with the default) count as full acquisition.
     */
    public static int minHRVsamples = 15;
    /**
     * Target breaths per minute; the pace handler turns it into a target period of 60 / target,
     * e.g. 6 gives 10 s per breath.
     */
    public static double targetBreathingCycles = 6;
    /**
     * Breathing phase reported through setPosition; the chart task uses it to pick smoothing
     * weights and which extreme to track.
     */
    private static BioPosition currentCycle = BioPosition.INHALE;
    /**
     * Shared session state read by every loop; STOP ends the handler loops and PAUSE makes them
     * back off.
     */
    private static State state = State.STOP;
    /**
     * Pace-guide mode, moved by BreathingPaceHandler_, by the chart task (AUTO to UPDATE) and by
     * setPace (MANUAL).
     */
    private static Guide guide = Constants.Guide.INIT;
    private static ChartTimerClass chartUpdateTask;
    private static Handler ppgChartHandler;
    /**
     * Reported to onComplete when the session runs its full duration; init sets it from the target
     * argument.
     */
    private static double targetPeak;
    private long startTime = 0;
    private long pauseStart = 0;
    private long updatedTime = 0;
    /**
     * Session length in seconds, 420 until init or setDuration replaces it; progress percent is
     * elapsed seconds over this value.
     */
    private double TotalSeconds = 7 * 60;
    /**
     * Length of the timed acquisition phase used when no starting stress level is given.
     */
    private double DataAcqSeconds = 11 * 5;
    private int HR;
    private int Points;
    private double quality;
    private HandlerThread HRVhandlerThread = new HandlerThread("HRV Handler Thread");
    private Handler progressTimerHandler;
    /**
     * Time in ms of the last weak-signal prompt, start or resume; the quality handler waits 10 s
     * or 30 s from it before prompting again.
     */
    private double lastDialog;
    /**
     * -1 means no stress level was supplied; a positive value passed to init seeds StressLevel and
     * StressPeak and turns on skipDataAcq.
     */
    private double StartingStressLevel = -1;
    private double StressLevel = StartingStressLevel;
    private double StressPeak = StartingStressLevel;
    /**
     * Set once a stress value has been sent with quality above 30; in timed mode the progress loop
     * sends onDataAcquired only after this.
     */
    private boolean stressReady = false;
    private boolean skipDataAcq = false;
    private Timer chartUpdateTimer;
    /**
     * Average share of samples per breathing phase that set a new extreme, computed by the chart
     * task at each inhale start and read by the stress handler in skip mode.
     */
    private double ratioT = 0;
    /**
     * Streams raw PPG samples to the chart: it waits until more than 300 samples exist (checking
     * every 200 ms), polls every 500 ms while paused and, while running with acquisition under 95
     * percent, sends the newest sample every 100 ms. Re-posting happens only in these branches, so
     * the loop ends once acquisition reaches 95 percent or the state is neither PAUSE nor START.
     */
    private Runnable ppgChartUpdater = new Runnable() {

        double[] lastSample;

        @Override
        public void run() {
            if (myPPG.PPG.size() <= 300) {
                ppgChartHandler.postDelayed(this, 200);
                return;
            }

            lastSample = myPPG.getLast();

            if (state == State.PAUSE) {
                ppgChartHandler.postDelayed(this, 500);
            }

            if (state == State.START && dataAcqProgress < 95 && lastSample.length > 1) {

                // The callback gets index 1 first and index 0 second; index 1 of a PPG sample is
                // the value the handlers below compare with System.currentTimeMillis().
                bCallback.onPPGGraphDataUpdated(lastSample[1], lastSample[0]);

                ppgChartHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Every 200 ms computes overall percent from elapsed time minus pauses. Acquisition percent
     * comes from elapsed time in timed mode or from beats collected in skip mode. Reaching 100
     * percent overall ends the session.
     */
    Runnable progressUpdateTimer = new Runnable() {
        // Makes onDataAcquired fire at most once for this runnable.
        private boolean isTimer = true;

        public void run() {

            // While paused the loop keeps polling without advancing; resumeBio shifts startTime so
            // the paused span is not counted.
            if (state == State.PAUSE) {
                progressTimerHandler.postDelayed(this, 200);
                return;
            }

            updatedTime = System.currentTimeMillis() - startTime;
            // The int cast applies to the millisecond count before dividing, so secs is whole
            // seconds, e.g. 61,999 ms gives 61.
            secs = (int) updatedTime / 1000;
            // secs / TotalSeconds is floating-point division; e.g. 150 s of a 300 s session gives
            // 50.
            globalProgress = (int) ((secs / TotalSeconds) * 100);
            // In skip mode the stress level is already known, so onDataAcquired goes out on the
            // first tick and acquisition progress only tracks beats collected.
            if (skipDataAcq) {
                if (isTimer) {
                    Log.d("UpdateTimer", "skipDataAcq -> calling onDataAquired()");
                    bCallback.onDataAcquired();
                    isTimer = false;
                }

                if (dataAcqProgress < 100) {
                    // Beats over minHRVsamples + 5; with the default of 15, 10 beats give 50 and
                    // 20 give 100, after which it stops updating.
                    dataAcqProgress = (int) (((double) myRR.PPG.size() / (double) (minHRVsamples + 5)) * 100);
                    Log.d("UpdateTimer", "dataAcqProgress " + dataAcqProgress);
                }
            } else {
                if (dataAcqProgress < 100) {
                    // With DataAcqSeconds at 55, 44 s gives 80 and 45 s gives 81, the first value
                    // the stress handler accepts; 55 s reaches 100.
                    dataAcqProgress = (int) ((secs / DataAcqSeconds) * 100);
                    Log.d("UpdateTimer", "dataAcqProgress " + dataAcqProgress);
                } else if (stressReady && isTimer) {
                    Log.d("UpdateTimer", "dataAcqProgress Data acquired");
                    bCallback.onDataAcquired();
                    isTimer = false;
                }
            }

            if (globalProgress < 100) {
                if (skipDataAcq) {
                    // Skip mode reports 0 acquisition progress to the caller even though it is
                    // tracked internally.
                    bCallback.onProgress(globalProgress, 0, (int) quality);
                } else {
                    bCallback.onProgress(globalProgress, dataAcqProgress, (int) (quality));
                }
                progressTimerHandler.postDelayed(this, 200);
            } else {
                // Natural end: clears beats, shuts down the loops and camera, then reports totals
                // with the rounded target.
                myRR.clearAll();
                stopAll();
                state = State.STOP;

                Log.d(TAG, "Finished exercise. Next Target - " + (int) Math.round(targetPeak));
                bCallback.onComplete(HR, Points, (int) StressLevel, (int) Math.round(targetPeak));
            }

        }
    };

    @Override
    public void init(BioCallback bCallback, int age, int target, int duration, boolean guide) {
        // Passing -1 as the stress level selects the timed acquisition mode.
        init(bCallback, age, target, duration, guide, -1);
    }

    /**
     * Builds the signals, RealTimePPG, chart timer, handlers and HRV thread; it must run before
     * startBio, which clears these signals.
     */
    @Override
    public void init(BioCallback bCallback, int age, int target, int duration, boolean guide, double stressLevel) {

        this.bCallback = bCallback;
        // Age is stored globally; the stress and points math read it for the normal ratio and
        // heart-rate tables.
        Global.UserAge = age;
        targetBreathingCycles = target;
        targetPeak = target;
        // duration is in minutes.
        this.TotalSeconds = duration * 60;

        myPPG = new Signal_v1("PPG", 9 * 1000);
        myPPGpk = new Signal_v1("PPG Peaks", 100);
        myRR = new Signal_v1("RR", 1000);
        // RealTimePPG fills these three signals, and every loop below reads them.
        rtPPG = new RealTimePPG(myPPG, myPPGpk, myRR);

        chartUpdateTimer = new Timer();
        chartUpdateTask = new ChartTimerClass();
        // The no-argument Handler constructor binds to the looper of the thread calling init, so
        // this handler and the others built without a looper run there, while HRVHandler runs on
        // its own thread.
        progressTimerHandler = new Handler();
        // The thread must be started so getLooper can return its looper.
        HRVhandlerThread.start();
        HRVHandler = new HRVHandler_(HRVhandlerThread.getLooper());
        StressInfoHandler = new StressInfoHandler_();
        BreathingPaceHandler = new BreathingPaceHandler_();
        SignalQualityHandler = new SignalQualityHandler_();
        ppgChartHandler = new Handler();

        state = State.INIT;
        if (guide) {
            this.guide = Constants.Guide.INIT;
            Log.d("Points", "Guide init");
        } else {
            this.guide = Constants.Guide.DISABLE;
            Log.d("Points", "Guide disabled");
        }


        // Only a positive value counts; 0 or -1 both keep the timed mode.
        if (stressLevel > 0) {
            skipDataAcq = true;
            StartingStressLevel = stressLevel;
        } else {
            skipDataAcq = false;
            StartingStressLevel = -1;
        }

        Log.d(TAG, "Bio Processor initialized. User Age " + age
                + " Target " + target + " Duration " + duration + " Starting Stress " + StartingStressLevel);

        this.bCallback.onReady();

    }

    @Override
    public void stopBio() {
        Log.d(TAG, "Bio Processor Stoped");
        state = State.STOP;
        stopAll();

        if (StressLevel != -1) {
            bCallback.onComplete(HR, Points, (int) StressLevel, (int) targetBreathingCycles);
        }

        bCallback.onFinish();

    }

    @Override
    public void setPace(int pace, int[] times) {

        // Until the pace handler next runs, MANUAL keeps the chart task from adjusting pace; that
        // run switches back to AUTO and delays its next check by 30 s.
        this.guide = Constants.Guide.MANUAL;
        if (this.Type == BioType.RELAX) {
            Global.INHALE_TIME = times[0] / 1000;
            Global.HOLD_TIME = times[1] / 1000;
            Global.EXHALE_TIME = times[2] / 1000;
            Global.pace = (pace / 10.0);
            Log.d("Points", "Pace adjusted " + Global.pace);
        } else {
            Global.INHALE_TIME = times[0] / 1000;
            Global.EXHALE_TIME = times[1] / 1000;
            Global.pace = (pace / 10.0);
            Log.d("Points", "Pace adjusted " + Global.pace);
        }

    }

    @Override
    public void pauseBio() {
        Log.d(TAG, "Bio Processor Paused");
        if (state != State.PAUSE) {
            pauseStart = System.currentTimeMillis();
        }
        state = State.PAUSE;
        myRR.clearAll();

    }

    @Override
    public void resumeBio() {
        Log.d(TAG, "Bio Processor resumed");
        if (state == State.PAUSE) {
            startTime += System.currentTimeMillis() - pauseStart;
        }
        state = State.START;
        lastDialog = System.currentTimeMillis();

    }

    @Override
    public void setPosition(BioPosition currentCycle) {
        this.currentCycle = currentCycle;
        Log.d(TAG, "Breathing position set " + this.currentCycle);

    }

    @Override
    public void startBio(BioType type, SurfaceHolder previewHolder) {

        BioProcessorImpl.Type = type;
        this.previewHolder = previewHolder;
        initVars();

        if (!rtPPG.start(this.previewHolder)) {
            Log.d(TAG, "Camera not initialized");
            bCallback.onError(0, "Unable to initialize camera");
            return;
        }
        // The chart task runs every 100 ms on the Timer's own thread.
        chartUpdateTimer.scheduleAtFixedRate(chartUpdateTask, 0, 100);
        startTime = System.currentTimeMillis();
        lastDialog = startTime;
        progressTimerHandler.postDelayed(progressUpdateTimer, 0);

        // The first HRV pass runs after 1 s on the HRV thread.
        HRVHandler.sendEmptyMessageDelayed(200, 1000);

        // Skip mode asks for a stress update after 100 ms so the supplied level is reported at
        // once; timed mode waits 5 s.
        if (skipDataAcq) {
            StressInfoHandler.sendEmptyMessageDelayed(200, 100);
        } else {
            StressInfoHandler.sendEmptyMessageDelayed(200, 5000);
        }

        SignalQualityHandler.sendEmptyMessageDelayed(200, 3000);
        if (guide == Guide.INIT) {
            // Automatic pace setup runs after 55 s, the same span as DataAcqSeconds, and only when
            // guiding was requested in init.
            BreathingPaceHandler.sendEmptyMessageDelayed(200, 55000);
        }

        ppgChartHandler.postDelayed(ppgChartUpdater, 1000);

        Log.d(TAG, "Bio Processor started");
        state = State.START;
        globalProgress = 0;
        dataAcqProgress = 0;
        // The pace multiplier resets to 1. RELAX then breathes 3-1-6 s (10 s period) and FOCUS
        // 4-0-4 s (8 s); other types keep the earlier times.
        Global.pace = 1;

        if (BioProcessorImpl.Type == BioType.RELAX) {
            Global.INHALE_TIME = 3;
            Global.HOLD_TIME = 1;
            Global.EXHALE_TIME = 6;
        }

        if (BioProcessorImpl.Type == BioType.FOCUS) {
            Global.INHALE_TIME = 4;
            Global.HOLD_TIME = 0;
            Global.EXHALE_TIME = 4;
        }

        bCallback.onStart(new int[]{Global.INHALE_TIME * 1000, Global.HOLD_TIME * 1000, Global.EXHALE_TIME * 1000});

    }

    /**
     * Returns the breathing period in seconds, not a frequency: (inhale + hold + exhale) × pace.
     * For example, RELAX at pace 1.2 gives 12 s, which the HRV handler inverts to 1/12 Hz.
     */
    private static double getBreathingFreq() {

        double y;
        y = (Global.INHALE_TIME + Global.HOLD_TIME + Global.EXHALE_TIME) * Global.pace;

        Log.d("Stress", "Breathing period " + y);
        return y;
    }

    /**
     * Expected inhale-to-exhale heart-rate ratio for the age, falling in 5-year bands from 1.17
     * under 25 to 1.02 at 70 and over; e.g. 32 gives 1.13. The stress min/max score and the points
     * threshold both use it.
     */
    private static double getNormalEI(int age) {
        if (age < 25)
            return 1.17;
        else if (age < 30)
            return 1.15;
        else if (age < 35)
            return 1.13;
        else if (age < 40)
            return 1.12;
        else if (age < 45)
            return 1.10;
        else if (age < 50)
            return 1.08;
        else if (age < 55)
            return 1.07;
        else if (age < 60)
            return 1.06;
        else if (age < 65)
            return 1.04;
        else if (age < 70)
            return 1.03;
        else
            return 1.02;
    }

    /**
     * Reference heart rate by 10-year age band, e.g. 40 gives 73; the RELAX heart-rate score
     * builds its range around it.
     */
    private static int getNormalHeartRate(int age) {
        if (age < 25)
            return 71;
        else if (age < 35)
            return 72;
        else if (age < 45)
            return 73;
        else if (age < 55)
            return 74;
        else if (age < 65)
            return 73;
        else
            return 71;
    }

    /**
     * Stops the camera, the progress loop and the chart timer, and quits the HRV thread's looper;
     * the remaining handler loops also end at their STOP check.
     */
    private void stopAll() {
        SignalQualityHandler.removeMessages(200);
        StressInfoHandler.removeMessages(200);
        BreathingPaceHandler.removeMessages(200);
        rtPPG.stop();
        progressTimerHandler.removeCallbacks(progressUpdateTimer);
        chartUpdateTimer.cancel();
        chartUpdateTask.cancel();
        HRVhandlerThread.quit();
    }

    private void initVars() {
        // Sets the chart window in seconds, ending now and starting rangeX earlier.
        Global.start = System.currentTimeMillis() / 1000.0;
        Global.maxX = Global.start;
        Global.minX = Global.start - Global.rangeX;
        // Seeds from the starting level, so skip mode begins from the supplied value.
        StressLevel = StartingStressLevel;
        StressPeak = StartingStressLevel;
        Points = 0;
        HR = 0;
        quality = 0;
        globalProgress = 0;
        dataAcqProgress = 0;
        secs = 0;
        if (myHRV != null)
            myHRV = null;
        myPPG.clearAll();
        myPPGpk.clearAll();
        myRR.clearAll();
        state = Constants.State.STOP;
    }

    @Override
    public void setDuration(int minutes) {
        TotalSeconds = minutes * 60;
    }

    /**
     * Every 3 s estimates quality as captured beats over expected beats in the last 10 s, smoothed
     * over time. It prompts onWeakSignal when camera samples stop or quality stays low, and
     * reports errors when no data exists after 30 s.
     */
    private class SignalQualityHandler_ extends Handler {

        private double currentQuality = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "Signal Quality is running");

            if (state == State.STOP) {
                Log.d(TAG, "Signal Quality Handler will stop");
                return;
            } else if (state == State.PAUSE) {
                SignalQualityHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d(TAG, "Signal Quality Handler delayed");
                return;
            }

            // Covers lastDialog still being unset.
            if (lastDialog == 0)
                lastDialog = System.currentTimeMillis();

            double now = System.currentTimeMillis();
            // An empty signal yields 0, which counts as more than 500 ms old.
            double lastPPG = myPPG.getLast().length > 0 ? myPPG.getLast()[1] : 0;

            // Samples over 500 ms old, with more than 10 s since the last prompt, mean no fresh
            // camera data; quality is forced to 20 and the next check comes in 5 s.
            if (Math.abs(lastPPG - now) > 500 &&
                    (now - lastDialog) > 10000) {

                bCallback.onWeakSignal();
                quality = 20;
                SignalQualityHandler.sendEmptyMessageDelayed(200, 5000);
                lastDialog = System.currentTimeMillis();
                return;
            }

            if (myHRV != null) {

                // The argument is in seconds, asking for beats from the last 10 s.
                double[][] lastRR = myRR.getDataFrom(now / 1000 - 10);
                // Expected beats in 10 s are HR × 10 / 60, so at 72 bpm 12 are expected and 9
                // captured give 75; with no beats captured the estimate defaults to 50.
                Log.d(TAG, "lastRR[0] " + lastRR[0].length);

                // calc quality
                currentQuality = lastRR[0].length > 0 ? ((lastRR[0].length / ((((myHRV.getHr() * 10) / 60))))) * 100 : 50;

                Log.d(TAG, "Captured " + lastRR[0].length + " Predicted " + (((myHRV.getHr() * 10) / 60)));
                Log.d(TAG, "Quality " + quality);
                Log.d("Stress", "Quality " + quality);

                // The first reading is taken as is; later readings weigh 60 percent new and 40
                // percent old, truncated, so old 50 and new 75 give 65.
                quality = (int) (quality == 0 ? currentQuality : (currentQuality * 0.6 + quality * 0.4));

                // Low-quality prompts are spaced at least 30 s apart.
                if (quality < 20 && (now - lastDialog) > 30000) {
                    bCallback.onWeakSignal();
                    SignalQualityHandler.sendEmptyMessageDelayed(200, 5000);
                    lastDialog = System.currentTimeMillis();
                    return;
                }
            } else if (secs > 30) {

                // With no HRV after 30 s, reports which stage produced nothing: no camera samples,
                // or samples but no detected beats. This repeats on each 3 s pass while it holds.
                if (myPPG.PPG.size() == 0)
                    bCallback.onError(0, "No PPG data received. Can not read from camera");

                else if (myRR.PPG.size() == 0)
                    bCallback.onError(0, "No heart beats detected.");

            }

            SignalQualityHandler.sendEmptyMessageDelayed(200, 3000);

        }
    }


    /**
     * Runs on the HRV thread. While fresh camera samples arrive, it builds an HRV every 3 s from
     * the last 120 s of beats and publishes it through myHRV; stale samples push the next try to 5
     * s.
     */
    private static class HRVHandler_ extends Handler {

        public HRVHandler_(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "HRV Handler is Running");

            double now = System.currentTimeMillis();
            double lastPPG = myPPG.getLast().length > 0 ? myPPG.getLast()[1] : 0;

            if (state == State.STOP) {
                Log.d(TAG, "HRV Handler will stop");
                return;
            } else if (state == State.PAUSE) {
                HRVHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d(TAG, "Paused HRV Handler delayed");
                return;
            }

            if (Math.abs(lastPPG - now) > 500) {
                HRVHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d(TAG, "Finger of camera HRV Handler delayed. Now - " + now + " Last - " + lastPPG);
                return;
            }

            Log.d(TAG, "HRV Handler COMPUTNG HRV");

            // Needs more than minHRVsamples beats in total, e.g. 16 with the default of 15.
            if (myRR.PPG.size() > minHRVsamples) {

                double[][] data = myRR.getDataFrom(now / 1000 - 120);

                HRV hrv = new HRV(4, new double[0]);
                // Breathing frequency is fixed at 0.1 Hz for FOCUS; RELAX uses the inverted paced
                // period, e.g. 10 s gives 0.1 Hz.
                if (BioProcessorImpl.Type == BioType.FOCUS) {
                    hrv.setBFreq(0.1);
                } else if (BioProcessorImpl.Type == BioType.RELAX) {
                    hrv.setBFreq(1 / getBreathingFreq());
                }
                hrv.setData(data[0], data[1]);
                // Assigned only after setData, so readers on other threads see a complete object.
                myHRV = hrv;
            }
            HRVHandler.sendEmptyMessageDelayed(500, 3000);
        }

    }

    /**
     * Every 3.5 s after acquisition passes 80 percent, turns the current HRV into a level: RELAX
     * mixes coherence, min/max-ratio and heart-rate scores, and FOCUS scales coherence. In skip
     * mode before that point it reports the supplied level instead.
     */
    private class StressInfoHandler_ extends Handler {

        /**
         * Smoothed component scores; -1 means no value yet, so the first reading is taken as is
         * and later ones are averaged 50/50.
         */
        double CurrentCoherence = -1;
        double CurrentEIratio = -1;
        double CurrentsHR = -1;

        @Override
        public void handleMessage(Message msg) {

            Log.d("Stress", "Stress Handler running!");

            if (state == State.STOP) {
                Log.d("Stress", "Stress Handler will stop");
                return;
            } else if (state == State.PAUSE) {
                StressInfoHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d("Stress", "Stress Handler delayed");
                return;
            }

            if (state == State.START && dataAcqProgress > 80) {

                Log.d("Stress", "Data acquisition complete, computing Stress/Focus Level");

                if (myHRV != null) {
                    HR = (int) myHRV.getHr();

                    if (Type == BioType.RELAX) {

                        // Higher coherence gives a lower score: 0 maps to 100, 0.4 to 50, and
                        // about 0.8 or more to the floor of 1.
                        Double currentCoherence = myHRV.getCoherence() * -125 + 100;
                        currentCoherence = currentCoherence > 100 ? 100 : currentCoherence;
                        currentCoherence = currentCoherence < 1 ? 1 : currentCoherence;

                        // NaN survives both clamps because comparisons with NaN are false, so this
                        // check still catches it.
                        if (!currentCoherence.isNaN()) {

                            CurrentCoherence = CurrentCoherence == -1 ? currentCoherence : CurrentCoherence * 0.5 + currentCoherence * 0.5;

                        }

                        Log.d("Stress", " ");
                        Log.d("Stress", "Coherence - " + currentCoherence.intValue() + " " + String.format("%.2f", myHRV.getCoherence()));

                        double EIratio = getNormalEI(Global.UserAge);
                        // slope is negative, so the score falls linearly from 100 at ratio 1 to 0
                        // at ratio EIratio + 4·(EIratio − 1). At 1.17 the slope is about −117.6,
                        // so ratio 1.5 scores about 41 and 1.85 scores 0, clamped to 1.
                        double slope = (100 / (1 - (EIratio + (EIratio - 1) * 4)));

                        double[] result = myHRV.getMinMax();// returns array with min and max
                        Double currentMinMax = ((result[1] / (result[0])) * slope) + (100 - slope * 1);

                        currentMinMax = currentMinMax > 100 ? 100 : currentMinMax;
                        currentMinMax = currentMinMax < 1 ? 1 : currentMinMax;

                        if (!currentMinMax.isNaN()) {
                            CurrentEIratio = CurrentEIratio == -1 ? currentMinMax : CurrentEIratio * 0.5 + currentMinMax * 0.5;
                        }

                        Log.d("Stress", "   Max - " + String.format("%.2f", result[1]) + "Min - " + String.format("%.2f", result[0]));
                        Log.d("Stress", "MinMax - " + String.format("%.2f", currentMinMax) + " " + String.format("%.2f", result[1] / (result[0])));

                        double normalHR = getNormalHeartRate(Global.UserAge);
                        // Heart rate maps linearly from 0 at 90 percent of normal to 100 at 150
                        // percent; normal 71 spans 63.9 to 106.5, and 85 bpm scores about 49.5.
                        double maxHR = normalHR + normalHR * 0.5;
                        double minHR = normalHR - normalHR * 0.1;
                        double slopex = 100 / (maxHR - minHR);
                        double intercept = 100 - maxHR * slopex;
                        double sHR = (slopex * myHRV.getHr()) + intercept;
                        sHR = sHR > 100 ? 100 : sHR;
                        sHR = sHR < 1 ? 1 : sHR;
                        CurrentsHR = CurrentsHR == -1 ? sHR : CurrentsHR * 0.5 + sHR * 0.5;

                        Log.d("Stress", "HR - " + String.format("%.1f", sHR) + " " + String.format("%.1f", myHRV.getHr()));

                        // The weights 0.45, 0.35 and 0.2 sum to 1, so the mix stays within the
                        // 1–100 range of its parts.
                        if (!currentCoherence.isNaN() && !currentMinMax.isNaN()) {

                            double coefCoherence = 0.45;
                            double coeffMinMax = 0.35;
                            double coeffSHR = 0.2;

                            double tem = (CurrentCoherence * coefCoherence + CurrentEIratio * coeffMinMax + CurrentsHR * coeffSHR);

                            // The first computed value is used directly and leaves StressPeak
                            // unchanged.
                            if (StressLevel == -1) {
                                StressLevel = tem;
                            } else {

                                Log.d("Stress", "Old Stress Level " + StressLevel + "Tem Stress level " + tem);

                                // Falls with 35 percent weight and rises with only 5 percent, so
                                // old 60 with new 40 gives 53, while new 80 gives 61.
                                StressLevel = (tem < StressLevel ? tem * 0.35 + StressLevel * 0.65 : tem * 0.05 + StressLevel * 0.95);

                                Log.d("Stress", "New Stress Level " + StressLevel);

                                StressLevel = StressLevel < 1 ? 1 : StressLevel;
                                StressLevel = StressLevel > 99 ? 99 : StressLevel;

                                // StressPeak keeps the lowest level seen so far.
                                StressPeak = StressPeak == -1 ? StressLevel : (StressPeak < StressLevel ? StressPeak : StressLevel);

                                Log.d("Stress", "Stress Level " + StressLevel);
                            }
                        }

                    } else if (Type == BioType.FOCUS) {

                        Double coeherence = myHRV.getCoherence();

                        if (!coeherence.isNaN()) {

                            CurrentCoherence = CurrentCoherence == -1 ? coeherence : (CurrentCoherence * 0.5 + coeherence * 0.5);

                            // Coherence is scaled by 100 / 0.75, so 0.3 gives 40, and 0.75 or more
                            // reaches the 99 cap.
                            double f = (CurrentCoherence * (100 / (0.75 - 0.0))) + 0;

                            if (f < 1)
                                f = 1;
                            // 99 upper bound
                            f = f > 99 ? 99 : f;

                            if (StressLevel == -1)
                                StressLevel = f;

                            // Unlike RELAX, focus rises with 50 percent weight and falls with 10
                            // percent; on the first pass both terms equal f.
                            StressLevel = f > StressLevel ? (f * 0.5 + StressLevel * 0.5) : (f * 0.1 + StressLevel * 0.9);

                            Log.d("Focus", "coeherence - " + coeherence);
                            Log.d("Focus", "Stress Level - " + StressLevel);
                        }
                    }
                    // Values are sent only when quality is above 30; this also sets stressReady,
                    // which lets the progress loop send onDataAcquired.
                    if (quality > 30) {
                        Log.d("Stress", "Stress ready, value will be submitted");
                        bCallback.onParametersUpdate(Points, (int) StressLevel, (int) StressPeak, (int) (myHRV != null ? myHRV.getHr() : 0));

                        stressReady = true;
                    }
                } else {
                    Log.d("Stress", "Data acquired but HRV not available");
                }
            } else if (state == State.START && skipDataAcq) {

                // Skip mode before 80 percent acquisition reports the supplied level as both level
                // and peak, lowering it by one each pass while the chart task's ratioT exceeds
                // 0.4.
                Log.d("Stress", "Stress level not ready, but a fake value will be submitted " + StressLevel);
                Log.d("Stress", "Current Ratio T " + ratioT);

                if (ratioT > 0.4) {
                    Log.d("Stress", "Artificially decreasing stress");
                    StressLevel--;
                }

                bCallback.onParametersUpdate(Points, (int) StressLevel, (int) StressLevel, (int) (myHRV != null ? myHRV.getHr() : 0));

            }

            StressInfoHandler.sendEmptyMessageDelayed(500, 3500);

        }


    }

    /**
     * Drives the pace guide: INIT derives a starting pace from the measured breathing frequency,
     * START settles back to pace 1, UPDATE reports a pace the chart task changed, and MANUAL
     * returns to AUTO. Each case re-posts with its own delay.
     */
    private class BreathingPaceHandler_ extends Handler {

        @Override
        public void handleMessage(Message msg) {


            if (state == State.STOP) {
                Log.d("Breathing Pace", "Pace Handler will stop");
                // Resets the guide to INIT for a later start.
                guide = Constants.Guide.INIT;
                return;
            } else if (state == State.PAUSE) {
                BreathingPaceHandler.sendEmptyMessageDelayed(500, 20000);
                Log.d("Breathing Pace", "Pace Handler delayed");
                return;
            }

            switch (guide) {
                case INIT:
                    if (myHRV != null) {

                        // The dominant frequency is searched between 0.1 and 0.33 Hz, i.e. periods
                        // of about 3 to 10 s.
                        double period = 1 / myHRV.getTopFrequency(0.1, 0.33);

                        // Global.pace calculation
                        Global.pace = period / (60 / targetBreathingCycles);

                        // Pace is the measured period over the target period. With target 6 (10
                        // s), an 11 s period gives 1.1, which settles at 1 in AUTO; 14 s gives
                        // 1.4, which is clamped to 1.2 in START and reset to 1 after 15 s.
                        if (Global.pace >= 0.8 && Global.pace <= 1.2) {
                            Global.pace = 1;
                            guide = Constants.Guide.AUTO;
                        } else {
                            guide = Constants.Guide.START;
                            Global.pace = Global.pace < 1 ? 0.8 : 1.2;
                        }

                        // Pace is sent in tenths, rounded, so 1.2 goes out as 12.
                        bCallback.onChangeGuide((int) (Math.round(Global.pace * 10)), new int[]{Global.INHALE_TIME * 1000, Global.HOLD_TIME * 1000, Global.EXHALE_TIME * 1000});
                        Log.d("Breathing Pace", "Breathing pace initialized " + Global.pace + " Current period " + period);
                        BreathingPaceHandler.sendEmptyMessageDelayed(500, 15000);

                    }
                    break;
                case START:

                    Log.d("Breathing Pace", "START " + Global.pace);
                    Global.pace = 1;
                    guide = Constants.Guide.AUTO;
                    bCallback.onChangeGuide((int) (Math.round(Global.pace * 10)), new int[]{Global.INHALE_TIME * 1000, Global.HOLD_TIME * 1000, Global.EXHALE_TIME * 1000});
                    BreathingPaceHandler.sendEmptyMessageDelayed(500, 10000);
                    break;

                case UPDATE:

                    Log.d("Breathing Pace", "UPDATE");
                    // Here pace is truncated rather than rounded when sent in tenths.
                    bCallback.onChangeGuide((int) (Global.pace * 10), new int[]{Global.INHALE_TIME * 1000, Global.HOLD_TIME * 1000, Global.EXHALE_TIME * 1000});
                    guide = Constants.Guide.AUTO;
                    BreathingPaceHandler.sendEmptyMessageDelayed(500, 10000);
                    break;

                case MANUAL:

                    guide = Constants.Guide.AUTO;
                    BreathingPaceHandler.sendEmptyMessageDelayed(500, 30000);

                    break;
                default:
                    // AUTO and any other mode simply re-check every 10 s.
                    BreathingPaceHandler.sendEmptyMessageDelayed(500, 10000);
                    break;
            }
        }
    }

    /**
     * Every 100 ms on the Timer thread, turns each new beat into a smoothed chart point and tracks
     * the inhale peak and exhale trough. At each inhale start it scores the finished cycle and may
     * adjust the pace.
     */
    class ChartTimerClass extends TimerTask {

        /**
         * Inhale peak and exhale trough of the current cycle; -1 means not started.
         */
        double pointsInhale = -1;
        double pointsExhale = -1;

        /**
         * Per phase: [0] is samples after the first, [1] is samples since the last new extreme,
         * and [2] is samples that set a new extreme.
         */
        double[] lagInhale = new double[]{0, 0, 0};
        double[] lagExhale = new double[]{0, 0, 0};

        @Override
        public void run() {
            double[] coordinates = fetchYCordinates();
            // Each beat is plotted once: only when its time at index 1 differs from the last
            // plotted time.
            if (coordinates.length != 0 && Global.currentXSeries != coordinates[1]) {

                coordinates[0] = (60. / coordinates[0] < Global.yAxiesMin) ? Global.yAxiesMin : 60. / coordinates[0];
                coordinates[0] = (60. / coordinates[0] > Global.yAxiesMax) ? Global.yAxiesMax : 60. / coordinates[0];

                Global.currentXSeries = coordinates[1];

                // Inhale and hold follow rises with 60 percent of the new value and falls with 40
                // percent; exhale does the reverse.
                switch (currentCycle) {
                    case INHALE:
                    case HOLD:

                        if (Global.currentYSeries > 60. / coordinates[0]) {
                            Global.currentYSeries = (Global.currentYSeries * 0.6 + (60. / coordinates[0]) * 0.4);
                        } else {
                            Global.currentYSeries = (Global.currentYSeries * 0.4 + (60. / coordinates[0]) * 0.6);
                        }


                        Log.d(TAG, "Adding during Inhale");

                        // A recorded exhale means a full cycle just ended, so it is scored before
                        // this inhale sample is tracked.
                        if (pointsExhale != -1) {

                            // Averages the share of samples that set a new extreme in each phase;
                            // e.g. 6 of 10 in inhale and 4 of 10 in exhale give 0.5.
                            ratioT = ((lagInhale[2] / lagInhale[0]) + (lagExhale[2] / lagExhale[0])) / 2;

                            double Ti_Te_ratio = pointsInhale / (double) pointsExhale;
                            double Ti_Te_normal = getNormalEI(Global.UserAge);

                            // A point needs the inhale peak over the exhale trough to beat the age
                            // norm, plus ratioT above 0.5; e.g. 80 over 65 is about 1.23, above
                            // 1.13 at age 32.
                            if (Ti_Te_ratio > Ti_Te_normal && (ratioT > 0.5)) {
                                Points++;
                                Log.d("Points", "New point ");
                            }

                            pointsExhale = -1;
                            pointsInhale = -1;

                            // Averages how late in each phase the extreme stopped moving. Below
                            // 0.1, pace rises by 0.1, lengthening the period (capped at 1.5 for
                            // RELAX and 1.2 for FOCUS); above 0.8, pace drops by 0.1 (floor 0.5).
                            // Changes apply only in AUTO and set UPDATE for the pace handler to
                            // report.
                            double phase = ((lagInhale[1] / lagInhale[0]) + (lagExhale[1] / lagExhale[0])) / 2;
                            Log.d("Points", "Pace - Racio " + phase);
                            Log.d("Points", "Pace - lagInhale[0] " + lagInhale[0]);
                            Log.d("Points", "Pace - lagInhale[1] " + lagInhale[1]);
                            Log.d("Points", "Pace - lagExhale[0] " + lagExhale[0]);
                            Log.d("Points", "Pace - lagExhale[1] " + lagExhale[1]);

                            if (phase < 0.1) {
                                Log.d("Points", "Racio < 0.1. Guide -> " + guide);
                                if (guide == Constants.Guide.AUTO) {
                                    Log.d("Points", "Slow down Pace");
                                    Global.pace += 0.1;
                                    guide = Constants.Guide.UPDATE;
                                    if (Type == BioType.RELAX) {
                                        Global.pace = Global.pace <= 1.5 ? Global.pace : 1.5;
                                    } else if (Type == BioType.FOCUS) {
                                        Global.pace = Global.pace <= 1.2 ? Global.pace : 1.2;
                                    }
                                }
                            } else if (phase > 0.8) {
                                Log.d("Points", "Racio > 0.8. Guide -> " + guide);
                                if (guide == Constants.Guide.AUTO) {
                                    Log.d("Points", "Increase pace");
                                    Global.pace -= 0.1;
                                    guide = Constants.Guide.UPDATE;

                                    if (Type == BioType.RELAX) {
                                        Global.pace = Global.pace >= 0.5 ? Global.pace : 0.5;
                                    } else if (Type == BioType.FOCUS) {
                                        Global.pace = Global.pace >= 0.5 ? Global.pace : 0.5;
                                    }
                                }
                            }

                            // Counters reset so the next cycle is measured fresh.
                            lagInhale[0] = 0;
                            lagInhale[1] = 0;
                            lagInhale[2] = 0;
                            lagExhale[0] = 0;
                            lagExhale[1] = 0;
                            lagExhale[2] = 0;
                        }

                        // The first sample of an inhale only seeds the peak.
                        if (pointsInhale == -1)
                            pointsInhale = Global.currentYSeries;

                        else if (Global.currentYSeries >= pointsInhale) {
                            pointsInhale = Global.currentYSeries;
                            lagInhale[0] += 1;
                            lagInhale[1] = 0;
                            lagInhale[2] += 1;
                        } else {
                            lagInhale[0] += 1;
                            lagInhale[1] += 1;
                        }

                        break;
                    case EXHALE:

                        if (Global.currentYSeries > 60. / coordinates[0]) {
                            Global.currentYSeries = (Global.currentYSeries * 0.4 + (60. / coordinates[0]) * 0.6);
                        } else {
                            Global.currentYSeries = (Global.currentYSeries * 0.6 + (60. / coordinates[0]) * 0.4);
                        }

                        Log.d(TAG, "Adding during Exhale");

                        // Exhale tracks the lowest value, mirroring the inhale tracking.
                        if (pointsExhale == -1)
                            pointsExhale = Global.currentYSeries;
                        else if (Global.currentYSeries < pointsExhale) {
                            pointsExhale = Global.currentYSeries;
                            lagExhale[0] += 1;
                            lagExhale[1] = 0;
                            lagExhale[2] += 1;
                        } else {
                            lagExhale[0] += 1;
                            lagExhale[1] += 1;
                        }

                        break;
                    default:

                        // Other phases take 60 percent of the new value in either direction.
                        if (Global.currentYSeries > 60. / coordinates[0]) {
                            Global.currentYSeries = (Global.currentYSeries * 0.4 + (60. / coordinates[0]) * 0.6);
                        } else {
                            Global.currentYSeries = (Global.currentYSeries * 0.4 + (60. / coordinates[0]) * 0.6);
                        }

                        Log.d(TAG, "Adding during something else");
                        break;
                }

                // Time is sent in milliseconds.
                bCallback.onGraphDataUpdated(Global.currentXSeries * 1000, Global.currentYSeries);
                Log.d(TAG, "Adding during " + (long) (Global.currentXSeries * 1000) + " " + (long) Global.currentYSeries);

            }
        }

        private double[] fetchYCordinates() {

            // Returns the newest beat, or an empty array when there is none.
            double[] lastRR = myRR.getLast();
            return lastRR.length > 0 ? lastRR : new double[]{};
        }
    }

}
