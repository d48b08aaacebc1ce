/*
 * Renders Relax session history rows with the same layout and fields as FocusHistoryAdapter: date,
 * points, duration in minutes, start and end readings, their change, and a colored status label
 * for each reading. Labels and colors come from SFParams' stress mappings instead of the focus
 * ones. Negative readings show as "--", and the change needs both readings to be present. Rows are
 * inflated once and their child views are cached in a tagged holder.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.SFParams;

public class RelaxHistoryAdapter extends BaseHistoryAdapter<Relax> {
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with the parent but without attaching, so the list attaches the row itself
            // and the parent's layout params still apply.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.text_date);
            holder.total = (TextView) convertView.findViewById(R.id.text_total_point);
            holder.time = (TextView) convertView.findViewById(R.id.text_total_time);
            holder.start = (TextView) convertView.findViewById(R.id.text_stress_start);
            holder.sStart = (TextView) convertView.findViewById(R.id.text_stress_start_s);
            holder.end = (TextView) convertView.findViewById(R.id.text_stress_end);
            holder.sEnd = (TextView) convertView.findViewById(R.id.text_stress_end_s);
            holder.change = (TextView) convertView.findViewById(R.id.text_stress_change);
            convertView.setTag(holder);
        }
        Relax item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.date.setText(Constants.HISTORY_DATE_FORMAT.format(item.getDate()));
        holder.total.setText(Integer.toString(item.getPoints()));
        // Duration is divided by 60 before formatting; for an integer duration this truncates, so
        // 150 gives 2.
        holder.time.setText(parent.getContext().getString(R.string.total_time_format, item.getDuration() / 60));
        // Fetched from the application's resources on each bind and reused for all three numeric
        // fields.
        String valueFormat = TheApp.getApp().getResources().getString(R.string.streess_value_format);
        //start
        if (item.getStressStart() < 0) {
            holder.start.setText("--");
        } else {
            holder.start.setText(String.format(valueFormat, item.getStressStart()));
        }
        //end
        if (item.getStressEnd() < 0) {
            holder.end.setText("--");
        } else {
            holder.end.setText(String.format(valueFormat, item.getStressEnd()));
        }
        // Either missing reading blanks the change: start -1 and end 30 gives "--", while start 20
        // and end 30 gives 10.
        if (item.getStressStart() < 0 || item.getStressEnd() < 0) {
            holder.change.setText("--");
        } else {
            holder.change.setText(String.format(valueFormat, item.getStressEnd() - item.getStressStart()));
        }
        //status
        setStatus(holder.sStart, item.getStressStart());
        setStatus(holder.sEnd, item.getStressEnd());
        return convertView;
    }

    /**
     * Label text and color both come from SFParams' stress mappings; the color is a resource id
     * resolved through the application's resources.
     */
    private void setStatus(TextView textView, Integer stress) {
        textView.setText(SFParams.getShortStringByStress(stress));
        textView.setTextColor(TheApp.getApp().getResources().getColor(SFParams.getColorByStress(stress)));
    }

    /**
     * Caches the eight child views that getView fills, so it does not look them up again on each
     * bind.
     */
    private class ViewHolder {
        public TextView date;
        public TextView end;
        public TextView start;
        public TextView sEnd;
        public TextView sStart;
        public TextView total;
        public TextView time;
        public TextView change;
    }
}
