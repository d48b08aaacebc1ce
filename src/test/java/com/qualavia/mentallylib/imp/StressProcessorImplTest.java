/*
 * Robolectric tests of StressProcessorImpl driven by PulseFeed frames. start() sets up a processor
 * for age 30 and starts it on a new surface holder, and the callback logs events and keeps the
 * last result and signal quality. A 142-second feed of a steady pulse must end in a stress score
 * of about 45 with no error on the way. Flat frames must give the no-beats error, and dark frames
 * the weak-signal event.
 */
package com.qualavia.mentallylib.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.qualavia.mentallylib.PulseFeed;
import com.qualavia.mentallylib.callbacks.StressCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qualavia.mentallylib", shadows = PulseFeed.RecordingCamera.class)
public class StressProcessorImplTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Stays -1 until onComplete writes a result.
     */
    private int result = -1;
    /**
     * Last quality from the two-argument progress callback.
     */
    private int quality;

    private final StressCallback callback = new StressCallback() {
        public void onComplete(int r) { result = r; events.add("complete"); }
        public void onProgress(int progress, int q) { quality = q; }
        public void onPPGGraphDataUpdated(double time, double ppg) { }
        public void onStart() { events.add("start"); }
        public void onError(int code, String info) { events.add("error " + info); }
        public void onWeakSignal() { events.add("weak"); }
        public void onProgress(int secondsLeft) { }
        public void onFinish() { events.add("finish"); }
        public void onReady() { events.add("ready"); }
    };

    private void start() {
        StressProcessorImpl processor = new StressProcessorImpl();
        processor.init(callback, 30, new double[]{-1, -1});
        processor.startStress(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
    }

    /**
     * 72 bpm swinging by 2 bpm with 0.25 Hz breathing, age 30: HR points 2.31 * 72 - 150 = 16.7;
     * SDNN under 0.02 s and no 50 ms steps give 100 points each, the breathing peak holds most
     * power (1 point), LF/HF near 0 (1 point): 1*0.1 + 16.7*0.3 + 100*0.2 + 1*0.2 + 100*0.2 = 45.3.
     */
    @Test
    public void pulseGivesStressFromTheFedHeartRate() {
        start();
        new PulseFeed().feed(142, 72, 2, 0.25, true);
        // The exact sequence, so any error, weak-signal or finish event fails the test.
        assertEquals(List.of("ready", "start", "complete"), events);
        // Within 1 of 45, from the 45.3 worked out above.
        assertEquals(45, result, 1);
        // The quality goes into the failure message, so a failed check shows the value reached.
        assertTrue("quality " + quality, quality > 80);
    }

    @Test
    public void flatFramesGiveNoBeatsErrorAndDarkFramesWeakSignal() {
        start();
        // With bpm 0 the frames stay flat, and 33 seconds of them must produce the no-beats error.
        new PulseFeed().feed(33, 0, 0, 0, true);
        assertTrue(events.toString(), events.contains("error No heart beats detected."));

        // Cleared so the weak-signal check sees only the second run's events.
        events.clear();
        start();
        new PulseFeed().feed(14, 0, 0, 0, false);
        assertTrue(events.toString(), events.contains("weak"));
    }
}
