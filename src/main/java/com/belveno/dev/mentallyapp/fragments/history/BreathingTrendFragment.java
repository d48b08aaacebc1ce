/*
 * Draws a bar chart of breathing time per day of the month. fillTrend groups records by calendar
 * day, sums their total time, caps each day at 60 and passes the 31 values to the bar view.
 * Tapping the chart only redraws it.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.view.CustomBarView;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_breathing_trend)
public class BreathingTrendFragment extends HistoryFragment<Breathing> {

    @ViewById(R.id.trendContent)
    protected LinearLayout trendContent;

    @ViewById(R.id.barChart)
    protected CustomBarView chart;

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.BREATHE;
    }

    @AfterViews
    protected void initView() {
    }

    /**
     * Loads Breathing records, passing true to the two-argument base loader as the other trend
     * fragments do.
     */
    @Override
    protected void loadHistory() {
        loadHistory(Breathing.class, true);
    }

    @Override
    protected void fillTrend(List<Breathing> records) {
        // One Calendar is reused to read each record's day of month.
        Calendar c = Calendar.getInstance();
        // Slot t holds day t+1. Records only match on day number, so records from different months
        // with the same day add together.
        int[] tValues = new int[31];
        for(int t = 0; t < 31; t++) {
            int minutes = 0;
            // Every record is scanned once for each of the 31 days.
            for(Breathing record: records) {
                c.setTime(record.getDate());
                if(c.get(Calendar.DAY_OF_MONTH) == t + 1) {
                    minutes += record.getTotalTime();
                }
            }
            // Example: records of 20 and 50 on the 3rd sum to 70, so tValues[2] becomes 60.
            tValues[t] = minutes > 60 ? 60 : minutes;
        }
        chart.setTimeValues(tValues);
    }

    @Click(R.id.barChart)
    protected void clickedBaf() {
        // Click handler bound to the chart view; it only forces a redraw.
        chart.invalidate();
    }
}
