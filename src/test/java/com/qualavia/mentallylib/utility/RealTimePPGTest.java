/*
 * Runs RealTimePPG under Robolectric with the camera shadowed by PulseFeed.RecordingCamera. It
 * feeds a simulated pulse and checks three things: the PPG signal fills, each RR interval matches
 * the fed rate, and a feed flagged false adds no samples.
 */
package com.qualavia.mentallylib.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.qualavia.mentallylib.PulseFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qualavia.mentallylib", shadows = PulseFeed.RecordingCamera.class)
public class RealTimePPGTest {

    @Test
    public void pulseGivesRrAtTheFedRateAndNoFingerGivesNoSamples() {
        Signal_v1 ppg = new Signal_v1("PPG", 9000);
        Signal_v1 peaks = new Signal_v1("PPG Peaks", 100);
        Signal_v1 rr = new Signal_v1("RR", 1000);
        RealTimePPG rt = new RealTimePPG(ppg, peaks, rr);
        assertTrue(rt.start(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder()));

        PulseFeed feed = new PulseFeed();
        feed.feed(30, 72, 0, 0, true);
        assertEquals(750, ppg.PPG.size());
        assertEquals(212, ppg.getLast()[0], 2.5);
        double[][] beats = rr.getDataFrom(0);
        assertTrue(beats[0].length >= 33);
        for (double interval : beats[0]) {
            // One beat at 72 per minute lasts 60/72 ≈ 0.833 s, so the 0.01 s tolerance is about
            // 1.2 % of each interval.
            assertEquals(60 / 72.0, interval, 0.01);
        }
        // beat times are epoch seconds, sample times epoch ms
        assertEquals(ppg.getLast()[1] / 1000, rr.getLast()[1], 1);

        feed.feed(5, 72, 0, 0, false);
        assertEquals(750, ppg.PPG.size());

        rt.stop();
        // Called twice so that a repeated stop is checked not to throw.
        rt.stop();
    }
}
