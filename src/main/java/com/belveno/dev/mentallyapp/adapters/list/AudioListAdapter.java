/*
 * Binds a list of Audio items into rows that show the file name and selection state on a checkbox,
 * plus the duration as a whole number of minutes. Rows are recycled: a new row is inflated only
 * when no reusable view is passed in, and its two child views are cached in a holder stored as the
 * row's tag, so later binds skip the view lookups.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Audio;

import java.util.List;

public class AudioListAdapter extends ArrayAdapter<Audio> {

    private Context context;
    private List<Audio> objects;
    private int layout;
    private LayoutInflater inflater;

    /**
     * Caches a row's checkbox and time label so a recycled row is rebound without calling
     * findViewById again.
     */
    private class ViewHolder {

        public CheckBox audioText;
        public TextView audioTime;

    }

    public AudioListAdapter(Context context, int resource, List<Audio> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.layout = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listView = convertView;
        ViewHolder viewHolder = null;
        Audio item = getItem(position);
        if (listView == null) {
            listView = inflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.audioText = (CheckBox) listView.findViewById(R.id.fileName);
            viewHolder.audioTime = (TextView) listView.findViewById(R.id.fileTime);
            // The tag carries the holder, so the else branch can recover it from a recycled row.
            listView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) listView.getTag();
        }
        viewHolder.audioText.setText(item.getFileName());
        viewHolder.audioText.setChecked(item.isSelected());
        // Rounds duration/60 half up by adding 0.5 before flooring: 89 gives 1.48+0.5=1.98, floor
        // 1; 90 gives 1.5+0.5=2.0, so 2.
        int min = (int) Math.floor((item.getDuration() / 60f) + 0.5f);
        viewHolder.audioTime.setText(String.format("%d min", min));
        return listView;
    }

}
