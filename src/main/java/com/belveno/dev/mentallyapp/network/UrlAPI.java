/*
 * Returns the mentally.backend system property, or a built-in default host, with "/service"
 * appended.
 */
package com.belveno.dev.mentallyapp.network;

public class UrlAPI extends BaseUrlApi {
    @Override
    public String getUrl() {
        return System.getProperty("mentally.backend", "http://dashboard.app-backend.example") + "/service";
    }
}
