/*
 * Computes basic descriptive statistics over a double array held by reference, and each method
 * recomputes from that array, so later changes to it show up in results.
 */
package com.qualavia.math;

import java.util.Arrays;

public class myStatistics {

    double[] data;
    /**
     * size is a double, so the divisions below are floating-point; an empty array gives a mean of
     * NaN.
     */
    double size;

    public myStatistics(double[] data) {
        this.data = data;
        this.size = data.length;
    }

    public double getMean() {
        double sum = 0.0;
        for (double a : data)
            sum += a;
        return sum / size;
    }

    public double getVariance() {
        double mean = getMean();
        double temp = 0;
        for (double a : data)
            temp += (mean - a) * (mean - a);
        // n−1 sample variance, so a single element gives 0/0 = NaN.
        return temp / (size - 1);
    }

    public double getStdDev() {
        return Math.sqrt(getVariance());
    }

    /**
     * Sorts a copy, and even lengths average the middle two, e.g. {4,1,3,2} gives 2.5.
     */
    public double median() {
        double[] window = new double[data.length];
        System.arraycopy(data, 0, window, 0, window.length); // alloc a new array to avoid changes to the original array.
        Arrays.sort(window);
        double median ;
        if (data.length % 2 == 0) {
            median = (window[window.length/2-1] + window[window.length/2])/2;
        } else {
            median = window[window.length/2];
        }
        return median;
    }

    public double max() {
        // Seeds with data[0], so an empty array throws.
        double max = data[0];
        for (double a:data) {
            if (a>max)
                max = a;
        }
        return max;
    }

    public double min() {
        double min = data[0];
        for (double a:data) {
            if (a<min)
                min = a;
        }
        return min;
    }

    public double[] diff() {
        // Same length as data with diff[0] fixed at 0, e.g. {1,4,6} gives {0,3,2}.
        double []diff = new double[data.length];
        diff[0] = 0;
        for (int i=1;i<data.length;i++) {
            diff[i] = data[i] - data[i-1];
        }
        return diff;
    }
}
