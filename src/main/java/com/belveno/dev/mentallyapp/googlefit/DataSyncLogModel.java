package com.belveno.dev.mentallyapp.googlefit;

/**
 * Reply of /service/gfit/log: the enable date and the last sync of each metric, as
 * "yyyy-MM-dd HH:mm:ss" UTC, or "0000-00-00 00:00:00" when there is none.
 */
public class DataSyncLogModel {
    /**
     * Holds null unless it was assigned.
     */
    public Data data;

    public static class Data {
        /**
         * Check each of these for "0000-00-00 00:00:00" before parsing. That value means there is
         * no date, and it is not a real time.
         */
        public String enableddate;
        public String height;
        public String weight;
        public String calories;
        public String stepscount;
        public String heartrate;
        public String sleepanalysis;
        public String bloodpressure;
        public String glucose;
        public String walkingdistance;
    }
}
