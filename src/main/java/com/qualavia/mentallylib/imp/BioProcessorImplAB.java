/*
 * Runs a camera-based breathing exercise and turns heartbeat timing into a stress or focus score,
 * a breath-scoring count, live chart points and breathing-pace cues, all reported through
 * BioCallback. init wires three signal buffers into rtPPG and creates the handlers. startBio
 * starts the camera, a 100 ms chart timer, a 200 ms progress runnable and four handlers that each
 * reschedule themselves. The HRV handler rebuilds the shared myHRV model on its own thread, and
 * the stress, quality and pace handlers read that model together with the static state, quality
 * and guide fields. Every handler loop returns without rescheduling once state is STOP, and
 * stopBio or reaching full progress cancels the timers and reports the result; init must run
 * before startBio.
 */
package com.qualavia.mentallylib.imp;

import android.annotation.SuppressLint;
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
import com.qualavia.mentallylib.utility.Global;
import com.qualavia.mentallylib.utility.RealTimePPG;
import com.qualavia.mentallylib.utility.Signal_v1;

import java.util.Timer;
import java.util.TimerTask;

public class BioProcessorImplAB implements BioProcessor {
    private static final String TAG = "Bio Processor";

    private static Signal_v1 myPPG;
    private static Signal_v1 myPPGpk;
    private static Signal_v1 myRR;

    /**
     * Volatile because it is written on the HRV handler thread and read by the main-looper
     * handlers and the chart Timer thread.
     */
    private static volatile HRV myHRV;

    private long startTime = 0;
    private long updatedTime = 0;
    /**
     * Whole seconds since the session clock started, set by the progress runnable; the quality
     * handler only raises camera or beat errors once this passes 30.
     */
    private static int secs;

    /**
     * Session length in seconds; 420 until init or setDuration replaces it, and progress is secs
     * divided by this.
     */
    private double TotalSeconds = 70 * 6;
    private static int globalProgress;
    /**
     * Percentage of the RR samples needed before stress is computed; the stress handler needs more
     * than 80.
     */
    private static int dataAcqProgress;

    /**
     * Count of breath cycles the chart task judged successful; reported on completion and with
     * each parameter update.
     */
    private int Points;
    /**
     * Heart rate copied from myHRV by the stress handler, reported in onComplete.
     */
    private int HR;
    /**
     * Smoothed percentage of expected beats actually detected; stress updates are reported only
     * while this is above 30, and a weak-signal warning forces it to 20.
     */
    private double quality;

    private Handler progressTimerHandler;

    private static HRVHandler_ HRVHandler;
    /**
     * Built once per instance, and init starts it, so init can succeed only once per instance
     * because a Thread cannot be started twice.
     */
    private HandlerThread HRVhandlerThread = new HandlerThread("HRV Handler Thread");
    private static StressInfoHandler_ StressInfoHandler;
    private static BreathingPaceHandler_ BreathingPaceHandler;
    private static SignalQualityHandler_ SignalQualityHandler;

    /**
     * HRV is rebuilt only when the RR buffer holds more than this many entries, and acquisition
     * progress measures against this plus 5.
     */
    public static int minHRVsamples = 10;
    /**
     * Milliseconds timestamp of the last weak-signal warning; it spaces warnings at least 10 s or
     * 30 s apart.
     */
    private double lastDialog; //Last time a dialog was generated

    private static BioProcessor.BioType Type;
    private static Constants.State state = Constants.State.STOP;
    /**
     * Pace state machine: INIT measures the user's breathing, START and UPDATE push new
     * instructions, MANUAL follows setPace, and AUTO lets the chart task request changes.
     */
    private static Constants.Guide guide = Constants.Guide.INIT;

    private static BioCallback bCallback;
    private static SurfaceHolder previewHolder;

    private static RealTimePPG rtPPG;
    private Timer chartUpdateTimer;
    private static ChartTimerClass chartUpdateTask;

    /**
     * Target breaths per minute; at 6 the pace handler aims for a 10 s breathing period.
     */
    public static double targetBreathingCycles = 6;
    /**
     * Set from outside through setPosition; selects how the chart task smooths and scores each new
     * sample.
     */
    private static BioProcessor.BioPosition currentCycle = BioProcessor.BioPosition.INHALE;

    /**
     * -1 means no baseline yet; it comes from init or from the first computed stress values.
     */
    private double StartingStressLevel = -1; //Initial Stress Level
    private double StressLevel = StartingStressLevel; //Current Stress Level
    /**
     * Despite the name, the stress handler keeps the lowest reported value here.
     */
    private double StressPeak = StartingStressLevel;

    private boolean stressReady = false;
    private boolean skipDataAcq = false;

    private double ratioT = 0;
    /**
     * Equals targetCycles and is reported, rounded, as the next target when the session completes.
     */
    private double targetPeak;

    @Override
    public void init(BioCallback callback, int userAge, int targetCycles, int duration, boolean enableGuide) {
        // -1 as the stress level means no starting baseline.
        init(callback, userAge, targetCycles, duration, enableGuide, -1);
    }

    @Override
    public void init(BioCallback callback, int userAge, int targetCycles, int duration, boolean enableGuide, double stressLevel) {
        bCallback = callback;

        Global.UserAge = userAge;
        targetBreathingCycles = targetCycles;
        targetPeak = targetCycles;
        // Minutes to seconds, so 7 gives 420.
        TotalSeconds = duration * 60;

        // The second constructor arguments evaluate to 9000, 100 and 1000 for the three buffers.
        myPPG = new Signal_v1("PPG", 5 * 60 * 30);
        myPPGpk = new Signal_v1("PPG Peaks", 100);
        myRR = new Signal_v1("RR", 5 * 200);

        // The same three buffer objects are handed to rtPPG, and the handlers and chart task below
        // read them.
        rtPPG = new RealTimePPG(myPPG, myPPGpk, myRR);

        // A cancelled Timer or TimerTask cannot be scheduled again, and stopAll cancels both, so
        // starting again after a stop needs fresh ones.
        chartUpdateTimer = new Timer();
        chartUpdateTask = new ChartTimerClass();

        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // looper thread; the progress runnable and the stress, pace and quality handlers all run
        // there.
        progressTimerHandler = new Handler();
        HRVhandlerThread.start();
        // Only HRV computation runs on the background thread, keeping the model rebuild off the
        // looper that posts callbacks.
        HRVHandler = new HRVHandler_(HRVhandlerThread.getLooper());
        StressInfoHandler = new StressInfoHandler_();
        BreathingPaceHandler = new BreathingPaceHandler_();
        SignalQualityHandler = new SignalQualityHandler_();

        state = Constants.State.INIT;

        if (enableGuide) guide = Constants.Guide.INIT;
        else guide = Constants.Guide.DISABLE;

        // A positive stressLevel becomes the fixed baseline, otherwise the baseline is learned
        // from measurements; skipDataAcq ends up true either way, which makes the first stress
        // check run after 100 ms.
        if (stressLevel > 0) {
            skipDataAcq = true;
            StartingStressLevel = stressLevel;
        } else {
            skipDataAcq = true;
            StartingStressLevel = -1;
        }

        Log.d(TAG, "Bio Processor initialized. User Age " + userAge + " Target " + targetCycles + " Duration " + duration +
                " Starting Stress " + StartingStressLevel);

        bCallback.onReady();

    }


    /**
     * state is set first so every handler loop exits on its next message; onComplete is sent only
     * if a stress level was ever computed.
     */
    @Override
    public void stopBio() {
        Log.d(TAG, "Bio Processor Stoped");

        state = Constants.State.STOP;

        stopAll();

        if (StressLevel != -1) {
            bCallback.onComplete(HR, Points, (int) StressLevel, (int) targetBreathingCycles);
        }

        bCallback.onFinish();
    }

    /**
     * pace arrives in tenths, so 12 becomes 1.2, and instruction times are milliseconds cut to
     * whole seconds by integer division, so 3500 becomes 3. RELAX reads three entries (inhale,
     * hold, exhale); other types read two and keep the current hold time. Setting MANUAL makes the
     * pace handler's next run only switch back to AUTO and wait 30 s.
     */
    @Override
    public void setPace(int pace, int[] instructions) {
        guide = Constants.Guide.MANUAL;

        if (Type == BioType.RELAX) {
            Global.INHALE_TIME = instructions[0] / 1000;
            Global.HOLD_TIME = instructions[1] / 1000;
            Global.EXHALE_TIME = instructions[2] / 1000;

            Global.pace = (double) pace / 10;

            Log.d("Points", "Pace adjusted " + Global.pace);
        } else {

            Global.INHALE_TIME = instructions[0] / 1000;
            Global.EXHALE_TIME = instructions[1] / 1000;

            Global.pace = (double) pace / 10;

            Log.d("Points", "Pace adjusted " + Global.pace);
        }
    }

    @Override
    public void pauseBio() {

        Log.d(TAG, "Bio Processor Paused");

        state = Constants.State.PAUSE;
        // Clearing the RR buffer makes HRV and acquisition progress rebuild from fresh beats once
        // the session resumes.
        myRR.clearAll();


    }

    /**
     * Restarts the session clock, so progress counts from zero again and a resumed session runs
     * the full TotalSeconds; stress is reset to the baseline.
     */
    @Override
    public void resumeBio() {
        Log.d(TAG, "Bio Processor resumed");

        state = Constants.State.START;
        startTime = System.currentTimeMillis();
        lastDialog = startTime;
        globalProgress = 0;
        dataAcqProgress = 0;
        StressLevel = StartingStressLevel;
        StressPeak = StartingStressLevel;

    }

    @Override
    public void setPosition(BioPosition bioPosition) {
        // Read by the chart task on each tick to choose inhale, exhale or other smoothing.
        currentCycle = bioPosition;
        Log.d(TAG, "Breathing position set " + currentCycle);
    }

    @Override
    public void startBio(BioType type, SurfaceHolder holder) {

        // Type must be set before the handlers run, because they branch on RELAX or FOCUS.
        Type = type;
        previewHolder = holder;

        initVars();

        // If the camera fails nothing is scheduled and state is left unchanged.
        if (rtPPG.start(previewHolder) == false) {
            Log.d(TAG, "Camera not initialized");
            bCallback.onError(0, "Unable to initialize camera");
            return;
        }
        // Chart task runs every 100 ms on the Timer's own thread, starting immediately.
        chartUpdateTimer.scheduleAtFixedRate(chartUpdateTask, 0, 100);

        startTime = System.currentTimeMillis();
        lastDialog = startTime;
        // First runs are staggered: progress at once, HRV after 1 s, stress after 100 ms or 5 s,
        // quality after 3 s, and the pace guide after 55 s only when the guide is enabled. These
        // first messages use what value 200, which stopAll removes.
        progressTimerHandler.postDelayed(progressUpdateTimer, 0);
        HRVHandler.sendEmptyMessageDelayed(200, 1000);
        if (skipDataAcq) {
            StressInfoHandler.sendEmptyMessageDelayed(200, 100);
        } else {
            StressInfoHandler.sendEmptyMessageDelayed(200, 1000 * 5);
        }
        SignalQualityHandler.sendEmptyMessageDelayed(200, 3000);
        if (guide == Constants.Guide.INIT) {
            BreathingPaceHandler.sendEmptyMessageDelayed(200, 1000 * 55);
        }


        Log.d(TAG, "Bio Processor started");

        // The looper handlers cannot run before this method returns on their thread, so they
        // already see START on their first run.
        state = Constants.State.START;
        globalProgress = 0;
        dataAcqProgress = 0;

        Global.pace = 1;
        // Default phase lengths in seconds: RELAX 3+1+6 gives a 10 s cycle, FOCUS 4+0+4 gives 8 s.
        if (Type == BioType.RELAX) {
            Global.INHALE_TIME = 3;
            Global.HOLD_TIME = 1;
            Global.EXHALE_TIME = 6;
        }

        if (Type == BioType.FOCUS) {
            Global.INHALE_TIME = 4;
            Global.HOLD_TIME = 0;
            Global.EXHALE_TIME = 4;
        }

        // Callback instructions are in milliseconds: inhale, hold, exhale.
        int[] instructions = new int[3];
        instructions[0] = Global.INHALE_TIME * 1000;
        instructions[1] = Global.HOLD_TIME * 1000;
        instructions[2] = Global.EXHALE_TIME * 1000;

        bCallback.onStart(instructions);

    }

    /**
     * Returns the length of one breathing cycle in seconds, each phase scaled by pace; pace 1 with
     * 3, 1 and 6 gives 10, and the HRV handler inverts it to 0.1 Hz.
     */
    private static double getBreathingFreq() {
        double bfrequency = (double) Global.pace * Global.INHALE_TIME + (double) Global.pace * Global.HOLD_TIME + (double) Global.pace * Global.EXHALE_TIME;
        Log.d("Stress", "Breathing period " + bfrequency);
        return bfrequency;
    }

    /**
     * Only messages with what 200 are removed; the 500 messages that handlers post to themselves
     * stay queued and end through their STOP check, as do HRV handler messages.
     */
    private void stopAll() {
        SignalQualityHandler.removeMessages(200);
        StressInfoHandler.removeMessages(200);
        BreathingPaceHandler.removeMessages(200);
        rtPPG.stop();

        progressTimerHandler.removeCallbacks(progressUpdateTimer);
        chartUpdateTimer.cancel();
        chartUpdateTask.cancel();
    }

    /**
     * The chart x-window is set in seconds ending at the current time and spanning Global.rangeX
     * back.
     */
    private void initVars() {
        Global.start = (System.currentTimeMillis() / 1000.0);
        Global.maxX = Global.start;
        Global.minX = Global.start - Global.rangeX;

        this.StressLevel = this.StartingStressLevel;
        this.StressPeak = this.StartingStressLevel;

        this.Points = 0;
        this.HR = 0;
        this.quality = 0;

        globalProgress = 0;
        dataAcqProgress = 0;
        secs = 0;

        // Dropping the model makes stress, quality and pace wait for a new one built from this
        // session's beats.
        if (myHRV != null) {
            myHRV = null;
        }

        myPPG.clearAll();
        myPPGpk.clearAll();
        myRR.clearAll();
    }

    @Override
    public void setDuration(int minutes) {
        TotalSeconds = minutes * 60;
    }

    /**
     * Ticks every 200 ms on the init thread's looper until progress reaches 100.
     */
    Runnable progressUpdateTimer = new Runnable() {
        private boolean isTimerVisible = true;

        @Override
        public void run() {

            updatedTime = System.currentTimeMillis() - startTime;
            // e.g. 2500 ms elapsed gives 2 s.
            secs = (int) updatedTime / 1000;

            // e.g. 210 s of a 420 s session gives 50.
            globalProgress = (int) ((secs / TotalSeconds) * 100);

            // The flag lives in this single Runnable field, so onDataAcquired fires once per
            // processor instance, not once per start.
            if (isTimerVisible) {
                Log.d("UpdateTimer", "skipDataAcq -> calling onDataAquired()");
                bCallback.onDataAcquired();
                isTimerVisible = false;
            }

            if (dataAcqProgress < 100) {
                // e.g. 12 RR entries against 15 needed gives 80, which is not enough for the
                // stress handler; 13 entries give 86, which is. Once it reaches 100 it stops
                // updating until a resume resets it.
                dataAcqProgress = (int) (((double) myRR.PPG.size() / (minHRVsamples + 5)) * 100);
                Log.d("UpdateTimer", "dataAcqProgress " + dataAcqProgress);
            }

            // Rescheduling only below 100 means the final tick stops the loop, clears the buffers
            // and sends onComplete exactly once.
            if (globalProgress < 100) {
                bCallback.onProgress(globalProgress, 0, (int) quality);
                progressTimerHandler.postDelayed(this, 200);

            } else {
                myRR.clearAll();
                stopAll();
                state = Constants.State.STOP;
                Log.d(TAG, "Finished exercise. Next Target - " + (int) Math.round(targetPeak));
                bCallback.onComplete(HR, Points, (int) StressLevel, (int) Math.round(targetPeak));


            }


        }
    };

    /**
     * Resting heart rate by age band, used to scale the heart-rate stress component; e.g. age 40
     * gives 73.
     */
    private static int getNormalHeartRate(int age) {

        //Reference resting heart rate by age group

        if (age < 25) return 71;
        if (age < 35) return 72;
        if (age < 45) return 73;
        if (age < 55) return 74;
        if (age < 65) return 73;

        return 71;
    }

    /**
     * Normal expiration/inspiration ratio by age, used both to scale the stress component and as
     * the bar a breath must beat to earn a point; e.g. age 33 gives 1.13.
     */
    private static double getNormalEI(int age) {

        //Reference expiration/inspiration ratio by age group

        if (age < 25) return 1.17;
        if (age < 30) return 1.15;
        if (age < 35) return 1.13;
        if (age < 40) return 1.12;
        if (age < 45) return 1.10;
        if (age < 50) return 1.08;
        if (age < 55) return 1.07;
        if (age < 60) return 1.06;
        if (age < 65) return 1.04;
        if (age < 70) return 1.03;

        return 1.02;


    }

    /**
     * Runs on the init thread's looper, first 55 s after start and then at a delay chosen by the
     * current guide state.
     */
    @SuppressLint("HandlerLeak")
    private class BreathingPaceHandler_ extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (state == Constants.State.STOP) {
                Log.d("Breathing Pace", "Pace Handler will stop");
                // Resetting to INIT makes the next session measure the user's breathing again.
                guide = Constants.Guide.INIT;
                return;

            } else if (state == Constants.State.PAUSE) {

                // While paused it only rechecks every 20 s.
                BreathingPaceHandler.sendEmptyMessageDelayed(500, 20000);
                Log.d("Breathing Pace", "Pace Handler delayed");
                return;

            } else {

                int[] instructions = new int[3];
                switch (guide) {

                    case INIT:
                        if (myHRV != null) {
                            //Compare the current breathing period with the target one
                            double currentFreq = myHRV.getTopFrequency(0.1, 0.33);
                            // e.g. a 0.125 Hz peak gives an 8 s period against the 10 s target for
                            // 6 cycles, so pace 0.8 falls in the accepted band, becomes 1 and the
                            // guide goes AUTO. A 0.2 Hz peak gives 0.5, which is clamped to 0.8
                            // and sends the guide to START.
                            double currentPeriod = (double) 1 / currentFreq;
                            double NewPeriod = 60 / targetBreathingCycles;
                            Global.pace = (double) currentPeriod / NewPeriod;

                            if (Global.pace >= 0.8 && Global.pace <= 1.2) {
                                Global.pace = 1;
                                guide = Constants.Guide.AUTO;

                            } else {
                                guide = Constants.Guide.START;

                                if (Global.pace < 1) Global.pace = 0.8;
                                else Global.pace = 1.2;
                            }

                            instructions[0] = Global.INHALE_TIME * 1000;
                            instructions[1] = Global.HOLD_TIME * 1000;
                            instructions[2] = Global.EXHALE_TIME * 1000;
                            // Pace is sent in tenths, rounded, so 0.8 becomes 8.
                            bCallback.onChangeGuide((int) Math.round(Global.pace * 10), instructions);
                            Log.d("Breathing Pace", "Breathing pace initialized " + Global.pace + " Current period " + currentPeriod);
                            BreathingPaceHandler.sendEmptyMessageDelayed(500, 1000 * 15);

                        }

                        break;

                    // UPDATE is set by the chart task after it changes pace; this sends the new
                    // pace and then waits 20 s.
                    case UPDATE:

                        Log.d("Breathing Pace", "UPDATE");
                        instructions[0] = Global.INHALE_TIME * 1000;
                        instructions[1] = Global.HOLD_TIME * 1000;
                        instructions[2] = Global.EXHALE_TIME * 1000;

                        bCallback.onChangeGuide((int) (Global.pace * 10), instructions);
                        guide = Constants.Guide.AUTO;
                        BreathingPaceHandler.sendEmptyMessageDelayed(500, 1000 * 20);
                        break;

                    // START resets pace to 1 ten seconds after the corrective cue and sends that
                    // normal pace.
                    case START:
                        Log.d("Breathing Pace", "START " + Global.pace);
                        Global.pace = 1;
                        instructions[0] = Global.INHALE_TIME * 1000;
                        instructions[1] = Global.HOLD_TIME * 1000;
                        instructions[2] = Global.EXHALE_TIME * 1000;
                        guide = Constants.Guide.AUTO;

                        bCallback.onChangeGuide((int) Math.round(Global.pace * 10), instructions);
                        BreathingPaceHandler.sendEmptyMessageDelayed(500, 1000 * 10);
                        break;

                    // MANUAL comes from setPace; the user's pace is kept and the guide goes back
                    // to AUTO after 30 s.
                    case MANUAL:
                        guide = Constants.Guide.AUTO;
                        BreathingPaceHandler.sendEmptyMessageDelayed(500, 1000 * 30);
                        break;

                    // AUTO and any other state only poll every 10 s; the chart task changes guide
                    // when the pace should move.
                    default:
                        BreathingPaceHandler.sendEmptyMessageDelayed(500, 1000 * 10);

                }
            }

        }

    }

    /**
     * The three components start at -1 and then follow a 50/50 moving average; the handler lives
     * from init onward, so they carry across sessions.
     */
    @SuppressLint("HandlerLeak")
    private class StressInfoHandler_ extends Handler {

        double CurrentCoherence = -1;
        double CurrentEIratio = -1;
        double CurrentsHR = -1;

        @Override
        public void handleMessage(Message msg) {
            Log.d("Bio Processor", "Stress Handler running!");

            if (state == Constants.State.STOP) {
                Log.d("Bio Processor", "Stress Handler will stop");
                return;
            } else if (state == Constants.State.PAUSE) {

                StressInfoHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d("Bio Processor", "Stress Handler delayed");
                return;
            }
            // Needs more than 80% acquisition progress, i.e. at least 13 RR entries.
            if ((state == Constants.State.START && dataAcqProgress > 80)) {
                Log.d("Bio Processor", "Computing Stress/Focus Level");


                if (myHRV != null) {

                    HR = (int) myHRV.getHr();

                    if (Type == BioType.RELAX) {


                        // Maps coherence to a 1 to 100 stress score: 0 gives 100, 0.4 gives 50,
                        // and 0.8 or more clamps to 1. NaN fails both comparisons, so it skips the
                        // clamps and is filtered by the next check.
                        Double coherence = (myHRV.getCoherence() * -125 + 100);
                        if (coherence > 100) coherence = new Double(100);
                        if (coherence < 1) coherence = (double) 1;
                        if (coherence.isNaN() == false) {
                            if (CurrentCoherence == -1)
                                CurrentCoherence = (double) coherence;
                            else
                                CurrentCoherence = (double) (CurrentCoherence * 0.5) + (double) (coherence * 0.5);
                        }

                        Log.d("Stress", " ");
                        Log.d("Stress", "Coherence - " + (int) coherence.intValue() + " " + String.format("%.2f", myHRV.getCoherence()));

                        double dHighEI = getNormalEI(Global.UserAge);
                        // e.g. age 30: norm 1.13, upper ratio 1.65 and stretch about -153.85, so a
                        // max/min ratio of 1 scores 100 and 1.65 scores 0, clamped to 1; a wider
                        // ratio means less stress.
                        double dAge_EI_MinMax = dHighEI + (dHighEI - 1) * 4;
                        double dChantingStretch = 100 / (1 - dAge_EI_MinMax);
                        double[] minmax = myHRV.getMinMax();
                        Double EImaxmin = (((double) dChantingStretch * ((double) minmax[1] / (double) minmax[0])) + (100 - 1 * dChantingStretch));
                        if (EImaxmin > 100) EImaxmin = new Double(100);
                        if (EImaxmin < 1) EImaxmin = (double) 1;
                        if (EImaxmin.isNaN() == false) {
                            if (CurrentEIratio == -1)
                                CurrentEIratio = (double) EImaxmin;
                            else
                                CurrentEIratio = (double) (CurrentEIratio * 0.5) + (double) (EImaxmin * 0.5);

                        }

                        double dpopulationHR = getNormalHeartRate(Global.UserAge);
                        // e.g. age 40: norm 73, high 109.5, low 65.7 and stretch about 2.283, so
                        // the score is about 2.283×HR − 150: HR 80 gives 32.6, HR 109.5 gives 100,
                        // and HR 65.7 or less clamps to 1.
                        double dHighHR = dpopulationHR + ((double) dpopulationHR * 0.5);
                        double dHRStretch = 100 / (dHighHR - ((double) dpopulationHR - 0.1 * (double) dpopulationHR));
                        Double cHighHR = (double) (dHRStretch * (double) myHRV.getHr() + (100 - ((double) dHRStretch * dHighHR)));

                        if (cHighHR > 100) cHighHR = new Double(100);
                        if (cHighHR < 1) cHighHR = (double) 1;
                        if (CurrentsHR == -1) {
                            this.CurrentsHR = (double) cHighHR;
                        } else {
                            this.CurrentsHR = (double) (CurrentsHR * 0.5) + (double) (cHighHR * 0.5);
                        }

                        Log.d("Stress", "   Max - " + String.format("%.2f", minmax[1]) + "Min - " + String.format("%.2f", minmax[0]));
                        Log.d("Stress", "MinMax - " + String.format("%.2f", EImaxmin) + " " + String.format("%.2f", minmax[1] / minmax[0]));
                        Log.d("Stress", "HR - " + String.format("%.1f", cHighHR) + " " + String.format("%.1f", myHRV.getHr()));

                        if (coherence.isNaN() == false && EImaxmin.isNaN() == false) {

                            // Weights 45/35/20; e.g. 50, 40 and 30 give 42.5.
                            double dStress = (double) (CurrentCoherence * 0.45) + (double) (CurrentEIratio * 0.35) + (double) (CurrentsHR * 0.20);

                            // With both a baseline and a current level, falling stress is followed
                            // at 25% per update and rising stress at only 5%; e.g. from 60, a
                            // reading of 40 gives 55 and a reading of 80 gives 61.
                            if ((StartingStressLevel != -1) && (StressLevel != -1)) {

                                Log.d("Stress", "Old Stress Level " + StressLevel + "Tem Stress level " + dStress);
                                if (dStress < StressLevel) {
                                    StressLevel = (double) (dStress * 0.25) + (double) (StressLevel * 0.75);
                                } else {
                                    StressLevel = (double) (dStress * 0.05) + (double) (StressLevel * 0.95);
                                }
                                Log.d("Stress", "New Stress Level " + StressLevel);
                                if (StressLevel < 1) StressLevel = 1;
                                if (StressLevel > 99) StressLevel = 99;

                                Log.d("Stress", "Stress Level " + StressLevel);
                            } else {

                                Log.d("Points", "FIRST TIME STRESS " + StressLevel);
                                if (StartingStressLevel == -1) {
                                    StartingStressLevel = dStress;
                                } else {
                                    StartingStressLevel = (double) (StartingStressLevel * 0.5) + (double) (dStress * 0.5);
                                    StressLevel = StartingStressLevel;
                                }

                            }


                        }

                    }


                    if (Type == BioProcessor.BioType.FOCUS) {
                        Double coherence = myHRV.getCoherence();
                        if (coherence.isNaN() == false) {
                            if (CurrentCoherence == -1)
                                CurrentCoherence = (double) coherence;
                            else
                                CurrentCoherence = (double) (CurrentCoherence * 0.5) + (double) (coherence * 0.5);

                            // Focus score is coherence scaled so 0.3 gives 40 and about 0.7425 or
                            // more reaches 99. The first value seeds StressLevel, rises are
                            // followed at 50% and falls at 10%.
                            double NewStress = (CurrentCoherence * (100 / 0.75) + 0);
                            if (NewStress < 1) NewStress = 1;
                            if (NewStress > 99) NewStress = 99;

                            if (StressLevel == -1) StressLevel = NewStress;
                            if (NewStress > StressLevel) {
                                StressLevel = (double) (NewStress * 0.50) + (double) (StressLevel * 0.50);
                            } else {
                                StressLevel = (double) (NewStress * 0.10) + (double) (StressLevel * 0.90);
                            }

                            Log.d("Focus", "coeherence - " + coherence);
                            Log.d("Focus", "Stress Level - " + StressLevel);
                        }

                    }


                    // Nothing is reported while the signal quality is 30 or lower, or before a
                    // level exists.
                    if ((quality > 30) && (StressLevel != -1)) {

                        if (Type == BioType.FOCUS) {
                            // Replaced whenever it is -1 or not below the current level, so it
                            // holds the lowest level seen; e.g. peak 50 with level 40 becomes 40,
                            // and with level 60 it stays 50.
                            StressPeak = (StressPeak == -1 || !(StressPeak < StressLevel)) ? StressLevel : StressPeak;
                            bCallback.onParametersUpdate(Points, (int) (StressLevel), (int) (StressPeak), myHRV != null ? (int) myHRV.getHr() : 0);
                        } else {


                            double fPercentStressLevel = 0;

                            //Stress = Starting Stress --> 0
                            //Stress > Starting Stress --> Positive Diff 0 --> 50
                            //Stress < Starting Stress --> Negative Diff 0 --> -50

                            if (StressLevel == StartingStressLevel) fPercentStressLevel = 0;
                            else {
                                // The distance from the baseline is rescaled logarithmically
                                // against the baseline; e.g. baseline 60 and level 45 give
                                // ln15/ln60 ≈ 0.661, reported as −33, and level 75 gives +33.
                                fPercentStressLevel = Math.abs(StressLevel - StartingStressLevel);
                                fPercentStressLevel = Math.log(fPercentStressLevel) / Math.log(StartingStressLevel);
                                if (StressLevel > StartingStressLevel) fPercentStressLevel = fPercentStressLevel * 50;
                                else fPercentStressLevel = fPercentStressLevel * -50;

                            }

                            Log.d("Stress", "Corrected stress " + fPercentStressLevel);
                            // Kept in −50 to 50 before reporting.
                            if (fPercentStressLevel < -50) fPercentStressLevel = -50;
                            if (fPercentStressLevel > 50) fPercentStressLevel = 50;
                            // Same lowest-value rule, applied to the corrected value.
                            StressPeak = (StressPeak == -1 || !(StressPeak < fPercentStressLevel)) ? fPercentStressLevel : StressPeak;
                            bCallback.onParametersUpdate(Points, (int) (fPercentStressLevel), (int) (StressPeak), myHRV != null ? (int) myHRV.getHr() : 0);
                            Log.d("Points", "Stress Level " + StressLevel);
                            Log.d("Points", "Starting Stress Level " + StartingStressLevel);
                            Log.d("Points", "Corrected Stress " + fPercentStressLevel);
                        }
                        stressReady = true;


                    }

                } else {
                    Log.d("Stress", "Data acquired but HRV not available");
                }


            } else if ((state == Constants.State.START) && skipDataAcq == true) {
                Log.d("Stress", "Stress level not ready, but a fake value will be submitted " + StressLevel);
                Log.d("Stress", "Current Ratio T " + ratioT);

            }

            // Reschedules every 3.5 s whether or not a level was computed.
            StressInfoHandler.sendEmptyMessageDelayed(500, 3500);
        }
    }


    /**
     * Runs on the init thread's looper, every 3 s normally and 5 s after a warning or while
     * paused.
     */
    @SuppressLint("HandlerLeak")
    private class SignalQualityHandler_ extends Handler {

        private double currentQuality = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "Signal Quality is running");
            if (state == Constants.State.STOP) {
                Log.d(TAG, "Signal Quality Handler will stop");
                return;

            } else if (state == Constants.State.PAUSE) {
                SignalQualityHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d(TAG, "Signal Quality Handler delayed");
                return;

            } else {

                if (lastDialog == 0) lastDialog = System.currentTimeMillis();

                double currentTime = System.currentTimeMillis();
                // Index 1 of the last PPG entry is compared with the clock in milliseconds; an
                // empty buffer gives 0 and so a large gap.
                double lastPPGTime = (myPPG.getLast().length > 0) ? myPPG.getLast()[1] : 0;

                // No PPG sample in the last 500 ms counts as a weak signal, warned at most every
                // 10 s; forcing quality to 20 also blocks stress reports until it recovers.
                if (Math.abs(lastPPGTime - currentTime) > 500 && currentTime - lastDialog > 1000 * 10) {
                    bCallback.onWeakSignal();
                    quality = 20;
                    SignalQualityHandler.sendEmptyMessageDelayed(200, 5000);
                    lastDialog = System.currentTimeMillis();
                    return;
                } else if (myHRV != null) {

                    //Beats captured in the last 10 seconds against the beats expected at the current HR
                    double[][] lastRR = myRR.getDataFrom(currentTime / 1000 - 10);
                    Log.d(TAG, "lastRR[0] " + lastRR[0].length);
                    if (lastRR[0].length > 0)
                        currentQuality = (double) lastRR[0].length / (myHRV.getHr() * 10 / 60) * 100;
                    else
                        currentQuality = (double) 50;

                    Log.d(TAG, "Captured " + lastRR[0].length + " Predicted " + ((double) myHRV.getHr() * 10 / 60));
                    Log.d(TAG, "Quality " + quality);
                    Log.d("Stress", "Quality " + quality);
                    // A quality of 0 takes the new value whole, otherwise it is 60% new and 40%
                    // old, truncated; e.g. old 75 and new 50 give 60.
                    quality = (int) ((quality == 0) ? (currentQuality) : (double) (currentQuality * 0.6) + (double) (quality * 0.4));
                    // Low quality with PPG still arriving warns at most every 30 s.
                    if (quality < 20 && (currentTime - lastDialog > 1000 * 30)) {
                        bCallback.onWeakSignal();
                        SignalQualityHandler.sendEmptyMessageDelayed(200, 5000);
                        lastDialog = System.currentTimeMillis();
                        return;

                    }


                } else {
                    // Before any HRV model exists, after 30 s it reports whether the camera gave
                    // no PPG at all or PPG without beats; this repeats every 3 s.
                    if (secs > 30) {
                        //Generate PPG error
                        if (myPPG.PPG.size() == 0) {
                            bCallback.onError(0, "No PPG data received. Can not read from camera");
                        } else if (myRR.PPG.size() == 0) {
                            bCallback.onError(0, "No heart beats detected.");
                        }
                    }
                }
                SignalQualityHandler.sendEmptyMessageDelayed(200, 3000);
            }

        }

    }

    /**
     * Static and bound to the background HandlerThread looper; rebuilds the HRV model about every
     * 3 s, or waits 5 s while paused or while PPG is stale.
     */
    private static class HRVHandler_ extends Handler {

        public HRVHandler_(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "HRV Handler is Running");
            double currentTime = System.currentTimeMillis();
            double lastPPGTime = (myPPG.getLast().length > 0) ? myPPG.getLast()[1] : 0;

            if (state == Constants.State.STOP) {
                Log.d(TAG, "HRV Handler will stop");
                return;

            } else if (state == Constants.State.PAUSE) {

                HRVHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d(TAG, "Paused HRV Handler delayed");
                return;

            } else if (Math.abs(lastPPGTime - currentTime) > 500) {

                HRVHandler.sendEmptyMessageDelayed(500, 5000);
                Log.d(TAG, "Finger of camera HRV Handler delayed. Now - " + currentTime + " Last - " + lastPPGTime);
                return;


            } else {

                // Needs more than 10 RR entries and uses only the last 120 s of them; getDataFrom
                // takes a time in seconds.
                if (myRR.PPG.size() > minHRVsamples) {

                    double[][] lastRR = myRR.getDataFrom(currentTime / 1000 - (60 * 2));
                    HRV newHRV = new HRV(4, new double[0]);

                    // Breathing frequency hint: FOCUS uses 0.1 Hz, RELAX uses the current cycle,
                    // e.g. pace 1.2 gives a 12 s cycle and about 0.083 Hz.
                    if (Type == BioType.FOCUS) {
                        newHRV.setBFreq(0.1);
                    } else if (Type == BioType.RELAX) {
                        newHRV.setBFreq((double) 1 / getBreathingFreq());
                    }
                    newHRV.setData(lastRR[0], lastRR[1]);
                    // The model is fully built before this single volatile write, so other threads
                    // see either the old model or the complete new one.
                    myHRV = newHRV;

                }

                HRVHandler.sendEmptyMessageDelayed(500, 3000);

            }


        }
    }


    /**
     * Timer task that turns each new RR entry into a smoothed chart value and, across inhale and
     * exhale, scores breaths and asks for pace changes; it runs on the Timer thread and keeps its
     * counters in the fields below.
     */
    class ChartTimerClass extends TimerTask {

        @Override
        public void run() {


            double[] yseries = fetchYCordinates();
            // Skips the tick when there is no RR entry or the latest one was already plotted.
            if (yseries.length != 0 && Global.currentXSeries != yseries[1]) {

                yseries[0] = (60 / yseries[0] < Global.yAxiesMin) ? Global.yAxiesMin : 60 / yseries[0];
                yseries[0] = (60 / yseries[0] > Global.yAxiesMax) ? Global.yAxiesMax : 60 / yseries[0];

                Global.currentXSeries = yseries[1];

                if (myHRV != null) {
                    myHRV.getHr();
                }


                switch (currentCycle) {
                    case INHALE:
                    case HOLD:

                        // During inhale and hold a rise is followed faster than a fall: from 70, a
                        // new 80 gives 76 and a new 60 gives 66.
                        if (Global.currentYSeries > 60 / yseries[0]) {
                            Global.currentYSeries = (double) (Global.currentYSeries * 0.60) + (double) (60 / yseries[0] * 0.40);

                        } else {
                            Global.currentYSeries = (double) (Global.currentYSeries * 0.40) + (double) (60 / yseries[0] * 0.60);
                        }

                        Log.d("Bio Processor", "Adding during Inhale");

                        // The first inhale sample after an exhale closes the previous breath,
                        // which is scored and then reset.
                        if (pointsExhale != -1) {
                            double sucessRate;
                            // Fraction of each phase's samples that set a new extreme, averaged;
                            // e.g. 6 of 10 new maxima and 4 of 10 new minima give 0.5, which is
                            // not enough.
                            sucessRate = ((lagInhale[2] / lagInhale[0]) + (lagExhale[2] / lagExhale[0])) / 2;
                            Log.d("Points", " -- ");
                            Log.d("Points", "Points - Percentage of success" + sucessRate);
                            Log.d("Points", "Points - Racio MaxInhale/MinExhale" + pointsInhale / pointsExhale);

                            // A point needs the inhale maximum over the exhale minimum to beat the
                            // age norm; e.g. 78/66 ≈ 1.18 beats 1.17 at age 20.
                            double dRatioT = (double) pointsInhale / pointsExhale;
                            if ((dRatioT > getNormalEI(Global.UserAge)) && (sucessRate > 0.50)) {
                                Points++;
                                Log.d("Points", "New point ");
                            }

                            pointsExhale = -1;
                            pointsInhale = -1;

                            //Check the racio
                            double racio;
                            // Share of each phase spent after its last extreme, averaged; below
                            // 0.10 pace rises by 0.1, which lengthens the phases, and above 0.80
                            // it falls by 0.1. Changes happen only in AUTO, and switching to
                            // UPDATE makes the pace handler send them.
                            racio = ((lagInhale[1] / lagInhale[0]) + (lagExhale[1] / lagExhale[0])) / 2;

                            Log.d("Points", "Racio " + racio);
                            if (racio < 0.10) {
                                if (guide == Constants.Guide.AUTO) {
                                    Log.d("Points", "Slow down Pace");
                                    Global.pace = Global.pace + 0.10;
                                    guide = Constants.Guide.UPDATE;

                                    if (Type == BioType.RELAX) {
                                        // RELAX pace is capped at 1.5 and FOCUS at 1.2; both are
                                        // floored at 0.5 below.
                                        Global.pace = (Global.pace <= 1.50) ? Global.pace : 1.50;
                                    } else if (Type == BioType.FOCUS) {
                                        Global.pace = (Global.pace <= 1.2) ? Global.pace : 1.2;
                                    }
                                }


                            } else if (racio > 0.80) {

                                if (guide == Constants.Guide.AUTO) {
                                    Log.d("Points", "Increase pace");
                                    Global.pace = Global.pace - 0.10;
                                    guide = Constants.Guide.UPDATE;

                                    if (Type == BioType.RELAX) {
                                        Global.pace = (Global.pace >= 0.50) ? Global.pace : 0.50;
                                    } else if (Type == BioType.FOCUS) {
                                        Global.pace = (Global.pace >= 0.50) ? Global.pace : 0.50;
                                    }

                                }

                            }

                            // Counters restart so the next breath is measured on its own.
                            lagInhale[0] = 0;
                            lagInhale[1] = 0;
                            lagInhale[2] = 0;
                            lagExhale[0] = 0;
                            lagExhale[1] = 0;
                            lagExhale[2] = 0;

                        }


                        // Tracks the inhale maximum: slot 0 counts samples, slot 1 samples since
                        // the last new maximum, slot 2 new maxima.
                        if (pointsInhale == -1) {
                            pointsInhale = Global.currentYSeries;
                        } else {
                            if (Global.currentYSeries >= pointsInhale) {
                                pointsInhale = Global.currentYSeries;
                                lagInhale[0]++;
                                lagInhale[1] = 0;
                                lagInhale[2]++;
                            } else {
                                lagInhale[0]++;
                                lagInhale[1]++;
                            }
                        }


                        break;

                    case EXHALE:


                        // During exhale a fall is followed faster than a rise, the mirror of the
                        // inhale weighting.
                        if (Global.currentYSeries > 60 / yseries[0]) {
                            Global.currentYSeries = (double) (Global.currentYSeries * 0.40) + (double) (60 / yseries[0] * 0.60);

                        } else {
                            Global.currentYSeries = (double) (Global.currentYSeries * 0.60) + (double) (60 / yseries[0] * 0.40);

                        }
                        Log.d("Bio Processor", "Adding during Exhale");

                        // Tracks the exhale minimum with the same three counters.
                        if (pointsExhale == -1) {
                            pointsExhale = Global.currentYSeries;
                        } else {
                            if (Global.currentYSeries < pointsExhale) {
                                pointsExhale = Global.currentYSeries;
                                lagExhale[0]++;
                                lagExhale[1] = 0;
                                lagExhale[2]++;

                            } else {
                                lagExhale[0]++;
                                lagExhale[1]++;

                            }
                        }


                        break;

                    default:

                        // Both branches weight the new value 60%.
                        if (Global.currentYSeries > 60 / yseries[0]) {
                            Global.currentYSeries = (double) (Global.currentYSeries * 0.40) + (double) (60 / yseries[0] * 0.60);

                        } else {
                            Global.currentYSeries = (double) (Global.currentYSeries * 0.40) + (double) (60 / yseries[0] * 0.60);


                        }
                        Log.d("Bio Processor", "Adding during something else");

                        break;


                }


                // x is stored in seconds and sent in milliseconds.
                bCallback.onGraphDataUpdated(Global.currentXSeries * 1000, Global.currentYSeries);
                Log.d("Bio Processor", "Adding during " + (long) (Global.currentXSeries * 1000) + " " + (long) Global.currentYSeries);

            }
        }

        /**
         * -1 means no extreme recorded yet in the current phase; these persist between ticks.
         */
        double pointsInhale = -1;
        double pointsExhale = -1;

        double[] lagInhale = new double[]{0, 0, 0}; // All,Current,Max
        double[] lagExhale = new double[]{0, 0, 0}; // All,Current,Max


        /**
         * Returns the latest RR entry or an empty array, which makes the tick do nothing.
         */
        private double[] fetchYCordinates() {

            //Get last element

            double[] last = myRR.getLast();
            if (last.length > 0) {
                return last;
            }
            return new double[0];


        }
    }

}
