/*
 * Spinner adapter whose labels are its int values as text, shown closed in the spinner_item_permin
 * layout.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.content.Context;

import com.qualavia.mentally.R;

public class PerMinSpinnerAdapter extends CustomSpinnerAdapter {
    public PerMinSpinnerAdapter(Context context, int[] values) {
        super(context, valuesToItems(values), values, R.layout.spinner_dropdown_item, R.layout.spinner_item_permin);
    }
}
