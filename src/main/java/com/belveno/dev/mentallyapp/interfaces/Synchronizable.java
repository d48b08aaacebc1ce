/*
 * Contract for records synced with a server: local and server ids, an owning user id, a type code
 * from the constants below, and synced, changed and deleted flags.
 */
package com.belveno.dev.mentallyapp.interfaces;

public interface Synchronizable {
    int STRESS = 0;
    int RELAX = 1;
    int FOCUS = 2;
    int BREATHE = 3;
    int MEDITATION = 4;
    int CAN = 5;

    int getId();

    int getServerId();
    void setServerId(int serverId);

    void setUserId(String id);
    String getUserId();

    int getType();

    void setSynced(boolean synced);
    boolean isSynced();

    void setChanged(boolean changed);
    boolean isChanged();

    void setDeleted(boolean markedForDelete);
    boolean isDeleted();
    Class getClazz();
}
