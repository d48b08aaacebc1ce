/*
 * Robolectric tests of BioProcessorImpl in a relax session fed by PulseFeed. start() builds a
 * processor and starts it on a surface holder, the feed pushes camera frames through the recording
 * camera shadow, and the callback records what the processor reports. The first test feeds a pulse
 * of 72 bpm and expects progress, parameters and a final completion near that rate. The second
 * expects a no-beats error from flat frames and a weak signal from dark ones.
 */
package com.qualavia.mentallylib.imp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.qualavia.mentallylib.BioProcessor;
import com.qualavia.mentallylib.PulseFeed;
import com.qualavia.mentallylib.callbacks.BioCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qualavia.mentallylib", shadows = PulseFeed.RecordingCamera.class)
public class BioProcessorImplTest {

    /**
     * A concurrent list, because callbacks may arrive from the processor's HRV looper threads
     * while the test reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private int[] steps;
    private int[] complete;
    private int lastHr;
    /**
     * Highest acquired progress seen; 100 means acquisition ran to the end.
     */
    private int maxAcquired;

    /**
     * Records events in order and keeps the values the assertions need; callbacks that nothing
     * checks are left empty.
     */
    private final BioCallback callback = new BioCallback() {
        public void onComplete(int hr, int points, int level, int target) {
            complete = new int[]{hr, points, level, target};
            events.add("complete");
        }
        public void onParametersUpdate(int points, int level, int peak, int hr) { lastHr = hr; events.add("parameters"); }
        public void onGraphDataUpdated(double time, double bpm) { }
        public void onChangeGuide(int pace, int[] pattern) { }
        public void onDataAcquired() { events.add("acquired"); }
        public void onPPGGraphDataUpdated(double time, double ppg) { }
        public void onProgress(int global, int acquired, int quality) { maxAcquired = Math.max(maxAcquired, acquired); }
        public void onStart(int[] pattern) { steps = pattern; }
        public void onStart() { }
        public void onError(int code, String info) { events.add("error " + info); }
        public void onWeakSignal() { events.add("weak"); }
        public void onProgress(int t) { }
        public void onFinish() { events.add("finish"); }
        public void onReady() { events.add("ready"); }
    };

    private BioProcessorImpl start() {
        BioProcessorImpl processor = new BioProcessorImpl();
        processor.init(callback, 30, 6, 1, true);
        // Starting here opens the camera that the recording shadow keeps, which is the one the
        // feed drives.
        processor.startBio(BioProcessor.BioType.RELAX, new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        return processor;
    }

    /** One minute of 72 bpm swinging by 3 bpm with 0.1 Hz (paced) breathing. */
    @Test
    public void pulseGivesProgressParametersAndCompletion() {
        start();
        new PulseFeed().feed(62, 72, 3, 0.1, true);
        assertArrayEquals(new int[]{3000, 1000, 6000}, steps);
        assertEquals(100, maxAcquired);
        assertTrue(events.toString(), events.contains("parameters") && events.contains("acquired"));
        // Completion must be the last event reported.
        assertEquals("complete", events.get(events.size() - 1));
        // Both the live and the final heart rate must be within 1 of the fed 72.
        assertEquals(72, lastHr, 1);
        assertEquals(72, complete[0], 1);
        // The completion level must lie from 1 to 99.
        assertTrue(complete[2] >= 1 && complete[2] <= 99);
    }

    @Test
    public void flatFramesGiveNoBeatsErrorAndDarkFramesWeakSignal() {
        BioProcessorImpl processor = start();
        // With bpm 0 the red level never dips, so no beat can be found.
        new PulseFeed().feed(33, 0, 0, 0, true);
        assertTrue(events.toString(), events.contains("error No heart beats detected."));
        processor.stopBio();

        // Cleared so the weak-signal check sees only the second run's events.
        events.clear();
        processor = start();
        new PulseFeed().feed(14, 0, 0, 0, false);
        assertTrue(events.toString(), events.contains("weak"));
        processor.stopBio();
    }
}
