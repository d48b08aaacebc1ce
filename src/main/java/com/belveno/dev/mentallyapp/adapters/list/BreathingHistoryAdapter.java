/*
 * Fills one list row per Breathing record, showing its date in the shared history date format and
 * its total time through a string-resource format. Rows handed back for reuse keep their text
 * views in a holder stored as the row's tag, so only new rows are inflated and searched.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.utils.Constants;

/**
 * Breathing history row showing the date and the total time in minutes.
 */
public class BreathingHistoryAdapter extends BaseHistoryAdapter<Breathing> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder; a reused row already carries one in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bm_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.text_date);
            holder.total = (TextView) convertView.findViewById(R.id.text_total_point);
            convertView.setTag(holder);
        }
        // The format is looked up for each row; its placeholder must accept what getTotalTime()
        // returns, or String.format throws.
        String timeFormat = TheApp.getApp().getResources().getString(R.string.total_time_format);
        Breathing item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.date.setText(Constants.HISTORY_DATE_FORMAT.format(item.getDate()));
        holder.total.setText(String.format(timeFormat, item.getTotalTime()));
        return convertView;
    }

    /**
     * Keeps the two text views so binding a reused row skips findViewById.
     */
    private class ViewHolder {
        public TextView date;
        public TextView total;
    }
}
