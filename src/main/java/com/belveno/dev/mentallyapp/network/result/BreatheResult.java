/*
 * Pages of breathing-session records, each with an id, a long datetime and a total. getRecords
 * returns the list held by RecordsResult.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class BreatheResult extends RecordsResult<BreatheResult.BreatheRecord> {
    @Override
    public List<BreatheRecord> getRecords() {
        return records;
    }

    public class BreatheRecord {
        public int recordId;
        public long datetime;
        public int total;
    }
}
