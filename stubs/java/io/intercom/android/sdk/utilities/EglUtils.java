// Stand-in for io.intercom.android.sdk.utilities.EglUtils (Intercom SDK, not served): the largest
// pbuffer side that the EGL configs offer, at least 2048 (the GLES 2 minimum texture size).
package io.intercom.android.sdk.utilities;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglUtils {
    private static final int MIN_TEXTURE_SIZE = 2048;

    public static int getEGLMaxTextureSize() {
        int max = 0;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] count = new int[1];
            egl.eglGetConfigs(display, null, 0, count);
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglGetConfigs(display, configs, count[0], count);
            int[] value = new int[1];
            for (int i = 0; i < count[0]; i++) {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                max = Math.max(max, value[0]);
            }
            egl.eglTerminate(display);
        } catch (RuntimeException | LinkageError e) {
            // no EGL on this host
        }
        return Math.max(max, MIN_TEXTURE_SIZE);
    }
}
