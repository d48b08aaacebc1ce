/*
 * Shows saved breathing sessions as a list and lets the user delete one by tapping its row. A tap
 * looks up the record by position in the adapter shared with the base class, builds a confirmation
 * message from the record's date and asks for confirmation. Only when confirmed is the record
 * handed to the base class listener. initHistoryAdapter creates the adapter, and initView attaches
 * it to the list once the views are bound.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.BreathingHistoryAdapter;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_breathing_history)
public class BreathingHistoryFragment extends HistoryFragment<Breathing> {

    private final DbHelper dbHelper = TheApp.getApp().getDbHelper();

    @ViewById(R.id.history_list)
    protected ListView historyList;

    /**
     * The tapped record is captured in a final local so the confirm callback deletes that row;
     * position i indexes the same adapter that initView set on the list.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final Breathing selected = (Breathing) historyAdapter.getItem(i);
            String message = getResources().getString(R.string.delete_record);
            // The delete_record resource is a format pattern with one slot, filled with the record
            // date rendered by the shared history date format.
            message = String.format(message, Constants.HISTORY_DATE_FORMAT.format(selected.getDate()));
            showDeleteDialog(message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteRecord(selected);
                }
            });
        }
    };

    /**
     * With no listener attached the request is dropped; nothing here removes the row from the
     * adapter itself.
     */
    private void deleteRecord(Breathing record) {
        if(listener != null) {
            listener.deleteRecord(record);
        }
    }

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.BREATHE;
    }

    /**
     * Runs after the annotated views are bound, so historyList is non-null here; historyAdapter
     * must already exist or the list shows nothing.
     */
    @AfterViews
    protected void initView() {
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initHistoryAdapter() {
        historyAdapter = new BreathingHistoryAdapter();
    }

    /**
     * Uses the single-argument loader with the Breathing record class, unlike the trend fragments,
     * which pass an extra true flag.
     */
    @Override
    public void loadHistory() {
        loadHistory(Breathing.class);
    }

    @Override
    protected void fillTrend(List<Breathing> records) {
    }
}
