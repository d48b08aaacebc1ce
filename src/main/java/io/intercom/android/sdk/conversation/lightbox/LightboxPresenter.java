/*
 * Hands a lightbox image to the activity for display, passing its width and height through the
 * bounding helpers together with the device's maximum texture size and the croppable flag.
 */
package io.intercom.android.sdk.conversation.lightbox;

import android.text.TextUtils;

import io.intercom.android.sdk.utilities.EglUtils;
import io.intercom.android.sdk.utilities.ImageUtils;

public class LightboxPresenter {

    private final LightboxActivity activity;

    public LightboxPresenter(LightboxActivity activity) {
        this.activity = activity;
    }

    protected void prepareImage(String imageUrl, int width, int height, boolean croppable) {
        // A null or empty URL skips display entirely.
        if (!TextUtils.isEmpty(imageUrl)) {
            int maxTextureSize = EglUtils.getEGLMaxTextureSize();
            // Keep the displayed image within the GPU's maximum texture size
            activity.displayImage(imageUrl, ImageUtils.getBoundedWidth(width, height, maxTextureSize, croppable), ImageUtils.getBoundedHeight(width, height, maxTextureSize, croppable));
        }
    }

}
