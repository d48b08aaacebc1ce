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

/**
 * Adapts OkHttp's Callback into onStart/onFinish/onSuccess/onFailure hooks. When an Activity is
 * held, the hooks are posted to its UI thread; otherwise they run on OkHttp's worker thread.
 */
public abstract class AsyncResponseHandler implements Callback{
    public Activity context;

    public AsyncResponseHandler(Activity context) {
        this.context = context;
    }

    /**
     * This constructor leaves context null, so every later hook runs on the network thread.
     * onStart is only called from this constructor, never from the Activity one.
     */
    public AsyncResponseHandler(Context context) {
        onStart();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if(context == null){
            // Transport failures pass an empty response string, so a handler cannot tell them
            // apart from an empty error body.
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
        // onFinish runs first, on the network thread, before any success or failure hook.
        this.onFinish();
        Log.e("onResponse", "" + response.code());
        // A 401 body is read here. With an Activity the method returns after posting onFailure.
        // Without one it falls through to the else branch, which reads the already consumed body
        // again, and onFailure fires a second time if the first read got text.
        if (response.code() == 401) {
            final StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(response.body().source().inputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();

            try {
                // An empty 401 body posts nothing here.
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Prevents the non-success branch below from reporting the same 401 twice.
            if(context != null) return;
        }

        // Lines are joined with their newlines removed. For example, the body "a\nb" arrives as
        // "ab".
        if (response.isSuccessful()) {
            final StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(response.body().source().inputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();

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


    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable e, String response);

}
