// Stand-in for com.google.android.gms.fitness.result.SessionReadResponse (Google Fit).
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;

public class SessionReadResponse {
    private final Status status;

    public SessionReadResponse(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
