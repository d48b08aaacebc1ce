/*
 * Computes a normalised Lomb-Scargle periodogram for unevenly timed samples. The constructor
 * stores references and runs computePeriodogram only when times and values match in length.
 * computePeriodogram subtracts the mean from the caller's values array in place, builds a
 * frequency grid if none was given, and fills power and probabilities. Getters return these arrays
 * directly; power and probabilities are null when lengths differ.
 */
package com.qualavia.math;

public class MyLomb {
    private double[] times;
    private double[] values;
    private double[] power;
    private double[] frequencies;
    private double[] probabilities;
    private double[] sigLevels;

    public MyLomb(double[] times, double[] values, double[] frequencies, double[] sigLevels) {
        this.times = times;
        this.values = values;
        this.sigLevels = sigLevels;
        this.frequencies = frequencies;

        if (this.times.length == this.values.length) {
            computePeriodogram();
        }
    }

    public double[] getFl() {
        return this.frequencies;
    }

    public double[] getPl() {
        return this.power;
    }

    public double[] getPsig() {
        return this.probabilities;
    }

    private void computePeriodogram() {
        int N = times.length;
        // Mean and variance come from the values before centring; the variance is the n−1 sample
        // form.
        myStatistics nn = new myStatistics(values);
        double mean_nn = nn.getMean();
        double var_nn = nn.getVariance();
        for (int i = 0; i < N; i++) {
            values[i] = values[i] - mean_nn;
        }

        double T, tau;

        int lt = 8 * N;
        int n_out = lt / 2;

        // The automatic grid has minf = 1/ext, maxf = (N/2)/ext with N/2 integer-divided, and 4N+1
        // evenly spaced points. For example, N 10 over a time span of 5 gives 41 points from 0.2
        // to 2.0 in steps of 0.045.
        if (frequencies.length == 0) {
            myStatistics pp = new myStatistics(times);
            double ext = pp.max() - pp.min();
            double minf = 0.5 * lt / n_out / ext;
            double maxf = N / 2 / ext;
            //Evenly spaced frequencies
            T = maxf * 2 - minf;
            double ofac = T / (n_out);
            int k = (int) Math.round((T / ofac + 1));
            frequencies = new double[k];
            for (int i = 0; i < k; i++) {
                frequencies[i] = i * (ofac) + minf;
            }
        }

        power = new double[frequencies.length];
        for (int i = 0; i < power.length; i++) {
            T = 2 * Math.PI * frequencies[i];
            double[] dum1 = new double[N];
            for (int j = 0; j < N; j++) {
                dum1[j] = Math.sin(T * 2 * times[j]);
            }

            double[] dum2 = new double[N];
            for (int j = 0; j < N; j++) {
                dum2[j] = Math.cos(T * 2 * times[j]);
            }

            double sum_sh2 = sum(dum1);
            double sum_ch2 = sum(dum2);
            // tau is the time offset that decouples the sine and cosine terms: atan2 of Σsin(2ωt)
            // and Σcos(2ωt), divided by 2ω.
            tau = Math.atan2(sum_sh2, sum_ch2) / 2 / T;
            double[] ctau = new double[N];
            for (int j = 0; j < N; j++) {
                ctau[j] = Math.cos(T * (times[j] - tau));
            }
            double[] stau = new double[N];
            for (int j = 0; j < N; j++) {
                stau[j] = Math.sin(T * (times[j] - tau));
            }

            double dum3 = Math.pow(sum(pointProduct(values, ctau)), 2);
            double dum4 = sum(pointPow(ctau, 2));
            // Each shifted basis contributes its squared projection divided by its own energy; the
            // sum is then halved and divided by the variance.
            power[i] = dum3 / dum4;

            double dum5 = Math.pow(sum(pointProduct(values, stau)), 2);
            double dum6 = sum(pointPow(stau, 2));
            power[i] = power[i] + dum5 / dum6;

            power[i] = power[i] / 2 / var_nn;

        }
        // With significance levels, each level gets log(2N / level), since n_out·2/4 equals 2N;
        // e.g. N 100 and level 0.5 give log 400 ≈ 5.99. Otherwise each bin gets 1 − (1 − e^−P)^N,
        // or N·e^−P below 0.001, or 1 for zero variance.
        if (sigLevels.length != 0) {
            probabilities = new double[sigLevels.length];
            for (int i = 0; i < sigLevels.length; i++) {
                probabilities[i] = Math.log(n_out * 2.0 / 4 / sigLevels[i]);
            }
        } else {
            probabilities = new double[power.length];
            for (int i = 0; i < power.length; i++) {
                if (var_nn == 0) {
                    probabilities[i] = 1;
                } else {
                    probabilities[i] = 1 - Math.pow(1 - Math.exp(-power[i]), N);
                }

                if (probabilities[i] < 0.001)
                    probabilities[i] = N * Math.exp(-power[i]);
            }
        }
    }

    private double sum(double[] dum) {
        double out = 0;
        for (double i : dum) {
            out += i;
        }
        return out;
    }

    /**
     * Element-wise product: a one-element B is broadcast, and any other length mismatch returns
     * null.
     */
    private double[] pointProduct(double[] A, double[] B) {
        if (A.length == B.length) {
            double[] out = new double[A.length];
            for (int i = 0; i < A.length; i++) {
                out[i] = A[i] * B[i];
            }
            return out;
        } else if (B.length == 1) {
            double[] out = new double[A.length];
            for (int i = 0; i < A.length; i++) {
                out[i] = A[i] * B[0];
            }
            return out;
        } else
            return null;
    }

    private double dotProduct(double[] A, double[] B) {
        double out = 0;
        if (A.length == B.length) {
            for (int i = 0; i < A.length; i++) {
                out += A[i] * B[i];
            }
            return out;
        } else
            return 0;
    }

    private double[] pointPow(double[] A, int pow) {
        double[] out = new double[A.length];
        for (int i = 0; i < A.length; i++) {
            out[i] = Math.pow(A[i], pow);
        }
        return out;
    }
}
