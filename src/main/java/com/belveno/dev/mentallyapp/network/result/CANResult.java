/*
 * Pages of CAN records, each holding an id, a datetime, two float ratios and an rhr value,
 * returned as-is from the inherited records list.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class CANResult extends RecordsResult<CANResult.CANRecords> {

    @Override
    public List<CANRecords> getRecords() {
        return records;
    }

    public class CANRecords {
        public int recordId;
        public long datetime;
        public float ratioEI;
        public float ratio3015;
        public int rhr;
    }
}
