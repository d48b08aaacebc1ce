/*
 * Reply carrying a tutorial URL as a plain string.
 */
package com.belveno.dev.mentallyapp.network.result;

public class TutorialResult extends SimpleResult {
    protected String url;

    public String getUrl() {
        return url;
    }
}
