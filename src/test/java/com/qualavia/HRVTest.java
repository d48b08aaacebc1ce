package com.qualavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HRVTest {

    /** 20 beats alternating 0.75 / 0.85 s, each beat time the sum of the intervals so far. */
    @Test
    public void timeDomainFiguresOfAnAlternatingSeries() {
        double[] rr = new double[20];
        double[] tt = new double[20];
        double t = 0;
        for (int i = 0; i < rr.length; i++) {
            rr[i] = i % 2 == 0 ? 0.75 : 0.85;
            // Each beat time is the running sum of the intervals, ending at 16 s after 20 beats.
            t += rr[i];
            tt[i] = t;
        }
        // The first argument is the number of epochs kept for SDANN.
        HRV hrv = new HRV(4, new double[0]);
        assertTrue(hrv.setData(rr, tt));
        // mean interval 0.8 s
        assertEquals(75, hrv.getHr(), 1e-9);
        // deviations of 0.05: sqrt(20 * 0.0025 / 19)
        assertEquals(Math.sqrt(0.05 / 19), hrv.getSDNN(), 1e-12);
        // 19 steps of 0.1 s squared, divided by the 20 samples
        assertEquals(Math.sqrt(0.19 / 20), hrv.getRMSSD(), 1e-12);
        // only the 10 rises count: 10 / 20
        assertEquals(10, hrv.getNN50(), 0);
        // pNN50 is a fraction, not a percentage.
        assertEquals(0.5, hrv.getPNN50(), 0);
        assertArrayEquals(new double[]{0.75, 0.85}, hrv.getMinMax(), 1e-12);
        // beats after 16 - 15 = 1 s: 19, expected 15 s / 0.8 s = 18.75
        assertEquals(19 / 18.75 * 100, hrv.getQuality(), 1e-9);
        // Times and intervals of different lengths are rejected.
        assertTrue(!hrv.setData(rr, new double[3]));
    }

    /** Intervals swinging at 0.1 Hz: the power sits at 0.1 Hz, in the low band. */
    @Test
    public void spectrumOfASeriesSwingingAtOneTenthHertz() {
        double[] rr = new double[120];
        double[] tt = new double[120];
        double t = 0;
        for (int i = 0; i < rr.length; i++) {
            // Each interval depends on the time the beat starts, so the swing is at 0.1 Hz in
            // time, not in beat count.
            rr[i] = 0.8 + 0.05 * Math.sin(2 * Math.PI * 0.1 * t);
            t += rr[i];
            tt[i] = t;
        }
        HRV hrv = new HRV(4, new double[0]);
        hrv.setData(rr, tt);
        assertEquals(0.1, hrv.getTopFrequency(0.04, 0.4), 1e-9);
        // LF and HF are percentages of their sum.
        assertEquals(100, hrv.getLf() + hrv.getHf(), 1e-9);
        assertTrue(hrv.getLfHf() > 10);
        // default breathing frequency 0.1: coherence is the share of power within 0.08..0.12
        assertEquals(hrv.getAroundFreq(0.1), hrv.getCoherence(), 1e-12);
        assertTrue(hrv.getCoherence() > 0.8);
        // A low bound above the high bound gives 0.
        assertEquals(0, hrv.getTopFrequency(0.3, 0.2), 0);
    }

    /** SDANN is the mean of the last N window means: with N = 2 the first window drops out. */
    @Test
    public void rollingMeanKeepsTheLastEpochs() {
        HRV hrv = new HRV(2, new double[0]);
        double[] tt = {1, 2, 3};
        // Window means are 0.8, 1.0 and 0.6. With two kept, (1.0 + 0.6) / 2 = 0.8.
        hrv.setData(new double[]{0.8, 0.8, 0.8}, tt);
        hrv.setData(new double[]{1.0, 1.0, 1.0}, tt);
        hrv.setData(new double[]{0.6, 0.6, 0.6}, tt);
        assertEquals(0.8, hrv.getSDANN(), 1e-12);
    }
}
