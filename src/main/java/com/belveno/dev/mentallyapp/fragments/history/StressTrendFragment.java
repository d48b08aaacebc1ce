/*
 * Plots a month of stress checks with achartengine. loadHistory asks the parent class for Stress
 * records. fillTrend collapses the records into one point per day of the month and swaps the new
 * chart into trendContent. chartView is the chart currently in that container and is reset
 * whenever the views are bound anew.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Monthly trend of stress checks: the highest stress of each day of the month, as one chart.
 */
@EFragment(R.layout.fragment_relax_stress_trend)
public class StressTrendFragment extends HistoryFragment<Stress> {

    /**
     * Day indices run 0 to 30, so the X maximum of 32 keeps every point inside the axis.
     */
    private static final double MAX_X_AXIS = 32;
    private static final double MAX_Y_AXIS = 100;

    @ViewById(R.id.trendContent)
    protected LinearLayout trendContent;

    private GraphicalView chartView;

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.STRESS;
    }

    @AfterViews
    protected void initView() {
        // A freshly bound layout never contained the old chart, so forgetting it stops fillTrend
        // from removing a view from the wrong container.
        chartView = null;
    }

    @Override
    protected void loadHistory() {
        loadHistory(Stress.class, true);
    }

    @Override
    protected void fillTrend(List<Stress> records) {
        // Skips drawing while the view is not bound or has been destroyed.
        if (trendContent == null) {
            return;
        }
        XYSeries stressSeries = new XYSeries("");
        Calendar c = Calendar.getInstance();
        // Index day stands for day of month day + 1, and only the day of month is compared. For
        // example, records on the 5th with stress 40 and 70 give the point (4, 70).
        for (int day = 0; day < 31; day++) {
            int stress = 0;
            for (Stress record : records) {
                c.setTime(record.getDate());
                if (c.get(Calendar.DAY_OF_MONTH) == day + 1 && record.getStress() > stress) {
                    stress = record.getStress();
                }
            }
            // Days with no record, or only zero stress, are left out rather than plotted as 0.
            if (stress > 0) {
                stressSeries.add(day, stress);
            }
        }

        // Removes the previous chart first, so repeated calls replace the chart instead of
        // stacking charts.
        if (chartView != null) {
            trendContent.removeView(chartView);
        }
        chartView = initGraphicalView(stressSeries, MAX_X_AXIS, MAX_Y_AXIS);
        chartView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 puts the chart before any other children of the container.
        trendContent.addView(chartView, 0);
    }
}
