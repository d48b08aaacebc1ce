package com.qualavia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyLombTest {

    /** A 0.1 Hz sine sampled at uneven times: the periodogram peaks at 0.1 Hz. */
    @Test
    public void periodogramPeaksAtTheSignalsFrequency() {
        int n = 120;
        double[] times = new double[n];
        double[] values = new double[n];
        double t = 0;
        for (int i = 0; i < n; i++) {
            // (i * 7) % 5 cycles 0, 2, 4, 1, 3, giving steps of 0.8, 0.95, 1.1, 0.875 and 1.025 s.
            t += 0.8 + 0.3 * ((i * 7) % 5) / 4.0;
            times[i] = t;
            values[i] = Math.sin(2 * Math.PI * 0.1 * t);
        }
        double[] freqs = new double[40];
        for (int i = 0; i < freqs.length; i++) {
            // Frequencies 0.01 to 0.40 Hz, with 0.1 at index 9.
            freqs[i] = 0.01 * (i + 1);
        }
        MyLomb lomb = new MyLomb(times, values, freqs, new double[0]);
        double[] power = lomb.getPl();
        int best = 0;
        for (int i = 1; i < power.length; i++) {
            if (power[i] > power[best]) best = i;
        }
        assertEquals(0.1, freqs[best], 1e-9);
        // a pure tone carries about half of N in its bin (power normalised by 2 * variance)
        assertTrue(power[best] > n / 4.0);
        // The peak's false-alarm probability stays below 0.001.
        assertTrue(lomb.getPsig()[best] < 0.001);
    }

    /** With significance levels given, the result holds the power thresholds ln(n_out / 2 / p). */
    @Test
    public void significanceLevelsGivePowerThresholds() {
        double[] times = {0, 1, 2, 3, 4};
        double[] values = {1, 2, 1, 2, 1};
        // Five samples and one frequency at a significance of 0.05.
        MyLomb lomb = new MyLomb(times, values, new double[]{0.2}, new double[]{0.05});
        // n_out = 8N/2 = 20 -> ln(20 * 2 / 4 / 0.05) = ln(200)
        assertEquals(Math.log(200), lomb.getPsig()[0], 1e-12);
    }
}
