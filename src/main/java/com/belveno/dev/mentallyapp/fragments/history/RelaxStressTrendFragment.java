/*
 * Draws AChartEngine charts of Relax stress data per day of month. fillTrend reduces the records
 * to each day's highest start stress, end stress and points. It builds one chart from the
 * start-stress series alone and one from all three series, using the initGraphicalView helpers of
 * HistoryFragment, and replaces the contents of trendContent with them. loadHistory requests Relax
 * records with the extra true flag.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_relax_stress_trend)
public class RelaxStressTrendFragment extends HistoryFragment<Relax> {

    /**
     * X-axis maximum passed to both charts; day indices plotted run from 0 to 30.
     */
    private static final double MAX_X_AXIS = 32.0;
    /**
     * Y-axis maximum passed to both charts, shared by the stress and points series.
     */
    private static final double MAX_Y_AXIS = 100.0;

    @ViewById(R.id.trendContent)
    protected LinearLayout trendContent;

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
    protected void fillTrend(List<Relax> records) {
        // Series 1 to 3 hold start stress, end stress and points; only series 1 feeds the first
        // chart, while all three feed the second.
        XYSeries series1 = new XYSeries("");
        XYSeries series2 = new XYSeries("");
        XYSeries series3 = new XYSeries("");

        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 31; i++) {
            // Each of the three values keeps the day's largest value and starts at 0, so values of
            // 0 or below never raise it.
            int startStress = 0;
            int endStress = 0;
            int points = 0;

            for (Relax record : records) {
                calendar.setTime(record.getDate());

                // Only the day of month is compared, so records on the same day number in
                // different months are pooled.
                if (calendar.get(Calendar.DAY_OF_MONTH) == i + 1) {
                    if (record.getStressStart() > startStress) {
                        startStress = record.getStressStart();
                    }

                    if (record.getStressEnd() > endStress) {
                        endStress = record.getStressEnd();
                    }

                    if (record.getPoints() > points) {
                        points = record.getPoints();
                    }
                }

            }

            // A day is plotted only if some record on it has a start stress above 0. A day with
            // start 0 and end 40 adds no point to any series, so the three series always share the
            // same x values.
            if (startStress > 0) {
                Log.e("DEEEEEPE", "POs: " + i + " *** StressStart: " + startStress + " **** StressStressEnd: " + endStress + " **** point: " + points);
                // The x value is the index i, so day 1 is plotted at 0 and day 31 at 30.
                series1.add(i, startStress);
                series2.add(i, endStress);
                series3.add(i, points);
            }

        }

        GraphicalView pieChartView = null;
        GraphicalView chart2 = null;
        try {
            pieChartView = initGraphicalView(series1, MAX_X_AXIS, MAX_Y_AXIS);
            chart2 = initGraphicalView1(series1, series2, series3, MAX_X_AXIS, MAX_Y_AXIS);
        } catch (Exception e) {
            e.printStackTrace();
        }


        pieChartView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        chart2.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams pieParam = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Both views go in at index 0, so chart2 ends up above pieChartView. The charts of the
        // previous load are removed first.
        trendContent.removeAllViews();
        trendContent.addView(pieChartView, 0);
        trendContent.addView(chart2, 0);
    }
}
