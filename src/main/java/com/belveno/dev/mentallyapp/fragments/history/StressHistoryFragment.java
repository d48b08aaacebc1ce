/*
 * Shows Stress records in a ListView through a StressHistoryAdapter and lets a tap edit or delete
 * one. The tapped record fills a StressSaveDialog in edit mode. Saving writes the new comment onto
 * that same object and passes it to the listener's saveRecord, and deleting passes it to
 * deleteRecord. initHistoryAdapter must create the adapter before initView binds it. fillTrend is
 * empty.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.adapters.list.StressHistoryAdapter;
import com.belveno.dev.mentallyapp.dialogs.StressSaveDialog;
import com.belveno.dev.mentallyapp.dialogs.StressSaveDialog_;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.utils.Constants;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_stress_history)
public class StressHistoryFragment extends HistoryFragment<Stress> {

    @ViewById(R.id.history_list)
    protected ListView historyList;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter directly; the cast assumes every item is a Stress.
            final Stress stress = (Stress) historyAdapter.getItem(position);

            // The dialog is prefilled with the record's date, stress level and comment, and
            // setEditMode selects editing of an existing record.
            StressSaveDialog dialog = new StressSaveDialog_()
                    .setDateTime(stress.getDate())
                    .setStressLevel(stress.getStress()).setComment(stress.getComment())
                    .setEditMode().setListener(new StressSaveDialog.OnDialogResult() {
                        @Override
                        public void onSave(String comment) {
                            // The comment is written onto the Stress instance taken from the
                            // adapter, so that same object is what saveRecord receives.
                            stress.setComment(comment);
                            saveStress(stress);
                        }

                        @Override
                        public void onDelete() {
                            delete(stress);
                        }

                        // Cancelling leaves the record and the list unchanged.
                        @Override
                        public void onCancel() {

                        }
                    });

            // Shown through the fragment manager under the tag "dialog".
            dialog.show(getFragmentManager(), "dialog");
        }
    };

    private void delete(final Stress stress) {
        // With no listener attached, the delete request is ignored.
        if (listener != null) {
            listener.deleteRecord(stress);
        }
    }

    private void saveStress(final Stress stress) {
        // With no listener attached, the edited comment stays only on the in-memory object and is
        // not passed on.
        if (listener != null) {
            listener.saveRecord(stress);
        }
    }

    @AfterViews
    protected void initView() {
        // historyAdapter must already exist from initHistoryAdapter; binding it here makes the
        // loaded records visible in the list.
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void initHistoryAdapter() {
        historyAdapter = new StressHistoryAdapter();
    }

    @Override
    public Constants.HistoryType getType() {
        return Constants.HistoryType.STRESS;
    }

    @Override
    protected void loadHistory() {
        loadHistory(Stress.class);
    }

    @Override
    protected void fillTrend(List<Stress> records) {
    }

}
