/*
 * Trend screen for meditation records. It loads with cutDay true, then fillTrend adds up each
 * day's total time into 31 day-of-month slots, caps each slot at 60 and passes them to the bar
 * chart.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.view.CustomBarView;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_meditation_trend)
public class MeditationTrendFragment extends HistoryFragment<Meditation> {
    @ViewById(R.id.barChart) protected CustomBarView chart;
    @ViewById(R.id.trendContent) protected LinearLayout trendContent;

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.MEDITATION;
    }

    @Override
    protected void loadHistory() {
        loadHistory(Meditation.class, true);
    }

    @Override
    protected void fillTrend(List<Meditation> items) {
        // Old bars are cleared before the new values are set.
        chart.cleanValues();

        // total meditation time per day of month, capped at 60
        Calendar calendar = Calendar.getInstance();
        // Slot i holds day i+1. Example: records of 20 and 50 on the 3rd give sum[2] = 70, which
        // is capped to 60. Records with the same day number in different months add into the same
        // slot.
        int[] sum = new int[31];
        for (int i = 0; i < sum.length; i++) {
            int time = 0;
            for (Meditation it : items) {
                calendar.setTime(it.getDate());

                if (calendar.get(Calendar.DAY_OF_MONTH) == i+1) {
                    time += it.getTotalTime();
                }
            }

            if (time > 60) time = 60;
            sum[i] = time;
        }

        chart.setTimeValues(sum);
    }

    @AfterViews
    protected void initView() {

    }
}
