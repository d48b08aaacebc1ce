/*
 * Lists saved focus sessions and lets the user delete one by tapping its row. A tap finds the
 * record by position in the base class adapter, formats a confirmation message with its date and
 * shows the base class delete dialog. On confirm the record goes to the listener, if one is set.
 * initHistoryAdapter supplies a FocusHistoryAdapter, which initView attaches to the list after
 * binding.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.adapters.list.FocusHistoryAdapter;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_focus_history)
public class FocusHistoryFragment extends HistoryFragment<Focus> {

    @ViewById(R.id.focus_list)
    protected ListView focusList;

    /**
     * The record is held in a final local so the confirm callback acts on the row that was tapped;
     * position i indexes the adapter set on focusList.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final Focus selected = (Focus) historyAdapter.getItem(i);
            String message = getResources().getString(R.string.delete_record);
            // delete_record is a format pattern whose single slot takes the date rendered by the
            // shared history date format.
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
     * When no listener is set the delete request is ignored, and the adapter is not changed here.
     */
    private void deleteRecord(Focus f) {
        if(listener != null) {
            listener.deleteRecord(f);
        }
    }

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.FOCUS;
    }

    /**
     * Runs after views are bound; historyAdapter should be set by this point so the list has data.
     */
    @AfterViews
    protected void initView() {
        Log.e("DEEEPS","FocusHistoryFragment initView");
        focusList.setAdapter(historyAdapter);
        focusList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initHistoryAdapter() {
        historyAdapter = new FocusHistoryAdapter();
    }

    /**
     * Queries Focus records through the base loader's single-argument form.
     */
    @Override
    protected void loadHistory() {
        loadHistory(Focus.class);
    }

    @Override
    protected void fillTrend(List<Focus> records) {
    }
}
