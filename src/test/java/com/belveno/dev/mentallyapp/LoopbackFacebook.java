package com.belveno.dev.mentallyapp;

import com.belveno.dev.mentallyapp.backend.GraphServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shadows for every test (robolectric.properties): facebook-core's calls stay on loopback. */
public final class LoopbackFacebook {
    private LoopbackFacebook() {
    }

    /** Points facebook-core's Graph calls at the loopback Graph stand-in. */
    @Implements(className = "com.facebook.internal.ServerProtocol")
    public static class Graph {
        /**
         * Robolectric runs this in place of the SDK's method whenever the shadow is registered.
         */
        @Implementation
        protected static String getGraphUrlBase() throws IOException {
            // Every Graph URL base is the loopback server's, so no SDK request leaves the host.
            return GraphServer.shared().url();
        }
    }

    /** The SDK's connection without chunked streaming, which the host JDK (not Android) applies to a GET too. */
    @Implements(className = "com.facebook.GraphRequest")
    public static class HostConnection {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            // Opened with no further setup, so the SDK's chunked streaming is never applied.
            return (HttpURLConnection) url.openConnection();
        }
    }
}
