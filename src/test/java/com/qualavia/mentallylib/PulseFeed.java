package com.qualavia.mentallylib;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Feeds 320x240 NV21 preview frames (the smallest shadow preview size) of a lit fingertip whose
 * red level dips once per beat, one frame per 40 ms of Robolectric's clock; the main and the
 * background loopers run what is due before each frame. Tests using it run with
 * instrumentedPackages = "com.qualavia.mentallylib" so the library reads that clock.
 */
public class PulseFeed {
    static final int W = 320, H = 240;
    /**
     * NV21: W * H luma bytes, then W * H / 2 interleaved V,U bytes, so 76800 + 38400 = 115200.
     */
    private final byte[] frame = new byte[W * H * 3 / 2];
    private double phase;

    /** Remembers the camera the code under test opens, to reach its preview callback. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Kept static so a frame can reach whichever camera the code under test opened last.
            return opened = ShadowCamera.open();
        }
    }

    /**
     * bpm beats per minute, the rate swinging by swing bpm at breathHz; mean red 212 (Y 100 with
     * V 208, U 98) dipping by 2. A dark frame (no finger) when finger is false.
     */
    public void feed(double seconds, double bpm, double swing, double breathHz, boolean finger) {
        // The chroma is reset to neutral 128 on every call, so a dark feed after a lit one carries
        // no red.
        Arrays.fill(frame, W * H, frame.length, (byte) 128);
        if (finger) {
            for (int i = W * H; i < frame.length; i += 2) {
                // NV21 stores V before U in each pair.
                frame[i] = (byte) 208;
                frame[i + 1] = (byte) 98;
            }
        }
        // 25 frames per second, one every 40 ms.
        for (int n = 0; n < seconds * 25; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.MILLISECONDS);
            // the processors' HRV threads run what is due before the next frame
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
            }
            // Robolectric's clock, advanced by idleFor above.
            double t = System.currentTimeMillis() / 1000.0;
            // Beats elapsed in 40 ms at the current rate: at 72 bpm, 0.04 * 72 / 60 = 0.048 of a
            // beat.
            phase += 0.04 * (bpm + swing * Math.sin(2 * Math.PI * breathHz * t)) / 60;
            // Luma swings from 98 to 102 once per beat. A missing finger gives a flat luma of 10.
            double y = finger ? 100 - 2 * Math.sin(2 * Math.PI * phase) : 10;
            // dithering: a share of the pixels one level up gives the fractional mean
            int up = (int) Math.round((y - Math.floor(y)) * W * H);
            Arrays.fill(frame, 0, up, (byte) (Math.floor(y) + 1));
            Arrays.fill(frame, up, W * H, (byte) Math.floor(y));
            shadowOf(RecordingCamera.opened).invokePreviewCallback(frame);
        }
    }
}
