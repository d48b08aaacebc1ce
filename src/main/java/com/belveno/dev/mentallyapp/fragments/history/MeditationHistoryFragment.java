/*
 * List screen for meditation records. onAttach creates a MeditationHistoryAdapter, initView binds
 * it to the list, and the base class fills it on each load for the selected range. Tapping a row
 * asks for confirmation and, on OK, passes the record to the activity's deleteRecord. fillTrend
 * does nothing because this screen has no chart.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.MeditationHistoryAdapter;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_meditation_history)
public class MeditationHistoryFragment extends HistoryFragment<Meditation> {
    @ViewById(R.id.history_list) protected ListView historyList;
    private final DbHelper dbHelper = TheApp.getApp().getDbHelper();
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes the adapter's current items, which are set by the last
            // successful load.
            final Meditation item = (Meditation) historyAdapter.getItem(position);
            String delMsg = getResources().getString(R.string.delete_record);
            // The resource string supplies the format slot, which is filled with the record's date
            // in HISTORY_DATE_FORMAT.
            delMsg = String.format(delMsg, Constants.HISTORY_DATE_FORMAT.format(item.getDate()));
            showDeleteDialog(delMsg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteRecord(item);
                }
            });
        }
    };

    @Override
    protected void initHistoryAdapter() {
        historyAdapter = new MeditationHistoryAdapter();
    }

    @Override
    public void loadHistory() {
        // Loads with cutDay false, unlike the trend screen.
        loadHistory(Meditation.class);
    }

    @Override
    protected void fillTrend(List<Meditation> items) {}

    @AfterViews
    protected void initView() {
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.MEDITATION;
    }

    private void deleteRecord(Meditation item) {
        // listener is set in onAttach; deleting the record is left to the activity.
        if (listener != null) {
            listener.deleteRecord(item);
        }
    }
}
