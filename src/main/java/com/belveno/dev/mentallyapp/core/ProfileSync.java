/*
 * Uploads the user's profile fields on a background AsyncTask, unless the User is already marked
 * synced. Success is recorded by setting the synced flag and saving the User to the local
 * database.
 */
package com.belveno.dev.mentallyapp.core;

import android.os.AsyncTask;
import android.util.Log;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;

import java.sql.SQLException;

public class ProfileSync extends Sync {

    private final String sessionId;
    private User user;

    public ProfileSync(User user, String sessionId, boolean sendOnly) {
        super(sendOnly);
        this.user = user;
        this.sessionId = sessionId;
    }

    @Override
    public void sync(SyncCallback callback) {
        // An already synced profile completes at once on the calling thread without a request. A
        // successful upload marks the user synced.
        if (user.isSynced()) {
            callback.completed();
        } else {
            new SyncTask(callback) {

                private SimpleResult res;

                @Override
                protected SyncException doInBackground(Void... voids) {
                    long start = System.currentTimeMillis();

                    // Birthday is sent in whole seconds by dividing the getTime() milliseconds by
                    // 1000; for example, 1,000,000,500 ms becomes 1,000,000 s.
                    res = new WebService().profileUpdateInfo(sessionId,
                            user.getFirstName(), user.getLastName(),
                            user.getBirthday().getTime() / 1000,
                            user.getGender());

                    try {
                        checkRes(res);
                        // Reached only when checkRes did not throw, so a failed upload leaves the
                        // user unsynced and it is retried next time. A database error is only
                        // printed, so the callback still reports completion even though the synced
                        // flag set in memory may not be stored.
                        user.setSynced(true);
                        TheApp.getApp().getDbHelper().updateObject(User.class, user);
                    } catch (SyncException e) {
                        return e;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    long finish = System.currentTimeMillis();
                    Log.d("SYNCMANAGER", "profile sync, ms: " + (finish - start));
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
