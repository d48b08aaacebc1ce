/*
 * Spinner adapter that pairs display strings with a parallel array of int values and maps
 * positions to values and back. The closed spinner and its drop-down each inflate their own layout
 * and put the string for that position into the TextView with id value. The first drop-down entry
 * can be hidden by returning a blank view, so position 0 can act as a placeholder that is not
 * offered as a choice.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualavia.mentally.R;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private boolean showFirst = true;
    private Context context;
    /**
     * values[i] is the value behind items[i]; the two arrays are expected to have the same length.
     */
    protected int[] values;
    private Integer dropDownLayout;
    private Integer itemLayout;

    /**
     * Labels are the values written in decimal: {5, 10} gives "5" and "10".
     */
    public CustomSpinnerAdapter(Context context, int[] values) {
        this(context, valuesToItems(values), values);
    }

    public CustomSpinnerAdapter(Context context, String[] items, int[] values) {
        this(context, items, values, R.layout.spinner_dropdown_item, R.layout.spinner_item);
    }

    public CustomSpinnerAdapter(Context context, String[] items, int[] values, Integer dropDownLayout, Integer itemLayout) {
        // spinner_item passed to super is not used for drawing, because both view methods below
        // are overridden and inflate their own layouts.
        super(context, R.layout.spinner_item, items);
        this.context = context;
        this.values = values;
        this.dropDownLayout = dropDownLayout;
        this.itemLayout = itemLayout;
    }

    public void setShowFirst(boolean showFirst) {
        this.showFirst = showFirst;
    }

    /**
     * Sends an out-of-range position to 0: with 3 values, p=3 gives 0 and p=2 gives 2; negative
     * input passes through unchanged.
     */
    public int checkPosition(int p) {
        if (p >= values.length) {
            return 0;
        } else {
            return p;
        }
    }

    public int getValueByPosition(int pos) {
        // No bounds check; a position outside values throws ArrayIndexOutOfBoundsException.
        return values[pos];
    }

    /**
     * Returns the first matching index, or 0 when no value matches: in {5, 10, 10}, asking for 10
     * gives 1.
     */
    public int getPositionByValue(int val) {
        int pos = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == val) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row;
        // A plain View with no content stands in for the hidden first entry; convertView is never
        // reused here, because a recycled view could be this blank one, which lacks the value
        // TextView.
        if (position == 0 && !showFirst) {
            row = new View(context);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(dropDownLayout, null);
            TextView value = (TextView) row.findViewById(R.id.value);
            value.setText(getItem(position));
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The closed view can reuse convertView, since getView never returns the blank
        // placeholder.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(itemLayout, null);
        }
        TextView value = (TextView) row.findViewById(R.id.value);
        value.setText(getItem(position));
        return row;
    }

    protected static String[] valuesToItems(int[] values) {
        String[] rez = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            rez[i] = Integer.toString(values[i]);
        }
        return rez;
    }

}
