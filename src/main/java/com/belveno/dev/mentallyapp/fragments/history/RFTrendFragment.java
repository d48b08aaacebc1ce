/*
 * Turns a list of records of any type T into a bar chart of totals per day of month. Subclasses
 * supply each record's date and duration. loadHistory asks HistoryFragment for Relax records with
 * the extra true flag, and fillTrend builds 31 daily totals for the CustomBarView chart and the
 * y-axis labels in yValues.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.view.CustomBarView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class RFTrendFragment<T> extends HistoryFragment<T> {

    @ViewById(R.id.barChart)
    protected CustomBarView chart;

    @ViewById(R.id.yValues)
    protected LinearLayout yValues;

    @AfterViews
    protected void initView() {

    }

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.RELAX;
    }

    @Override
    protected void loadHistory() {
        loadHistory(Relax.class, true);
    }

    @Override
    protected void fillTrend(List<T> records) {
        chart.cleanValues();
        // One slot per day of month; index i holds the total for day i + 1.
        int[] times = new int[31];
        // Lower bound for the y-axis scale. It stays 5 unless a day's total is larger; daily
        // totals of 3 and 12 give 12.
        int totalYaxis = 5;
        int min = 0;

        Calendar calendar = Calendar.getInstance();

        // Sum the durations (in minutes) of all records per day of month
        for (int i = 0; i < 31; i++) {
            // Despite its name this holds the sum of each duration divided by 60 with integer
            // division, so a duration of 90 adds 1 and one of 59 adds 0.
            int hours = 0;

            for (T record : records) {
                calendar.setTime(getDate(record));

                // min advances in step with i, so this matches records falling on day i + 1 of any
                // month; records from different months with the same day number are added
                // together.
                if (calendar.get(Calendar.DAY_OF_MONTH) == min + 1) {
                    hours += getDuration(record) / 60;
                }
            }

            if (hours > totalYaxis) {
                totalYaxis = hours;
            }

            times[i] = hours;

            min++;

        }

        chart.setTotalYaxis(totalYaxis);
        chart.setTimeValues(times);
        // fillYValues gets the same scale as the chart, so the labels and the bar heights agree.
        fillYValues(totalYaxis, yValues);
    }

    protected abstract int getDuration(T record);

    protected abstract Date getDate(T record);

}
