// Stand-in for com.google.android.gms.fitness.request.SessionReadRequest (Google Fit). Nothing here reads
// sessions, so the builder keeps none of its arguments.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class SessionReadRequest {
    public static class Builder {
        public Builder setTimeInterval(long start, long end, TimeUnit timeUnit) {
            return this;
        }

        public Builder read(DataType dataType) {
            return this;
        }

        public Builder readSessionsFromAllApps() {
            return this;
        }

        public Builder enableServerQueries() {
            return this;
        }

        public SessionReadRequest build() {
            return new SessionReadRequest();
        }
    }
}
