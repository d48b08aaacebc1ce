/*
 * Renders Meditation history rows that show only a date and a total-time string, using a two-field
 * holder cached in each row's tag so recycled rows skip view lookups.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.SFParams;

public class MeditationHistoryAdapter extends BaseHistoryAdapter<Meditation> {
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses bm_list_item rather than the history_list_item layout of the other history
            // adapters, and reads only its date and total fields.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bm_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.text_date);
            holder.total = (TextView) convertView.findViewById(R.id.text_total_point);
            convertView.setTag(holder);
        }
        // The format is loaded from application resources on every bind.
        String timeFormat = TheApp.getApp().getResources().getString(R.string.total_time_format);
        Meditation item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.date.setText(Constants.HISTORY_DATE_FORMAT.format(item.getDate()));
        // getTotalTime is passed to the format as is, without the division by 60 that the Focus
        // and Relax adapters apply to getDuration.
        holder.total.setText(String.format(timeFormat, item.getTotalTime()));
        return convertView;
    }

    private void setStatus(TextView textView, Integer stress) {
        if (stress < 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(SFParams.getShortStringByStress(stress));
            textView.setTextColor(TheApp.getApp().getResources().getColor(SFParams.getColorByStress(stress)));
        }
    }

    /**
     * Only the two views this row shows are cached.
     */
    private class ViewHolder {
        public TextView date;
        public TextView total;
    }
}
