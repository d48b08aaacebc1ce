// Stand-in for io.intercom.android.sdk.utilities.ImageUtils (Intercom SDK, not served).
package io.intercom.android.sdk.utilities;

public class ImageUtils {
    /**
     * A croppable image is cut to the limit on each side; any other is scaled down as a whole,
     * e.g. 4000x1000 with limit 2048 gives 2048x512.
     */
    public static int getBoundedWidth(int width, int height, int max, boolean croppable) {
        return croppable ? Math.min(width, max) : Math.round(width * scale(width, height, max));
    }

    public static int getBoundedHeight(int width, int height, int max, boolean croppable) {
        return croppable ? Math.min(height, max) : Math.round(height * scale(width, height, max));
    }

    private static float scale(int width, int height, int max) {
        return Math.min(1f, Math.min((float) max / width, (float) max / height));
    }
}
