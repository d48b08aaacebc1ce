/*
 * Collects optional filters for an audio query. Each field left null places no limit, and the
 * setters return the same object so calls can be chained. AudioManager.getAudioList turns each
 * non-null field into a query key of the same name.
 */
package com.belveno.dev.mentallyapp.utils;

public class AudioParam {

    private Boolean withIntro = null;
    private Boolean soundGuided = null;
    private Boolean voiceGuided = null;
    private Boolean downloaded = null;
    private Boolean selected = null;
    private Integer audioType = null;


    public Boolean isWithIntro() {
        return withIntro;
    }


    public AudioParam setWithIntro(boolean withIntro) {
        this.withIntro = withIntro;
        return this;
    }


    public Boolean isSoundGuided() {
        return soundGuided;
    }


    public AudioParam setSoundGuided(boolean soundGuided) {
        this.soundGuided = soundGuided;
        return this;
    }


    public Boolean isVoiceGuided() {
        return voiceGuided;
    }


    public AudioParam setVoiceGuided(boolean voiceGuided) {
        this.voiceGuided = voiceGuided;
        return this;
    }


    public Boolean isDownloaded() {
        return downloaded;
    }


    public AudioParam setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }


    public Boolean isSelected() {
        return selected;
    }


    /**
     * Takes a boxed Boolean, so passing null removes this filter again. The primitive setters
     * above can't unset theirs.
     */
    public AudioParam setSelected(Boolean selected) {
        this.selected = selected;
        return this;
    }


    public Integer getAudioType() {
        return audioType;
    }


    /**
     * A null value removes the type filter. AudioManager groups the type values 0 and 1 when it
     * picks default tracks.
     */
    public AudioParam setAudioType(Integer audioType) {
        this.audioType = audioType;
        return this;
    }

}
