/*
 * Plays a list of audio tracks one at a time through one shared MediaPlayer, reached through
 * getInstance. Callers set the list with setAudioList, then use play, pause, next, prev and
 * seekTo. playMedia loads the track at currentSoundId and prepares it asynchronously; the prepared
 * callback starts it and installs the completion listener. That listener advances, repeats or
 * reports the end, and OnPlayer receives each event.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.belveno.dev.mentallyapp.model.Audio;

import java.io.IOException;
import java.util.List;

public class MAPlayer {

    /**
     * Created on the first getInstance call; every later call returns this same player.
     */
    private static MAPlayer instance;

    private MediaPlayer mp;

    private int currentSoundId = 0;

    private int soundsCount = 0;

    private String[] files;

    private List<Audio> soundList;

    private OnPlayer listener;

    /**
     * Set only by pause, and cleared by play, stop and reset; it makes play resume the loaded
     * track instead of reloading it.
     */
    private boolean paused = false;

    private boolean isRepeated = false;

    /**
     * True once a track has been requested and false after stop or reset; while it is false, next
     * and prev do nothing and getDuration returns 0.
     */
    private boolean ready = false;

    private enum Source {
        Asset, File
    }

    private AssetManager assetManager = null;

    private Source source = Source.File;

    private MAPlayer() {
        mp = new MediaPlayer();
        initMp();
    }

    public static MAPlayer getInstance() {
        if (instance == null) {
            instance = new MAPlayer();
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Leaves the player idle with no completion listener and the index back at 0, so the following
     * play loads the first track from scratch.
     */
    public void reset() {
        mp.stop();
        mp.reset();
        mp.setOnCompletionListener(null);
        paused = false;
        ready = false;
        currentSoundId = 0;
    }

    public void play() {
        if (paused) {
            mp.start();
        } else {
            playMedia();
        }

        paused = false;
        ready = true;
    }

    public void pause() {
        if (!paused) {
            mp.pause();
            paused = true;
        }
    }

    public void stop() {
        mp.stop();
        paused = false;
        ready = false;
        mp.setOnCompletionListener(null);
    }

    /**
     * stop detaches the completion listener before the index moves, and onPrepared reattaches it
     * once the new track is ready; with 3 tracks, index 2 wraps to 0.
     */
    public void next() {
        if (ready) {
            this.stop();
            currentSoundId++;
            if (currentSoundId >= soundsCount) {
                currentSoundId = 0;
            }
            playMedia();
        }
    }

    /**
     * Mirror of next: with 3 tracks, index 0 steps to -1 and wraps to 2.
     */
    public void prev() {
        if (ready) {
            this.stop();
            currentSoundId--;
            if (currentSoundId < 0) {
                currentSoundId = soundsCount - 1;
            }
            playMedia();
        }
    }

    public void seekTo(int to) {
        mp.seekTo(to);
    }

    public int getPosition() {
        return mp.getCurrentPosition();
    }

    public int getDuration() {
        if (ready) {
            return mp.getDuration();
        } else {
            return 0;
        }
    }

    public String getFileName() {
        switch (source) {
            case Asset:
                if (soundsCount > 0) {
                    return files[currentSoundId];
                } else {
                    return null;
                }
            case File:
                if (soundList.size() > 0) {
                    return soundList.get(currentSoundId).getFileName();
                } else {
                    return null;
                }
        }
        return null;
    }

    public void setListener(OnPlayer listener) {
        this.listener = listener;
    }

    public void setRepeat(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    public void setAudioList(List<Audio> list) {
        currentSoundId = 0;
        soundList = list;
        soundsCount = list.size();
    }

    private void initMp() {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.seekTo(0);
                player.start();
                // The completion listener is attached only after preparation, and stop and reset
                // remove it, so a stopped track cannot advance the list.
                player.setOnCompletionListener(completionListener);

                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });

        currentSoundId = 0;
    }

    /**
     * reset comes first because MediaPlayer accepts a new data source only in its idle state.
     * prepareAsync returns at once, so onNewSound fires before preparation ends and playback
     * begins later in onPrepared. On IOException the trace is printed and no listener event is
     * sent.
     */
    private void playMedia() {
        ready = true;

        if (source == Source.Asset) {
            String filePath = "mp3/" + files[currentSoundId];
            mp.reset();
            try {
                AssetFileDescriptor afd = assetManager.openFd(filePath);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp.prepareAsync();

                if (listener != null) {
                    listener.onNewSound();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (source == Source.File) {
            if (soundList.size() != 0) {
                mp.reset();
                try {
                    mp.setDataSource(soundList.get(currentSoundId).getLocalPath());
                    mp.prepareAsync();
                    if (listener != null) {
                        listener.onNewSound();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty list sends onNothingPlay and leaves the player untouched.
                if (listener != null) {
                    listener.onNothingPlay();
                }
            }
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Without repeat, 3 tracks play 0, 1 and 2, then onCompleted fires and nothing more is
            // queued; with repeat, playMedia reloads the same index each time it ends.
            if (!isRepeated) {
                if (currentSoundId == (soundsCount - 1)) {
                    if (listener != null) {
                        listener.onCompleted();
                    }
                } else {
                    next();
                }
            } else {
                playMedia();
            }
        }
    };

    public interface OnPlayer {

        void onNothingPlay();

        void onPrepared();

        void onCompleted();

        void onNewSound();
    }
}
