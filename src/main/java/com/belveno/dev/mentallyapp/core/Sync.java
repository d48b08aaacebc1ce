/*
 * Base for background sync jobs. A subclass implements sync by starting a SyncTask whose
 * doInBackground returns a SyncException or null. SyncTask sets syncInProgress for the run and
 * reports the outcome to a SyncCallback. checkRes turns a server result into true or a thrown
 * SyncException, so requests can be chained and stop at the first failure.
 */
package com.belveno.dev.mentallyapp.core;

import android.os.AsyncTask;

import com.belveno.dev.mentallyapp.network.result.SimpleResult;

public abstract class Sync {

    protected boolean sendOnly;
    protected boolean syncInProgress = false;

    private boolean syncSilent;

    public Sync(boolean sendOnly) {
        this.sendOnly = sendOnly;
    }

    public boolean isSyncing() {
        return syncInProgress;
    }


    public boolean isSyncSilent() {
        return syncSilent;
    }

    public void setSyncSilent(boolean syncSilent) {
        this.syncSilent = syncSilent;
    }

    public abstract void sync(SyncCallback callback);

    /**
     * Never returns false. A null result throws CONNECTION_PROBLEM, an unsuccessful one throws
     * SESSION_EXPIRED or the default OTHER_PROBLEM, and only a success returns true.
     */
    protected boolean checkRes(SimpleResult res) throws SyncException {
        if (res != null && !res.isSuccess()) {
            // response code 3 is reported as an expired session
            if (res.getResponseCode() == 3) {
                throw new SyncException(SyncException.Codes.SESSION_EXPIRED);
            } else {
                throw new SyncException();
            }
        } else if (res == null) {
            throw new SyncException(SyncException.Codes.CONNECTION_PROBLEM);
        }
        return res != null && res.isSuccess();
    }

    public abstract class SyncTask extends AsyncTask<Void, Void, SyncException> {

        private final SyncCallback callback;

        public SyncTask(SyncCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isSyncing reports true from here until onPostExecute clears it.
            syncInProgress = true;
        }

        @Override
        protected void onPostExecute(SyncException exception) {
            super.onPostExecute(exception);
            syncInProgress = false;
            // A null callback is allowed; the task then only clears the flag.
            if (exception == null && callback != null) {
                callback.completed();
            } else if (callback != null) {
                callback.error(exception);
            }
        }
    }

    public interface SyncCallback {
        void completed();

        void error(SyncException exception);
    }
}
