/*
 * Focus version of RFTrendFragment: it names the FOCUS history type, loads Focus records with the
 * true flag, and reads each record's duration and date for the inherited trend logic.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_trend)
public class FocusTrendFragment extends RFTrendFragment<Focus> {

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.FOCUS;
    }

    @Override
    @AfterViews
    protected void initView() {
    }

    @Override
    protected void loadHistory() {
        loadHistory(Focus.class, true);
    }

    /**
     * Supplies the record's duration as the per-record amount RFTrendFragment works with.
     */
    @Override
    protected int getDuration(Focus record) {
        return record.getDuration();
    }

    @Override
    protected Date getDate(Focus record) {
        return record.getDate();
    }
}
