// Stand-in for com.google.android.gms.fitness.HistoryClient (Google Fit): reads answer from the data points
// inserted through this client, kept in memory for the process.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final List<DataPoint> STORE = new ArrayList<>();

    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (STORE) {
            STORE.addAll(dataSet.getDataPoints());
        }
        // The task is already complete on return, unlike the library, where the insert runs
        // asynchronously.
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        long from = request.getStartTime(TimeUnit.NANOSECONDS);
        long to = request.getEndTime(TimeUnit.NANOSECONDS);
        List<DataSet> sets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            List<DataPoint> found = new ArrayList<>();
            synchronized (STORE) {
                for (DataPoint p : STORE) {
                    if (p.getDataType() == type && p.getEndTime(TimeUnit.NANOSECONDS) >= from
                            && p.getStartTime(TimeUnit.NANOSECONDS) <= to) {
                        found.add(p);
                    }
                }
            }
            found.sort(Comparator.comparingLong(p -> p.getStartTime(TimeUnit.NANOSECONDS)));
            DataSet set = DataSet.create(new DataSource.Builder().setAppPackageName("com.google.android.gms")
                    .setDataType(type).setType(1).build());
            for (DataPoint p : found) set.add(p);
            sets.add(set);
        }
        return Tasks.forResult(new DataReadResponse(sets));
    }
}
