/*
 * Holds one audio track as an ORMLite row, joining the values the server reports with local
 * download and selection state. ORMLite uses the no-argument constructor when it reads rows back;
 * the setters fill in the rest. The two column-name constants let queries filter by file name or
 * by selection without repeating the strings.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A server audio track and its local copy; audioType 0 is breathing, 1 meditation, and duration
 * is in seconds.
 */
@DatabaseTable
public class Audio {
    /**
     * These constants are the explicit column names of fileName and selected below, so queries
     * written with them keep matching even if the Java fields are renamed.
     */
    public static final String COL_FILE_NAME = "fileName";
    public static final String COL_SELECTED = "selected";

    /**
     * The database assigns id on insert. trackId holds the server's identifier separately, so
     * several rows may carry the same trackId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int trackId;
    @DatabaseField
    private String url;
    @DatabaseField
    private String hash;
    @DatabaseField(columnName = COL_FILE_NAME)
    private String fileName;
    @DatabaseField
    private int duration;
    @DatabaseField
    private String localPath;
    @DatabaseField
    private int audioType;
    @DatabaseField
    private boolean downloaded;
    @DatabaseField(columnName = COL_SELECTED)
    private boolean selected;
    @DatabaseField
    private boolean withIntro;
    @DatabaseField
    private boolean soundGuided;
    @DatabaseField
    private boolean voiceGuided;

    /**
     * Required by ORMLite to create instances when mapping query results.
     */
    public Audio() {
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The server sends withIntro as 0 or 1.
     */
    public void setWithIntro(int withIntro) {
        // Any non-zero value counts as true, so both 1 and 2 give true.
        this.withIntro = withIntro != 0;
    }
}
