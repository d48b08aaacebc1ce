/*
 * Shows stress history entries in a list. Each row holds the entry's date, its time, the stress
 * value as a percentage, a short status label coloured by stress level, and the comment. Inflated
 * rows keep their TextViews in a holder stored in the view tag, so reused rows are bound without
 * new lookups.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.SFParams;

public class StressHistoryAdapter extends BaseHistoryAdapter<Stress>{

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; reused rows take the cached
        // holder from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stress_history_list_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.text_date);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            holder.stress = (TextView) convertView.findViewById(R.id.text_stress);
            holder.stressStatus = (TextView) convertView.findViewById(R.id.text_stress_status);
            holder.comment = (TextView) convertView.findViewById(R.id.text_comment);
            convertView.setTag(holder);

        }
        Stress stress = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The same timestamp is formatted twice, once as a date and once as a time.
        holder.date.setText(Constants.STRESS_HISTORY_DATE_FORMAT.format(stress.getDate()));
        holder.time.setText(Constants.TIME_FORMAT.format(stress.getDate()));
        // "%d%%" prints the value followed by a literal percent sign, so 42 becomes "42%".
        holder.stress.setText(String.format("%d%%",stress.getStress()));
        holder.comment.setText(stress.getComment());

        setStatus(holder.stressStatus, stress.getStress());

        return convertView;
    }

    /**
     * The status label and its colour are both derived from the same stress value through
     * SFParams. The colour is a resource id, resolved through the application's resources.
     */
    private void setStatus(TextView text, Integer value) {
        text.setText(SFParams.getShortStringByStress(value));
        text.setTextColor(TheApp.getApp().getResources().getColor(SFParams.getColorByStress(value)));
    }

    private class ViewHolder {

        public TextView date;
        public TextView time;
        public TextView stress;
        public TextView stressStatus;
        public TextView comment;
    }
}
