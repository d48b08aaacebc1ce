package com.belveno.dev.mentallyapp.model.settings;

/**
 * Base of the exercise settings; synced is false until the values match the server's.
 */
public abstract class Preferences {

    /**
     * This defaults to false, so newly built settings count as unsynced until they are marked.
     */
    private boolean synced;

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
