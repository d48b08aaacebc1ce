/*
 * Static helpers that build OkHttp Call objects for POST, PUT, PATCH, DELETE and GET requests,
 * plus builders for JSON, form and multipart bodies and for URLs. A caller first builds a body or
 * URL with the helper methods and passes it to one of the request factories. It then runs the
 * returned Call itself, for instance by enqueueing it with an AsyncResponseHandler.
 */
package com.belveno.dev.mentallyapp.OkHttp;

import android.content.Context;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AsyncHttpRequest extends OkHttpClient {

    /**
     * Builds a client with default settings and returns a Call that has not started; nothing is
     * sent until the caller executes or enqueues it.
     */
    public static Call newRequestPost(RequestBody requestBody, String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient.newCall(new Request.Builder()
                .url(url).post(requestBody)
                .build());
    }


    public static Call newRequestPut(Context context, RequestBody requestBody, String url) {
        // Unlike the POST, PATCH and DELETE factories, this one adds a JSON Content-Type header to
        // the request itself.
        return new OkHttpClient.Builder().build().newCall(new Request.Builder().addHeader("Content-Type", "application/json").url(url)
                .put(requestBody)
                .build());
    }

    public static Call newRequestPatch(Context context, RequestBody requestBody, String url) {
        return new OkHttpClient.Builder().build().newCall(new Request.Builder().url(url)
                .patch(requestBody)
                .build());
    }


    public static Call newRequestDelete(Context context, RequestBody requestBody, String url) {
        return new OkHttpClient.Builder().build().newCall(new Request.Builder().url(url)
                .delete(requestBody)
                .build());
    }

    public static Call newRequestGet(Context context, String url) {
        return new OkHttpClient.Builder().build().newCall(new Request.Builder().addHeader("Content-Type", "application/json").url(url)
                .get()
                .build());
    }

    public static RequestBody newRequestBody(Context context, String postBody) {
        // Wraps the string as a JSON body typed application/json; charset=utf-8, so that
        // "{\"a\":1}" is ready to pass to newRequestPost or newRequestPut.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);
    }

    public static FormBody.Builder newRequestFormBody(Context context) {
        FormBody.Builder formBody = new FormBody.Builder();
        return formBody;
    }

    public static MultipartBody.Builder newRequestMultiFormBodyBuilder(Context context) {

        MultipartBody.Builder multiPartBody = new MultipartBody.Builder();
        return multiPartBody;
    }

    public static HttpUrl.Builder newRequestUrlBuilder(Context context, String url) {
        // Parses the base URL and returns a builder, so query parameters can be added before
        // build().
        return HttpUrl.parse(url).newBuilder();
    }

}
