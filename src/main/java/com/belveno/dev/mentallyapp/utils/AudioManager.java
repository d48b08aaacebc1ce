/*
 * Keeps the device's stored audio tracks in step with the server's track list and downloads track
 * files into the app cache. A single shared instance holds one listener and the current state.
 * checkAudioList fetches the server list and the stored rows, then checkList merges them in the
 * background and sets a list state. downloadTracks later fetches every row not yet downloaded, one
 * file at a time, and reports progress against totalAudioCount. All database access goes through
 * dbHelper, and each state change reaches whichever Callback is attached at that moment.
 */
package com.belveno.dev.mentallyapp.utils;

import android.os.AsyncTask;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.network.HttpTransport;
import com.belveno.dev.mentallyapp.network.NetworkResult;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.AudioResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AudioManager {

    /**
     * Created on the first call to instance() and reused by every later call.
     */
    private static AudioManager instance;
    /**
     * Read once, when the single instance is built.
     */
    private DbHelper dbHelper = TheApp.getApp().getDbHelper();
    /**
     * The only listener; a newer one from setCallback or checkAudioList replaces the old one.
     */
    private Callback audioCallback = null;
    private State currentState = State.Ready;
    /**
     * Outcome of the last check; it is null while a check or download is running.
     */
    private AudioListState listState = null;
    /**
     * Number of files finished in the running download, out of totalAudioCount.
     */
    private int currentProgress = 0;
    /**
     * Number of tracks counted by the last check or queued by the last download.
     */
    private int totalAudioCount = 0;


    public enum State {
        Ready, Checking, Downloading
    }


    /**
     * NeedUpdate means the server has tracks with no stored row. AudioListChanged means stored
     * tracks have a new hash or are not downloaded, with no new tracks. NoUpdates means neither.
     */
    public enum AudioListState {
        NoUpdates, AudioListChanged, NeedUpdate
    }


    public interface Callback {

        /**
         * listState is null when the call only repeats a state that is already running.
         */
        void onStateChange(State state, AudioListState listState);

        void onDownloadStarted();

        void onDownloadProgress(int progress);

        void onDownloadFinished();

        void onError(SimpleResult result);
    }


    private AudioManager() {
    }


    public static AudioManager instance() {
        if (instance == null)
            instance = new AudioManager();

        return instance;
    }


    public void setCallback(Callback callback) {
        this.audioCallback = callback;
    }


    public State getCurrentState() {
        return currentState;
    }


    /**
     * A non-null callback replaces the current listener before anything else runs, so a caller
     * that asks during a check still gets the outcome.
     */
    public void checkAudioList(Callback callback) {
        if (callback != null)
            this.audioCallback = callback;

        // Starts no second task while busy and only repeats the current state to the listener,
        // with a null list state.
        if (currentState == State.Checking || currentState == State.Downloading) {
            setState(currentState, null);
            return;
        }

        new NetworkTask(TheApp.getApp()) {

            private AudioResult res = null;
            private List<Audio> list = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                setState(State.Checking, null);
            }

            // On success the state stays Checking until checkList sets it; an empty server list
            // ends the check at once with NoUpdates. On failure the state goes back to Ready with
            // no onStateChange, and only onError is called.
            @Override
            public void onTaskCompleted(Boolean result) {
                if (result) {
                    if (res.getTracks().size() > 0) {
                        checkList(list, res.getTracks());
                    } else {
                        setState(State.Ready, AudioListState.NoUpdates);
                    }
                } else {
                    currentState = State.Ready;
                    if (audioCallback != null)
                        audioCallback.onError(res);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                res = new WebService().getAudio();
                list = getList(null);
                // Both the server result and the stored rows are needed, because checkList
                // compares one against the other.
                return list != null && res != null && res.isSuccess();
            }

        }.executeTask();
    }


    private void setState(State state, AudioListState listState) {
        this.currentState = state;
        this.listState = listState;
        if (audioCallback != null)
            audioCallback.onStateChange(state, listState);
    }


    /**
     * Runs the merge off the main thread. It sets currentState and listState directly, so
     * onTaskCompleted reports them through onStateChange without calling setState again.
     */
    private void checkList(List<Audio> list, List<AudioResult.TracksRecord> tracks) {
        new NetworkTask(TheApp.getApp()) {
            @Override
            public void onTaskCompleted(Boolean result) {
                if (audioCallback != null) {
                    if (!result)
                        audioCallback.onError(null);
                    else
                        audioCallback.onStateChange(currentState, listState);
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // First run with nothing stored: every server track is inserted, then a default
                // track is chosen in each group.
                if (list.size() == 0) {
                    addTracks(tracks);

                    if (tracks.size() > 0) {
                        currentState = State.Ready;
                        listState = AudioListState.NeedUpdate;
                        totalAudioCount = tracks.size();
                    } else {
                        currentState = State.Ready;
                        listState = AudioListState.NoUpdates;
                    }

                    // For each mix of audio type 0 or 1 with and without intro, the first row in
                    // fileName order is marked selected. For example, if the type 0 tracks with
                    // intro are a.mp3 and b.mp3, a.mp3 is selected. Up to four rows change in one
                    // update.
                    ArrayList<Audio> selectedList = new ArrayList<>();

                    List<Audio> listType0Intro = getAudioList(new AudioParam().setAudioType(0).setWithIntro(true));
                    setSelected(listType0Intro, selectedList);

                    List<Audio> listType0NoIntro = getAudioList(new AudioParam().setAudioType(0).setWithIntro(false));
                    setSelected(listType0NoIntro, selectedList);

                    List<Audio> listType1Intro = getAudioList(new AudioParam().setAudioType(1).setWithIntro(true));
                    setSelected(listType1Intro, selectedList);

                    List<Audio> listType1NoIntro = getAudioList(new AudioParam().setAudioType(1).setWithIntro(false));
                    setSelected(listType1NoIntro, selectedList);

                    try {
                        dbHelper.updateObjects(Audio.class, selectedList);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                List<Audio> affectedAudioList = new ArrayList<>();
                List<Audio> changedAudios = new ArrayList<>();
                List<AudioResult.TracksRecord> affectedTrackList = new ArrayList<>();

                // join the audio list and check on changes
                for (Audio audio : list) {
                    for (AudioResult.TracksRecord tRecord : tracks) {
                        if (tRecord.trackId == audio.getTrackId()) {
                            audio.setFileName(tRecord.fileName);
                            audio.setWithIntro(tRecord.withIntro);
                            audio.setAudioType(tRecord.audioType);
                            audio.setDuration(tRecord.duration);

                            if (!tRecord.hash.equals(audio.getHash())) {
                                audio.setUrl(tRecord.url);
                                audio.setHash(tRecord.hash);
                                audio.setDownloaded(false);
                                changedAudios.add(audio);
                            } else {
                                if (!audio.isDownloaded())
                                    changedAudios.add(audio);
                            }
                            affectedTrackList.add(tRecord);
                            affectedAudioList.add(audio);
                        }
                    }
                }

                // get not affected audios
                List<Audio> notAffectedAudioList = new ArrayList<>();
                for (Audio audio : list) {
                    if (!affectedAudioList.contains(audio)) {
                        notAffectedAudioList.add(audio);
                    }
                }
                // delete files of not affected audios
                for (Audio audio : notAffectedAudioList) {
                    if (audio.getLocalPath() == null)
                        continue;

                    File file = new File(audio.getLocalPath());
                    if (file.exists())
                        file.delete();
                }
                // remove not affected audios
                list.removeAll(notAffectedAudioList);

                try {
                    // delete not affected audios
                    dbHelper.deleteObjects(Audio.class, notAffectedAudioList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // remove affected tracks
                tracks.removeAll(affectedTrackList);
                // add the remaining new tracks
                if (tracks.size() > 0) {
                    addTracks(tracks);
                }

                try {
                    // save all
                    dbHelper.updateObjects(Audio.class, list);
                } catch (SQLException e) {
                    e.printStackTrace();
                    currentState = State.Ready;
                    return false;
                }

                // For example, 2 changed rows and 1 new track give NeedUpdate with totalAudioCount
                // 3. 2 changed rows and no new track give AudioListChanged with 2.
                if (changedAudios.size() > 0 || tracks.size() > 0) {
                    currentState = State.Ready;
                    if (tracks.size() > 0) {
                        listState = AudioListState.NeedUpdate;
                    } else {
                        listState = AudioListState.AudioListChanged;
                    }
                    totalAudioCount = changedAudios.size() + tracks.size();
                } else {
                    currentState = State.Ready;
                    listState = AudioListState.NoUpdates;
                }
                return true;
            }
        }.executeTask();
    }


    /**
     * Marks only the first row of the list. A null or empty group adds nothing.
     */
    private void setSelected(List<Audio> list, List<Audio> selectedList) {
        if (list != null && list.size() > 0) {
            Audio audio = list.get(0);
            audio.setSelected(true);
            selectedList.add(audio);
        }
    }


    /**
     * Each new row starts not downloaded and not selected. All rows are written in one
     * updateObjects call, and an empty input causes no database call.
     */
    private void addTracks(List<AudioResult.TracksRecord> list) {
        List<Audio> listAudio = new ArrayList<>();
        for (AudioResult.TracksRecord tracksRecord : list) {
            Audio audio = new Audio();
            audio.setTrackId(tracksRecord.trackId);
            audio.setUrl(tracksRecord.url);
            audio.setHash(tracksRecord.hash);
            audio.setFileName(tracksRecord.fileName);
            audio.setDuration(tracksRecord.duration);
            audio.setDownloaded(false);
            audio.setSelected(false);
            audio.setWithIntro(tracksRecord.withIntro);
            audio.setAudioType(tracksRecord.audioType);
            listAudio.add(audio);
        }

        if (listAudio.size() > 0) {
            try {
                dbHelper.updateObjects(Audio.class, listAudio);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    public int getCurrentProgress() {
        return currentProgress;
    }


    public int getTotalAudioCount() {
        return totalAudioCount;
    }


    /**
     * Drops from the result every row whose recorded file is gone from the device;
     * checkAudioFileExist also marks those rows not downloaded in the database. Rows with no local
     * path stay in the list.
     */
    public List<Audio> getAudioListWithCheck(AudioParam audioParam) {
        List<Audio> list = getAudioList(audioParam);
        checkAudioFileExist(list);
        return list;
    }


    /**
     * Only parameters that are set become query keys; unset ones place no limit. A null AudioParam
     * returns every row through getAll, with no fileName order. An AudioParam with nothing set
     * gives an empty map, which still goes through the ordered query.
     */
    public List<Audio> getAudioList(AudioParam audioParam) {
        HashMap<String, Object> map = new HashMap<>();
        if (audioParam == null) {
            map = null;
        } else {
            if (audioParam.isDownloaded() != null)
                map.put("downloaded", audioParam.isDownloaded());

            if (audioParam.isSoundGuided() != null)
                map.put("soundGuided", audioParam.isSoundGuided());

            if (audioParam.isVoiceGuided() != null)
                map.put("voiceGuided", audioParam.isVoiceGuided());

            if (audioParam.isWithIntro() != null)
                map.put("withIntro", audioParam.isWithIntro());

            if (audioParam.isSelected() != null)
                map.put("selected", audioParam.isSelected());

            if (audioParam.getAudioType() != null)
                map.put("audioType", audioParam.getAudioType());
        }
        return getList(map);
    }


    /**
     * Expects a non-null list. If the update throws, the missing rows are not removed from the
     * list, because removeAll comes after it.
     */
    private void checkAudioFileExist(List<Audio> list) {
        try {
            List<Audio> toBeNotDownloaded = new ArrayList<>();
            for (Audio audio : list) {
                // check if audio file still exist in device filesystem
                if (audio.getLocalPath() != null) {
                    File file = new File(audio.getLocalPath());
                    if (!file.exists()) {
                        audio.setDownloaded(false);
                        toBeNotDownloaded.add(audio);
                    }
                }
            }
            dbHelper.updateObjects(Audio.class, toBeNotDownloaded);
            list.removeAll(toBeNotDownloaded);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null instead of throwing on a database error; callers check for null before they use
     * the result.
     */
    private List<Audio> getList(HashMap<String, Object> queryMap) {
        try {
            if (queryMap == null) {
                return dbHelper.getAll(Audio.class);
            } else {
                return dbHelper.queryOrdered(
                        Audio.class,
                        queryMap,
                        "fileName"
                );
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Only an active download blocks a new one; it repeats the Downloading state and returns. With
     * no pending rows, or when the query fails, nothing is started and no callback fires.
     */
    public void downloadTracks() {
        if (currentState == State.Downloading) {
            setState(State.Downloading, null);
            return;
        }

        List<Audio> list = getAudioList(new AudioParam().setDownloaded(false));
        if (list != null && list.size() > 0) {
            // onDownloadStarted comes before the switch to Downloading, and totalAudioCount is set
            // to the number of files queued.
            if (audioCallback != null)
                audioCallback.onDownloadStarted();

            setState(State.Downloading, null);
            totalAudioCount = list.size();

            downloadList(list);

        }
    }


    private void downloadList(List<Audio> list) {
        new AsyncTask<Audio, Integer, Boolean>() {
            private SimpleResult res = null;
            private final HttpTransport transport = new HttpTransport(null);

            // Runs on the main thread. currentProgress is recorded only while a callback is
            // attached.
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (audioCallback != null) {
                    audioCallback.onDownloadProgress(values[0]);
                    currentProgress = values[0];
                }
            }

            @Override
            protected Boolean doInBackground(Audio... params) {
                // Progress counts finished files: 3 pending files report 0, 1, 2 and then 3.
                publishProgress(0);
                for (int i = 0; i < params.length; i++) {
                    Audio audio = params[i];

                    String destFile = getDestFile(audio.getTrackId());
                    NetworkResult result = transport.download(audio.getUrl(), destFile);

                    // The first failed download stops the loop. Files saved before it keep their
                    // downloaded flag and local path.
                    if (result != null && result.isOk()) {
                        publishProgress(i+1);
                        audio.setLocalPath(destFile);
                        audio.setDownloaded(true);
                        saveAudio(audio);
                    } else {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    if (audioCallback != null)
                        audioCallback.onDownloadFinished();
                } else {
                    if (audioCallback != null)
                        audioCallback.onError(res);
                }
                // Goes back to Ready without onStateChange; the listener learns the outcome from
                // onDownloadFinished or onError.
                currentState = State.Ready;
            }

        }.execute(list.toArray(new Audio[list.size()]));
    }


    private void saveAudio(Audio audio) {
        try {
            dbHelper.updateObject(Audio.class, audio);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The name is the cache directory path plus the yyyyMMdd_HHmmss timestamp with the track id
     * added directly after it, with no separator. For track 7, the name ends in the seconds digits
     * followed by 7.
     */
    private String getDestFile(Integer trackId) {
        File cacheDirectory = TheApp.getApp().getCacheDir();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String audioFileName = cacheDirectory.getPath() + File.separator + timeStamp + trackId.toString();
        File f = new File(audioFileName);
        return f.getAbsolutePath();
    }

}
