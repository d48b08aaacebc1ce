/*
 * Pages of relax and focus session records, each with stress at start and end, points, a datetime
 * and a duration, returned from the inherited list.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class RelaxFocusResult extends RecordsResult<RelaxFocusResult.RelaxFocusRecords> {
    @Override
    public List<RelaxFocusRecords> getRecords() {
        return records;
    }

    public class RelaxFocusRecords {
        public int recordId;
        public int stressStart;
        public int stressEnd;
        public int points;
        public long datetime;
        public int duration;
    }
}
