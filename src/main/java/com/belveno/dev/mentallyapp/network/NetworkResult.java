/*
 * Holds one HTTP response's status code and body stream, and reads the stream into a String at
 * most once, caching it. Transport code sets both fields; callers then check isOk() or call
 * readStream().
 */
package com.belveno.dev.mentallyapp.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class NetworkResult {
    private static final String TAG = NetworkResult.class.getSimpleName();
    private int httpResponseCode;
    private InputStream inputStream;
    private String response;

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * True only for exactly 200 with a stream present, so 201 or 204 give false.
     */
    public boolean isOk() {
        return httpResponseCode == HttpURLConnection.HTTP_OK && inputStream != null;
    }

    /**
     * Joins lines with no separators, so "a\nb" becomes "ab", using the platform default charset.
     * The reader is closed afterwards, so later calls rely on the cached string; on failure,
     * including a null stream, it returns null and caches nothing.
     */
    public String readStream() {
        if (response != null) {
            return response;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            response = sb.toString();

            Log.d(TAG, "Response: " + response);
            return response;
        } catch (Exception e) {
            Log.e(TAG, "Error while reading entity", e);
        } finally {
            close(reader);
        }
        return null;
    }

    /**
     * Swallows close errors, since the body has already been read or has failed.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
