/*
 * Base class for paged record replies. Each subclass fixes the record type and returns the shared
 * records list, and this class adds the page count and a success-with-data test.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public abstract class RecordsResult<T> extends SimpleResult {
    protected List<T> records;

    protected int pagesCount;

    public abstract List<T> getRecords();

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public boolean isRecordSuccess() {
        // Gives false when the call failed, when the list is null, or when it is empty, so a
        // successful reply with zero records still gives false.
        return isSuccess() && records != null && records.size() > 0;
    }
}
