package com.belveno.dev.mentallyapp.network;

public class UrlAPI extends BaseUrlApi {
    @Override
    public String getUrl() {
        return "http://dashboard.app-backend.example/service";
    }
}
