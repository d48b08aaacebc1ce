/*
 * Charts focus sessions across the days of a month. For each day it keeps the highest
 * stress-start, stress-end and points values among that day's records. It adds a point to all
 * three series only for days whose highest stress start is positive. The series go to two chart
 * builders inherited from the base class, and the two resulting views replace whatever
 * trendContent held.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_relax_stress_trend)
public class FocusStressTrendFragment extends HistoryFragment<Focus> {

    /**
     * The x and y maximums are passed to both chart builders; days are plotted at x 0 to 30.
     */
    private static final double MAX_X_AXIS = 32;
    private static final double MAX_Y_AXIS = 100;
    @ViewById(R.id.trendContent)
    protected LinearLayout trendContent;

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.FOCUS;
    }

    @AfterViews
    protected void initView() {
    }

    @Override
    protected void loadHistory() {
        loadHistory(Focus.class, true);
    }

    @Override
    protected void fillTrend(List<Focus> records) {

        // Three series with empty titles; the x value is the day of month minus one.
        XYSeries StressStartSeries = new XYSeries("");
        XYSeries StressEndSeries = new XYSeries("");
        XYSeries pointSeries = new XYSeries("");
        Calendar c = Calendar.getInstance();
        // Example: records on the 5th with stress start 3 and 7, end 2 and 4, and points 10 and 5
        // give x 4 with start 7, end 4 and points 10. Each maximum is taken on its own, so the
        // three can come from different records, and records from different months with the same
        // day number are pooled.
        for (int field = 0; field < 31; field++) {
            int point = 0;
            int StressStart = 0;
            int StressEnd = 0;
            for (Focus record : records) {
                c.setTime(record.getDate());
                if (c.get(Calendar.DAY_OF_MONTH) == field + 1) {
                    if (record.getStressStart() > StressStart)
                        StressStart = record.getStressStart();
                    if (record.getStressEnd() > StressEnd)
                        StressEnd = record.getStressEnd();
                    if (record.getPoints() > point)
                        point = record.getPoints();
                }
            }
            // Days with no records, or whose highest stress start is 0 or less, get no point in
            // any series, even if their end or points values are positive.
            if (StressStart > 0) {
                Log.e("DEEEEEPE", "POs: " + field + " *** StressStart: " + StressStart + " **** StressStressEnd: " + StressEnd + " **** point: " + point);
                StressStartSeries.add(field, StressStart);
                StressEndSeries.add(field, StressEnd);
                pointSeries.add(field, point);
            }
        }

        GraphicalView mChartView = null;
        GraphicalView mChartView1 = null;
        try {
            // The first view is built from the start series only; the second combines start, end
            // and points.
            mChartView = initGraphicalView(StressStartSeries, MAX_X_AXIS, MAX_Y_AXIS);
            mChartView1 = initGraphicalView1(StressStartSeries, StressEndSeries, pointSeries, MAX_X_AXIS, MAX_Y_AXIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChartView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mChartView1.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing first keeps repeated fillTrend calls from stacking charts. Both views are
        // inserted at index 0, so mChartView1 ends up before mChartView.
        trendContent.removeAllViews();
        trendContent.addView(mChartView, 0);
        trendContent.addView(mChartView1, 0);
    }
}
