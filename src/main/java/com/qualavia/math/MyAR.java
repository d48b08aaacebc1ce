/*
 * Estimates a power spectrum from unevenly timed samples with an autoregressive model. When times
 * and values have equal length, the constructor resamples them at 1/Fs steps through an
 * Interpolation object. It then fits order coefficients from the autocorrelation equations and
 * evaluates the model's spectrum on a 150-point grid. The result replaces both the spectrum and
 * the freqs passed in. When lengths differ, the passed grid is kept and the spectrum stays null.
 */
package com.qualavia.math;

import Jama.Matrix;

import com.qualavia.util.interpolate.Interpolation;

import java.util.ArrayList;

public class MyAR {
    private double[] times;
    private double[] values;
    private double[] Spectrum;
    private double[] freqs;
    private int order;
    private double sampleRate;
    /**
     * Resampled signal, filled by computeSpectrum during construction.
     */
    ArrayList<Double> SignalArray = new ArrayList<>();

    public MyAR(double[] times, double[] values, double[] freqs, int order, int Fs) {
        this.times = times;
        this.values = values;
        this.freqs = freqs;
        this.sampleRate = Fs;
        this.order = order;

        if (this.times.length == this.values.length) {
            computeSpectrum();
        }
    }


    private void computeSpectrum() {

        Interpolation cubic = new Interpolation();
        cubic.setOrder(1);
        cubic.setValues(values);
        cubic.setIndexes(times);
        cubic.setPeriod(0);
        double tt = 0;
        double temp = 0;
        double Ts = 1.0 / sampleRate;
        // Steps by Ts before each sample, so the first sample is at times[0] + Ts and the last may
        // fall up to Ts past the final time; e.g. Fs 2 over times 0 to 10 samples 0.5, 1.0, …,
        // 10.0.
        tt = times[0];
        while (tt < times[times.length - 1]) {
            tt = tt + Ts;
            temp = cubic.interpolate(tt);
            SignalArray.add(temp);
        }

        // theta is passed as the Fs argument of specAR, so the frequency grid is scaled by
        // sampleRate.
        double theta = sampleRate;
        boolean logSpaced = false; //true for logarithmically spaced frequencies

        // Asks for 150 grid points at the stored model order, with theta as the sampling rate.
        ArrayList<ArrayList<Double>> out = specAR(SignalArray, 150, order, theta, logSpaced);


        // Row 0 of out holds frequencies and row 1 powers; both are copied into primitive arrays.
        int len = out.get(0).size();
        freqs = new double[len];
        Spectrum=new double[len];
        for (int i=0; i<len;i++){
            freqs[i]=out.get(0).get(i);
            Spectrum[i]=out.get(1).get(i);
        }
    }

    public double[] getSpectrum() {
        return Spectrum;
    }

    public double[] getFreqs() {
        return freqs;
    }

    private static ArrayList<ArrayList<Double>> specAR(ArrayList<Double> s,int n,int p, double Fs, boolean logSpaced) {

        //Circular frequency limits: 2*pi*0.4/Fs and 2*pi*0.0075/Fs.
        double omegaMax=2.5132741228718345/Fs;
        double omegaMin=0.047123889803846894/Fs;
        //omegaD=interval between two succerssive circular frequencies.
        double omegaD=(omegaMax-omegaMin)/(n-1);
        //omegaR=interval between two logarithmically spaced circular frequencies.
        double omegaR=Math.log10(omegaMax/omegaMin)/(n-1);
        //Calculate the paramaters of the AR model.
        ArrayList<Double> c=coefAR(s,p);
        //Calculate the prediction error variance of the AR model.
        double sigmaE=getStd(arPES(s,c));
        // Err is the population variance of the prediction errors, including the p leading zeros
        // that arPES inserts.
        double Err=Math.pow(sigmaE,2.0);
        ArrayList<Double> Pl=new ArrayList<>();
        ArrayList<Double> fl=new ArrayList<>();
        //Calculate the Power Spectrum by the conventional method.
        double W;

        // For each W, h is the squared magnitude of 1 + Σ c_j·e^(−iW(j+1)) and the power is Err /
        // h, so all-zero coefficients give Err at every frequency.
        for(int k=0;k<n;k=k+1){
            if (logSpaced){
                W=omegaMin*Math.pow(10,(k)*omegaR);
            }else{
                W=omegaMin+(k)*omegaD;
            }

            double h=1.0;
            double Real=h;
            double Imag=0.0;
            for(int j=0;j<c.size();j=j+1){
                Real=Real+c.get(j)*Math.cos((-1.0*W)*(j+1.0));
                Imag=Imag+c.get(j)*Math.sin((-1.0*W)*(j+1.0));
            }
            h=Math.pow(Real,2.0)+Math.pow(Imag,2.0);
            // Converts circular frequency back to output units, so the grid runs from 0.0075 to
            // 0.4.
            fl.add(k,W*Fs/(2.0*Math.PI));
            Pl.add(k,Err/h);
        }

        ArrayList<ArrayList<Double>> out=new ArrayList<ArrayList<Double>>();
        out.add(fl);
        out.add(Pl);
        return out;
    }

    /**
     * Solves R·c = r, where R is the order×order autocorrelation matrix and r holds lags 1 to
     * order. It then negates c so the model reads s[i] + Σ c_j·s[i−j−1] = error. Jama's inverse
     * throws when R is singular, e.g. for an all-zero signal.
     */
    private static ArrayList<Double> coefAR(ArrayList<Double> s,int order){
        ArrayList<Double> out=new ArrayList<>();
        Matrix c=new Matrix(order,1);
        Matrix Rl=new Matrix(order,order);
        Matrix Rl_inv=new Matrix(order,order);
        Matrix co=new Matrix(order,1);
        c=corrMat(s,order);
        Rl_inv=c.inverse();
        co=corrVec(s,order);
        c=Rl_inv.times(co);
        int newOrder=c.getRowDimension();

        for (int i=0; i<newOrder ; i++){
            out.add(i,-1.0*c.get(i,0));
        }

        return out;
    }

    /**
     * The first b.size() errors are 0 because no full history exists; each later error is s[i] + Σ
     * b_j·s[i−j−1], since temp is negated before subtracting.
     */
    private static ArrayList<Double> arPES(ArrayList<Double> s,ArrayList<Double> b){

        //Calculate the prediction error for each point of the signal.
        ArrayList<Double> err=new ArrayList<>();
        double temp=0;
        int k=b.size();
        for (int i=0; i <k; i++){
            err.add(i,0.0);
        }
        for (int i=k; i<s.size(); i++){
            temp=0.0;
            for(int j=0; j<b.size(); j++) {
                temp=temp+(b.get(j)* s.get(i - (j + 1)));
            }
            temp=-temp;
            err.add(i,(s.get(i)-temp));
        }
        return err;
    }

    /**
     * Population standard deviation: it divides by L, not L−1.
     */
    private static double getStd(ArrayList<Double> a){
        double mean=getMean(a);
        double sums=0.0;
        int L=a.size();
        for (int i=0; i<L; i++){
            sums=sums+Math.pow(a.get(i)-mean,2.0);
        }
        sums=sums/(1.0*L);
        //NOTE: sums is the variance;
        double std=Math.sqrt(sums);
        return std;
    }
    private static double getMean(ArrayList<Double> a){
        int L=a.size();
        double mean=0.0;
        for (int i=0; i<L; i++){
            mean=mean+(a.get(i));
        }
        mean=mean/(1.0*L);
        return mean;
    }
    private static Matrix corrVec(ArrayList<Double> s, int k){
        double corrK;
        Matrix Rl=new Matrix(k,1);
        for (int i=0; i<k; i=i+1){

            corrK=corrK(s,i+1);
            Rl.set(i,0,corrK);

        }
        return Rl;
    }

    /**
     * Biased autocorrelation at lag |k|: sums the overlapping products but divides by the full
     * length, e.g. s = {1,2,3} at lag 1 gives (2+6)/3 ≈ 2.67.
     */
    private static double corrK(ArrayList<Double> s, int k) {
        double sum=0.0;
        if (k<0){
            k=-k;
            for(int i=0;i<=(s.size()-k-1);i=i+1){
                sum=sum+(s.get(i)*s.get(i+k));
            }
            sum=sum/(1.0*s.size());
        }
        else{
            for(int i=0;i<=(s.size()-k-1);i=i+1){
                sum=sum+(s.get(i)*s.get(i+k));
            }
            sum=sum/(1.0*s.size());
        }
        return sum;
    }

    /**
     * Fills the upper triangle and mirrors it. Off-diagonal entries pass the negative lag i−j,
     * which corrK uses as its absolute value, so R is symmetric Toeplitz.
     */
    private static Matrix corrMat(ArrayList<Double> s, int k){
        Matrix R=new Matrix(k,k);
        double corrK=0.0;
        double corrN=0.0;
        for (int i=0; i<k; i=i+1){
            for (int j=i; j<k; j=j+1){
                if(i==j){
                    corrK=corrK(s,0);
                    R.set(i,j,corrK);
                }
                else{
                    corrN=i-j;
                    corrK=corrK(s,(int) corrN);
                    R.set(i,j,corrK);
                    R.set(j,i,corrK);
                }
            }
        }
        return R;
    }
}
