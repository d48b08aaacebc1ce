/*
 * Generic RecyclerView adapter base that keeps a working item list, which drives the item count
 * and lookups, plus a second copy taken at construction. Subclasses create and bind the views; the
 * nested holder makes each whole row clickable and passes the clicked item to the registered
 * listener. The mutators edit the working list and then send the matching change notification, so
 * list edits must go through them for the view to stay in sync.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T, V extends BaseRecycleAdapter.ViewHolder> extends RecyclerView.Adapter<V> {

    protected List<T> objects = new ArrayList<T>();
    /**
     * Snapshot of the constructor's items; within this class only clear also touches it, so
     * addItems, addItem and setItems leave it unchanged.
     */
    protected List<T> originObjects;
    protected ItemClickInterface clickInterface;

    public BaseRecycleAdapter(List<T> items) {
        objects.addAll(items);
        originObjects = new ArrayList<>();
        originObjects.addAll(items);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            if (rootView != null)
                rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickInterface != null) {
                // getAdapterPosition gives NO_POSITION while the holder is being removed or layout
                // is pending, so such clicks are dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                clickInterface.onItemClick(getItem(position));
            }
        }
    }

    public void addItems(List<T> items) {
        int start = objects.size();
        objects.addAll(items);
        // start is read before addAll, so the range begins at the old end: 3 items plus 2 new
        // notifies an insert at 3 with count 2.
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(T item) {
        objects.add(item);
        // After the add, the new item sits at size-1.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setItems(List<T> items) {
        objects.clear();
        objects.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        originObjects.clear();
        notifyDataSetChanged();
    }

    public void setClickInterface(ItemClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    protected T getItem(int pos) {
        return objects.get(pos);
    }

    public int getPosition(T item) {
        for (int i = 0; i < objects.size(); ++i) {
            if (item.equals(objects.get(i))) {
                return i;
            }
        }
        // Also returns 0 when the item is absent, so a 0 result does not prove the item is first;
        // a null item throws on equals.
        return 0;
    }

    public interface ItemClickInterface<T> {
        void onItemClick(T item);
    }

}
