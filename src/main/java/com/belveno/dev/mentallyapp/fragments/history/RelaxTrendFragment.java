/*
 * Binds the RFTrendFragment bar chart to Relax records. Each record's date and duration feed the
 * totals per day of month, and the records are loaded with the extra true flag of
 * HistoryFragment.loadHistory.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_trend)
public class RelaxTrendFragment extends RFTrendFragment<Relax> {

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.RELAX;
    }

    @Override
    protected void loadHistory() {
        loadHistory(Relax.class, true);
    }

    @Override
    protected int getDuration(Relax record) {
        // fillTrend divides this value by 60 with integer division before adding it to the day's
        // total.
        return record.getDuration();
    }

    @Override
    protected Date getDate(Relax record) {
        return record.getDate();
    }

    @Override
    @AfterViews
    protected void initView() {
    }
}
