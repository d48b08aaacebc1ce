/*
 * Turns a series of beat-to-beat intervals and their beat times into heart-rate variability
 * figures. setData stores the intervals and runs computeParams. computeParams first derives
 * time-domain statistics and a quality score from the raw values. It then subtracts the mean and
 * passes the centred copy to a Lomb periodogram or an AR spectrum, depending on mode, and sums
 * that spectrum into low, high and total power and a band around bFreq. Getters read or combine
 * fields from the latest computeParams, so setMode and setBFreq must be called before setData or
 * setFreqs to take effect. minmax and the two rolling buffers carry over between calls.
 */
package com.qualavia;

import com.qualavia.math.MyAR;
import com.qualavia.math.MyLomb;
import com.qualavia.math.myStatistics;
import com.qualavia.util.CircularArrayList;

import java.util.ArrayList;
import java.util.Iterator;

public class HRV {
    private static final String TAG = "HRV";
    private double hr;
    private double sdnn;
    private double sdnni;
    private double sdann;
    private double rmssd;
    private double pnn50;
    private double nn50cnt;
    private double lf = 0;
    private double hf = 0;
    private double tp = 0;
    private double coherence = 0;
    /**
     * Centre of the band summed into coherence: only bins strictly within 20% of it count, so 0.1
     * gives the open range (0.08, 0.12).
     */
    private double bFreq = 0.1;
    /**
     * Mode codes accepted by setMode; LOMB is the default.
     */
    static int AR = 1;
    static int LOMB = 0;
    private double quality = 100;
    private double[] tt;
    private double[] rr;
    private double[] rr_o;
    private double[] freqs;
    /**
     * Starts at 2.0 and 0 and is only ever widened, so it holds the shortest and longest interval
     * seen across every call.
     */
    private double[] minmax = {2.0, 0};
    private double[] spectrum;
    /**
     * Capacity of both rolling buffers; a non-positive constructor argument gives 4.
     */
    private final int Nepochs;
    /**
     * Keeps the last Nepochs SDNN values here and the last Nepochs mean intervals in sdann_ca;
     * their means become sdnni and sdann.
     */
    private CircularArrayList<Double> sdnni_ca;
    private CircularArrayList<Double> sdann_ca;

    private int mode = LOMB;

    public HRV(int N, double[] freqs) {

        // Grids of 10 or fewer points are replaced by a default from 0.04 to 0.4 in steps of 0.01;
        // accumulated rounding of f decides whether the final 0.4 point is included.
        if (freqs.length > 10) {
            this.freqs = freqs;
        } else {
            ArrayList<Double> tmp = new ArrayList<>();
            for (double f = 0.04; f <= 0.4; f += 0.01) {
                tmp.add(f);
            }
            this.freqs = convertDoubles(tmp);
        }

        // Zero-filled until the first computeParams replaces it with the spectral engine's own
        // array.
        this.spectrum = new double[this.freqs.length];

        if (N > 0) {
            Nepochs = N;
        } else {
            Nepochs = 4;
        }

        sdnni_ca = new CircularArrayList<>(Nepochs);
        sdann_ca = new CircularArrayList<>(Nepochs);
    }

    /**
     * rr holds a copy of data and rr_o the data itself, so computeParams subtracts the mean from the
     * copy only; data and ind must have equal length or nothing is computed.
     */
    public boolean setData(double[] data, double[] ind) {
        if (data.length == ind.length) {
            rr = data.clone();
            rr_o = data;
            tt = ind;
            return computeParams();
        } else {
            return false;
        }
    }

    /**
     * Any other code returns false and keeps the current mode.
     */
    public boolean setMode(int mode) {
        if (mode == LOMB || mode == AR) {
            this.mode = mode;
            return true;
        } else
            return false;
    }

    /**
     * Grids shorter than 10 are rejected and left unchanged. Otherwise the new grid is kept even
     * when no data has been set yet, and in that case false is returned.
     */
    public boolean setFreqs(double[] freqs) {
        if (freqs.length < 10)
            return false;
        else
            this.freqs = freqs;

        if (rr_o == null)
            return false;
        // computeParams and MyLomb change rr in place, so the unmodified input is cloned again
        // before recomputing.
        rr = rr_o.clone();
        return computeParams();
    }

    public void setBFreq(double bFreq) {
        this.bFreq = bFreq;
    }

    public double[] getSpectrum() {
        return spectrum;
    }

    public double[] getFreqs() {
        return freqs;
    }

    /**
     * lf, hf and tp are reset on every computeParams call, so these percentages reflect only the
     * latest window.
     */
    public double getLf() {
        // Percent of total power; e.g. lf 2 and tp 8 give 25.
        return lf / tp * 100;
    }

    public double getHf() {
        return hf / tp * 100;
    }

    public double getLfHf() {
        // Plain ratio rather than a percentage; a zero hf gives Infinity, or NaN when lf is also
        // zero.
        return lf / hf;
    }

    /**
     * Sums bins strictly inside center ±20% and divides by tp, giving a fraction of total power
     * rather than a percent; e.g. center 0.25 takes bins in (0.2, 0.3).
     */
    public double getAroundFreq(double center) {
        double ratio = 0;

        for (int i = 0; i < freqs.length; i++) {
            if (freqs[i] > center - 0.2 * center && freqs[i] < center + 0.2 * center) {
                ratio = ratio + spectrum[i];
            }
        }

        ratio = ratio / tp;
        return ratio;
    }

    public double getCoherence() {
        return coherence;
    }

    /**
     * Returns the grid frequency with the largest positive power in [min, max]. Index 0 is never
     * examined. If no bin qualifies the result is min, and an inverted range gives 0.
     */
    public double getTopFrequency(double min, double max) {
        if (min > max)
            return 0;

        double freq = min;

        if (freqs.length > 0 && spectrum.length > 0) {
            double tmpMax = 0;
            for (int i=1;i<freqs.length;i++) {
                if (freqs[i]>=min && freqs[i] <= max)
                    if (spectrum[i]>tmpMax) {
                        freq = freqs[i];
                        tmpMax = spectrum[i];
                    }
            }
        }

        return freq;
    }

    public double getTp() {
        return tp;
    }

    public double getHr() {
        // hr holds the mean interval, so this gives a per-minute rate when intervals are in
        // seconds; e.g. a mean of 0.8 gives 75.
        return 60 / hr;
    }

    public double getSDNN() {
        return sdnn;
    }

    @Deprecated
    public double getSDNNi() {
        return sdnni;
    }

    @Deprecated
    public double getSDANN() {
        return sdann;
    }

    public double getRMSSD() {
        return rmssd;
    }

    public double getNN50() {
        return nn50cnt;
    }

    public double getPNN50() {
        return pnn50;
    }

    public double[] getMinMax() {
        return minmax;
    }

    public double getQuality() {
        return quality;
    }

    /**
     * Walks backwards from the last beat while its time is after end minus window; the bound tests
     * read rr_o but the stored values come from rr, which hold the same values here. minmax is never
     * reset, so it keeps the extremes over all calls.
     */
    private void setMinMax(int window) {

        // counts the beats in the last window seconds and compares them to the expected count
        double count = 0;
        // Starting at the last beat, counts beats whose time lies in (end − window, end]; each
        // counted beat also updates minmax.
        int k = tt.length - 1;
        double time = tt[k];
        double start = time - window;

        while (time > start) {
            if (rr_o[k] < minmax[0]) {
                minmax[0] = rr[k];
            }

            if (rr_o[k] > minmax[1]) {
                minmax[1] = rr[k];
            }

            k--;
            count++;

            // Stops after the first beat when the whole record lies inside the window.
            if (k < 0) {

                break;
            }

            time = tt[k];
        }

        if (count > 0) {
            // The expected count is window divided by the mean interval. For example, a mean of
            // 0.8 with window 15 expects 18.75 beats, so 15 counted beats give quality 80.
            double exp = 60 / hr * window / 60;
            quality = count/exp*100;
        } else {
            quality = 100;
        }
    }

    private boolean computeParams() {

        //time based metrics
        myStatistics st = new myStatistics(rr);
        // hr and sdnn come from the unmodified intervals; sdnn uses the n−1 sample variance.
        hr = st.getMean();
        sdnn = st.getStdDev();

        // Dropping index 0 when full keeps only the last Nepochs values.
        if (sdnni_ca.size() == sdnni_ca.capacity()) {
            sdnni_ca.remove(0);
        }

        sdnni_ca.add(sdnn);

        myStatistics stat = new myStatistics(sdnni_ca.getDoubleArray());
        sdnni = stat.getMean();

        if (sdann_ca.size() == sdann_ca.capacity()) {
            sdann_ca.remove(0);
        }

        // sdann_ca collects mean intervals, not standard deviations, so sdann is the mean of the
        // last Nepochs window means.
        sdann_ca.add(hr);

        myStatistics stata = new myStatistics(sdann_ca.getDoubleArray());
        sdann = stata.getMean();

        double rmssdi = 0;
        nn50cnt = 0;
        // RMSSD squares each successive difference, while NN50 counts only increases larger than
        // 0.05.
        for (int i = 1; i < rr.length; i++) {
            rmssdi += Math.pow(rr[i] - rr[i - 1], 2);
            nn50cnt += (rr[i] - rr[i - 1]) > 0.05 ? 1 : 0;
        }

        // Both divide by the number of intervals rather than differences; pnn50 is a fraction,
        // e.g. 3 counts over 10 intervals give 0.3.
        rmssd = Math.sqrt(rmssdi / rr.length);
        pnn50 = nn50cnt / rr.length;

        // Must run before the centring loop below, because it reads rr as raw intervals and
        // divides by hr.
        setMinMax(15);

        //move data closer to zero
        for (int i = 0; i < rr.length; i++) {
            // The centred values go to the spectral engines, while rr_o stays raw.
            rr[i] = rr[i] - hr;
        }

        if (mode == LOMB) {
            // The 0.5 level only affects MyLomb's probabilities, which are not read here.
            MyLomb pw = new MyLomb(tt, rr, freqs, new double[]{0.5});

            spectrum = pw.getPl();
            for (int i = 0; i < spectrum.length; i++) {
                // NaN bins are zeroed so the band sums below stay finite.
                if (Double.isNaN(spectrum[i])) {
                    spectrum[i] = 0;
                }
            }
        }

        if (mode == AR) {
            MyAR pw = new MyAR(tt, rr, freqs, 4, 2);
            spectrum = pw.getSpectrum();
            // AR mode replaces the grid with the AR routine's 150-point grid, and later calls and
            // getFreqs use it until setFreqs sets another.
            freqs = pw.getFreqs();
        }

        double cs = 0;
        lf = 0;
        hf = 0;
        tp = 0;

        // Every bin below 0.15 goes to lf and every other bin, including any above 0.4, goes to
        // hf, so lf plus hf equals tp.
        for (int i = 0; i < freqs.length; i++) {
            if (freqs[i] < 0.15) {
                lf += spectrum[i];
            } else {
                hf += spectrum[i];
            }

            tp += spectrum[i];

            if (freqs[i] > bFreq - bFreq * 0.2) {
                if (freqs[i] < bFreq + bFreq * 0.2) {
                    cs += spectrum[i];
                }
            }
        }

        // Fraction of total power near bFreq; a zero tp yields NaN or Infinity.
        coherence = cs / tp;
        return true;
    }

    /**
     * Copies the boxed list into a primitive array in iteration order.
     */
    private static double[] convertDoubles(ArrayList<Double> values) {
        double ret[] = new double[values.size()];
        Iterator<Double> iterator = values.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            ret[i] = iterator.next();
            i++;
        }
        return ret;
    }
}
