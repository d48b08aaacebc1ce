package com.qualavia.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyARTest {

    /**
     * Resampled at 2 Hz from t = 0.5, with the last value held past the final time 1.9, the
     * series is s = {1, 2, 1, 2}. Order 1: r0 = 10/4, r1 = 6/4,
     * coefficient -r1/r0 = -0.6; errors {0, 1.4, -0.2, 1.4} have variance 0.5675, so
     * P(W) = 0.5675 / (1.36 - 1.2 cos W) on 150 frequencies 0.0075..0.4 with W = 2 pi f / 2.
     */
    @Test
    public void firstOrderSpectrumOfAKnownSeries() {
        // Arguments are times, values, an empty array, order 1 and rate 2 Hz. The 5 at t = 0 lies
        // before the 0.5 start, so it never enters s.
        MyAR ar = new MyAR(new double[]{0, 0.5, 1, 1.5, 1.9}, new double[]{5, 1, 2, 1, 2}, new double[0], 1, 2);
        double[] f = ar.getFreqs();
        double[] p = ar.getSpectrum();
        assertEquals(150, f.length);
        assertEquals(0.0075, f[0], 1e-12);
        assertEquals(0.4, f[149], 1e-12);
        for (int i : new int[]{0, 75, 149}) {
            // W is the angular frequency divided by the 2 Hz sampling rate.
            double w = 2 * Math.PI * f[i] / 2;
            assertEquals(0.5675 / (1.36 - 1.2 * Math.cos(w)), p[i], 1e-9);
        }
    }
}
