/*
 * Pages of stress-check records, each with an id, a stress value, a datetime and a comment string,
 * returned from the inherited list.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class StressResult extends RecordsResult<StressResult.StressRecords> {
    @Override
    public List<StressRecords> getRecords() {
        return records;
    }

    public class StressRecords {
        public int recordId;
        public int stress;
        public long datetime;
        public String comment;
    }
}
