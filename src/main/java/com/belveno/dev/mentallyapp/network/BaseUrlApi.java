/*
 * Holds base service addresses for dev, staging, live and QA; getUrl always returns the live one,
 * and the protected constants stay visible to subclasses.
 */
package com.belveno.dev.mentallyapp.network;

public class BaseUrlApi {

    protected static final String URL_DEV = "https://dev.dashboard.service.example/service";
    protected static final String URL_STAGING = "https://staging.dashboard.service.example/service";
    protected static final String URL_LIVE = "https://dashboard.service.example/service";
    protected static final String URL_QA = "https://qa.dashboard.service.example/service";

    public String getUrl() {
        return URL_LIVE;
    }
}
