/*
 * Reply to posting a history entry, carrying the recordId assigned to it.
 */
package com.belveno.dev.mentallyapp.network.result;

public class HistoryPostResult extends SimpleResult {
    private int recordId;

    public int getRecordId() {
        return recordId;
    }
}
