package com.qualavia.mentallylib.utility;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * Reads the pulse of a fingertip held on the back camera with the torch on. Each NV21 preview
 * frame gives one PPG sample: its mean red level (0-255) at epoch ms. Blood filling the finger
 * darkens the red, so beats are the maxima of the baseline minus the signal; each beat goes to
 * peaks (height, epoch ms) and each interval to rr (seconds, beat time in epoch s). Dark frames,
 * or frames where red does not dominate green (no finger), add no sample.
 */
public class RealTimePPG implements Camera.PreviewCallback {
    private static final String TAG = "RealTimePPG";
    private static final double MIN_RED = 60;
    /**
     * With the 1.5 ratio, a red mean of 120 passes only if the green mean is 80 or less.
     */
    private static final double MIN_RED_TO_GREEN = 1.5;
    // Smallest beat height in red levels; quieter bumps are noise.
    private static final double MIN_HEIGHT = 0.05;
    // Beats under 0.3 s apart (200 bpm) are ignored; gaps over 2 s give no interval.
    private static final double MIN_RR = 0.3;
    private static final double MAX_RR = 2.0;

    private final Signal_v1 ppg;
    private final Signal_v1 peaks;
    private final Signal_v1 rr;
    private Camera camera;
    private int width;
    private int height;

    private double base = Double.NaN; // baseline, about a 1 s moving average
    private double lastTime;          // ms
    private double prev;              // previous baseline-minus-signal value
    private boolean inPulse;          // inside a run of values above the baseline
    private double pkVal, pkPrev, pkNext, pkTime, pkStep;
    private double amp;               // running beat height
    private double lastBeat;          // ms

    public RealTimePPG(Signal_v1 ppg, Signal_v1 peaks, Signal_v1 rr) {
        this.ppg = ppg;
        this.peaks = peaks;
        this.rr = rr;
    }

    /**
     * Opens the back camera, turns the torch on and starts the preview on holder. False when the
     * camera can not be opened.
     */
    public synchronized boolean start(SurfaceHolder holder) {
        // Already running: the camera is kept as it is and not reopened.
        if (camera != null)
            return true;
        try {
            // Opens the first back-facing camera; null when the device has none.
            camera = Camera.open();
            if (camera == null)
                return false;
            Camera.Parameters p = camera.getParameters();
            List<String> flash = p.getSupportedFlashModes();
            // Without torch support the preview runs without light.
            if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_TORCH))
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            // The smallest size is chosen: the sample is a mean, so fewer pixels per frame cost
            // less and lose nothing.
            Camera.Size small = null;
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            if (sizes != null)
                for (Camera.Size s : sizes)
                    if (small == null || s.width * s.height < small.width * small.height)
                        small = s;
            if (small != null)
                p.setPreviewSize(small.width, small.height);
            p.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(p);
            // Read back the size the camera accepted; onPreviewFrame indexes every frame by these
            // values.
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
            // Drops the baseline of an earlier run so the first sample starts afresh.
            base = Double.NaN;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to start the camera", e);
            // Releases a camera that opened but failed later; stop returns at once when none was
            // opened.
            stop();
            return false;
        }
    }

    public synchronized void stop() {
        if (camera == null)
            return;
        try {
            // Callback cleared first so no frame arrives while the camera is stopped or released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to stop the preview", e);
        }
        // Released even when stopping the preview threw.
        camera.release();
        camera = null;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera cam) {
        // An NV21 frame is the Y plane and then interleaved VU at half size, e.g. 176x144 gives
        // 25344 + 12672 = 38016 bytes.
        int frame = width * height;
        if (camera == null || data == null || data.length < frame * 3 / 2)
            return;
        // One pixel of each 2x2 block (the block shares its colour) is enough for a mean.
        long red = 0, green = 0;
        for (int j = 0; j < height; j += 2) {
            // Pixel row j uses chroma row j / 2. Each chroma row is width bytes of V,U pairs, one
            // pair per 2x2 block.
            int uv = frame + (j >> 1) * width;
            for (int i = 0; i < width; i += 2) {
                int y = data[j * width + i] & 0xff;
                // NV21 stores V before U.
                int v = (data[uv + i] & 0xff) - 128;
                int u = (data[uv + i + 1] & 0xff) - 128;
                // Fixed point in 1/1024 steps for the BT.601 factors 1.402, 0.344 and 0.714,
                // clamped to 0-255.
                red += Math.max(0, Math.min(255, y + ((1436 * v) >> 10)));
                green += Math.max(0, Math.min(255, y - ((352 * u + 731 * v) >> 10)));
            }
        }
        // Equals the loop's iterations, e.g. 176x144 gives 88 * 72 = 6336.
        int count = ((height + 1) / 2) * ((width + 1) / 2);
        double r = (double) red / count;
        if (r < MIN_RED || r < MIN_RED_TO_GREEN * green / count) {
            // The next accepted frame restarts beat detection, so no interval spans a stretch with
            // no finger.
            base = Double.NaN;
            return;
        }
        // Timestamped when the frame arrives, not when it was captured.
        addSample(r, System.currentTimeMillis());
    }

    private void addSample(double v, double t) {
        ppg.add(v, t);
        // First sample, or a gap over 1 s: the baseline jumps to the sample, any open pulse is
        // dropped and lastBeat is cleared.
        if (Double.isNaN(base) || t - lastTime > 1000) {
            base = v;
            prev = 0;
            inPulse = false;
            lastBeat = 0;
        } else {
            // Moving average weighted by elapsed time: at 30 fps each frame moves the baseline
            // about 1/30 of the way to v. The weight never exceeds 1.
            base += Math.min(1, (t - lastTime) / 1000) * (v - base);
        }
        double d = base - v;
        // The signal is below the baseline: inside a pulse, track its maximum and the samples on
        // either side.
        if (d > 0) {
            if (!inPulse || d > pkVal) {
                pkPrev = prev;
                pkVal = d;
                pkTime = t;
                pkStep = t - lastTime;
                // The right neighbour is unknown until the next sample arrives.
                pkNext = Double.NaN;
                inPulse = true;
            } else if (Double.isNaN(pkNext)) {
                pkNext = d;
            }
        } else if (inPulse) {
            inPulse = false;
            // The run ended right after its maximum, so the crossing sample is the right
            // neighbour.
            if (Double.isNaN(pkNext))
                pkNext = d;
            // The top of a parabola through the maximum and its neighbours gives the beat time
            // between frames.
            double shift = 0.5 * (pkPrev - pkNext) / (pkPrev - 2 * pkVal + pkNext);
            onBeat(pkVal, pkTime + Math.max(-0.5, Math.min(0.5, shift)) * pkStep);
        }
        prev = d;
        lastTime = t;
    }

    private void onBeat(double h, double t) {
        // lastBeat 0 (no beat since a restart) makes this huge, so it also resets amp.
        double interval = (t - lastBeat) / 1000;
        // After a gap over 2 s, the first beat is not held to half of the old height.
        if (interval > MAX_RR)
            amp = 0;
        // A rejected beat does not move lastBeat, so the next interval is still measured from the
        // last accepted beat.
        if (h < MIN_HEIGHT || h < 0.5 * amp || (lastBeat > 0 && interval < MIN_RR))
            return;
        // 80/20 running average, e.g. amp 10 and a beat of 5 give 9.
        amp = amp == 0 ? h : 0.8 * amp + 0.2 * h;
        peaks.add(h, t);
        if (lastBeat > 0 && interval <= MAX_RR)
            rr.add(interval, t / 1000);
        lastBeat = t;
    }
}
