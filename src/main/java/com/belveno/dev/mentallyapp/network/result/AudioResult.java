/*
 * Carries an audio-track listing with an update time, where each track record exposes its fields
 * publicly for reading.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class AudioResult extends SimpleResult {
    private int updateTime;
    private List<TracksRecord> tracks;

    public int getUpdateTime() {
        return updateTime;
    }

    public List<TracksRecord> getTracks() {
        return tracks;
    }

    /**
     * This is a non-static inner class, so every record instance is tied to an enclosing
     * AudioResult.
     */
    public class TracksRecord {
        public int trackId;
        public String fileName;
        public String hash;
        public String url;
        public int withIntro;
        public int duration;
        public int audioType;
    }

}
