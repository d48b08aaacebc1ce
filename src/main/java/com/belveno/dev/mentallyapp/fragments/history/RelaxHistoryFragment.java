/*
 * Shows Relax records in a ListView through a RelaxHistoryAdapter. Tapping a row opens a delete
 * dialog whose message carries the record's date, and confirming passes the record to the listener
 * held by HistoryFragment. initHistoryAdapter must have created historyAdapter before initView
 * binds it, and initView also increments a per-user visit counter through PropertyHelper.
 * fillTrend is empty, so this screen draws no chart.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.RelaxHistoryAdapter;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_relax_history)
public class RelaxHistoryFragment extends HistoryFragment<Relax> {

    @ViewById(R.id.history_list)
    protected ListView historyList;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes the adapter directly; the cast assumes every item is a
            // Relax.
            final Relax relax = (Relax) historyAdapter.getItem(position);
            // delete_record is a format string; its placeholder receives the record date formatted
            // with HISTORY_DATE_FORMAT.
            String message = getResources().getString(R.string.delete_record);

            showDeleteDialog(String.format(message, Constants.HISTORY_DATE_FORMAT.format(relax.getDate())),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecord(relax);
                    }
                });
        }
    };

    private void deleteRecord(final Relax relax) {
        // With no listener attached, a confirmed delete is dropped without effect.
        if (listener != null) {
            listener.deleteRecord(relax);
        }
    }

    @AfterViews
    protected void initView() {
        Log.e("DEEEPS", "RelaxHistoryFragment initView");
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(itemClickListener);
        // Requires a current user on TheApp, because the counter is keyed by that user's email.
        PropertyHelper.getInstance(getActivity(), TheApp.getApp().getCurrentUser().getEmail()).increment("Total # of Relax History Visits");

    }

    @Override
    protected void initHistoryAdapter() {
        // Called from HistoryFragment to supply the adapter that initView later attaches to
        // historyList.
        historyAdapter = new RelaxHistoryAdapter();
    }

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.RELAX;
    }

    @Override
    protected void loadHistory() {
        loadHistory(Relax.class);
    }

    @Override
    protected void fillTrend(List<Relax> records) {

    }
}
