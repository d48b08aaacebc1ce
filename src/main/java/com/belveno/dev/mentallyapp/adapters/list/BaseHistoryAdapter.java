package com.belveno.dev.mentallyapp.adapters.list;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over history records of one type; rows are made by the subclasses.
 */
public abstract class BaseHistoryAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        // A null argument becomes an empty list, so getCount never throws. The caller's list is
        // held as is, not copied, so later changes to it show up here.
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move.
        return position;
    }
}
