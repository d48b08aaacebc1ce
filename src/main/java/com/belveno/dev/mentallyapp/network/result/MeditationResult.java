/*
 * Pages of meditation records, each with an id, a long datetime and a total. getRecords hands back
 * the inherited list unchanged.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class MeditationResult extends RecordsResult<MeditationResult.MeditationRecord> {
    @Override
    public List<MeditationRecord> getRecords() {
        return records;
    }

    public class MeditationRecord {
        public int recordId;
        public long datetime;
        public int total;
    }
}
