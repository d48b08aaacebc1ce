/*
 * Supplies a new BioProcessorImpl, formats ints as text, passes values through unchanged, and
 * offers two scaling helpers for subclasses.
 */
package com.belveno.dev.mentallyapp.core;

import com.qualavia.mentallylib.BioProcessor;
import com.qualavia.mentallylib.imp.BioProcessorImpl;

public class BaseBioInit implements BioInitInterface {

    @Override
    public BioProcessor newBioProcessor() {
        return new BioProcessorImpl();
    }
    @Override
    public String getStringValue(int value){
        return String.valueOf(value);
    }

    protected int convertProgress(int value, int max) {
        // Centres the value in 0..max and caps the top: value 30 with max 100 gives 80, while
        // value 60 gives 110, which is returned as 100.
        int res = value + (max / 2);

        if (res > max) {
           return max;
        } else if (res < -max) {
          return 0;
        }
        return res;
    }

    protected double getCorrectedStress(double value, double median) {
        double result = -50;
        if(value == median){
            return 0;
        }
        else {
            // Log base median of the distance: value 110 with median 100 gives log 10 / log 100 =
            // 0.5, so 25, and the result is clamped to -50..50.
            double alpha = Math.log(Math.abs(value-median))/Math.log(median);
            if(value>median)
                result = alpha * 50;
            else
                result = alpha * (-50);
        }
        return result < -(50) ? -50 :
                (result > (50) ? 50 : result);

    }

    public int getIntValue(int value, int ignored){
        return value;
    }
    public int getValueForDisplay(int value, int val){
            return value;
    }
}
