/*
 * Adapts OkHttp's Callback into four hooks, onStart, onFinish, onSuccess and onFailure. When the
 * handler is built with an Activity, each hook is posted to that activity's UI thread. onStart
 * fires in the constructor. onResponse then calls onFinish, reads the whole body into a string,
 * and routes it to onSuccess for 2xx codes or to onFailure with the body text for 401 and other
 * errors. A transport failure goes straight to onFailure with an empty response string and does
 * not reach onFinish.
 */
package com.belveno.dev.mentallyapp.OkHttp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public abstract class AsyncResponseHandler implements Callback{
    /**
     * Non-null only when the Activity constructor is used; every hook checks it to choose between
     * calling directly and posting to the UI thread.
     */
    public Activity context;

    public AsyncResponseHandler(Activity context) {
        this.context = context;
        // Runs inside the superclass constructor, so subclass field initialisers have not yet run
        // when onStart executes.
        onStart();
    }

    /**
     * This constructor leaves context null, so every later hook runs on the network thread.
     * onStart is called from both constructors.
     */
    public AsyncResponseHandler(Context context) {
        onStart();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if(context == null){
            // Network errors arrive on OkHttp's callback thread; with no Activity, the hook is
            // invoked on that thread.
            onFailure(e, "");
        }else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFailure(e, "");
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // onFinish runs first, on the same thread as the success and failure hooks that follow it.
        if(context == null){
            this.onFinish();
        }else {
            context.runOnUiThread(this::onFinish);
        }
        // Logs the HTTP status code at error level for every response, successful or not.
        Log.e("onResponse", "" + response.code());
        // A 401 body is read here, onFailure is reported, and the method returns.
        if (response.code() == 401) {
            final StringBuilder sb = new StringBuilder();
            // Reads the body line by line and joins the lines without separators, so a body of
            // "a\nb" arrives as "ab".
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(response.body().source().inputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();

            try {
                // An empty 401 body is reported with an empty response string.
                if (!StringUtils.isEmpty(sb.toString())) {
                    if(context == null){
                        onFailure(new Throwable(""), "" + sb.toString());
                    }else {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                onFailure(new Throwable(""), "" + sb.toString());
                            }
                        });
                    }
                } else if(context == null){
                    onFailure(new Throwable(""), "");
                } else {
                    context.runOnUiThread(() -> onFailure(new Throwable(""), ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // isSuccessful covers codes 200 to 299; any other code except 401 falls to the else branch
        // below.
        if (response.isSuccessful()) {
            final StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(response.body().source().inputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();

            // Exceptions thrown directly by onSuccess are caught and printed here; once the call
            // is posted to the UI thread, it is no longer inside this try.
            try {
                if(context == null){
                    onSuccess(sb.toString());
                }else {
                    context.runOnUiThread(() -> {
                        onSuccess(sb.toString());
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(response.body().source().inputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();

            if (context == null) {
                // The Throwable carries an empty message, so callers get the server's error text
                // only through the response string.
                onFailure(new Throwable(""), "" + sb.toString());
            } else {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        onFailure(new Throwable(""), "" + sb.toString());
                    }
                });
            }
        }


    }


    /**
     * Called once per handler, from the constructor.
     */
    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable e, String response);

}
