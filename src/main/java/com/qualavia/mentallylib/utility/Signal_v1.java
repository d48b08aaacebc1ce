package com.qualavia.mentallylib.utility;

import com.qualavia.util.CircularArrayList;

/**
 * Bounded, synchronized series of (value, time) samples; once full, the oldest sample is dropped.
 * Times are in the unit the writer uses (PPG: epoch ms; RR: interval s at beat time epoch s).
 */
public class Signal_v1 {
    private final String name;
    /**
     * Access through this field directly is not covered by the methods' lock on this object.
     */
    public final CircularArrayList<double[]> PPG;

    public Signal_v1(String name, int capacity) {
        this.name = name;
        PPG = new CircularArrayList<>(capacity);
    }

    public synchronized void add(double value, double time) {
        // The oldest sample is dropped first, because CircularArrayList.add throws when the list
        // is full.
        if (PPG.size() == PPG.capacity())
            PPG.remove(0);
        PPG.add(new double[]{value, time});
    }

    /**
     * A copy of the newest {value, time}, or an empty array when there is none.
     */
    public synchronized double[] getLast() {
        // A copy, so callers can not change the stored sample.
        return PPG.isEmpty() ? new double[0] : PPG.get(PPG.size() - 1).clone();
    }

    /**
     * Copies of the values (index 0) and times (index 1) of the samples at or after tFrom.
     */
    public synchronized double[][] getDataFrom(double tFrom) {
        int first = PPG.size();
        // Walks back from the newest sample and stops at the first one older than tFrom, so times
        // must be added in order. Times 1, 2, 3, 4 with tFrom 2.5 give 3 and 4.
        while (first > 0 && PPG.get(first - 1)[1] >= tFrom)
            first--;
        double[][] out = new double[2][PPG.size() - first];
        for (int i = first; i < PPG.size(); i++) {
            out[0][i - first] = PPG.get(i)[0];
            out[1][i - first] = PPG.get(i)[1];
        }
        return out;
    }

    public synchronized void clearAll() {
        PPG.clear();
    }

    @Override
    public String toString() {
        return name + " (" + PPG.size() + ")";
    }
}
