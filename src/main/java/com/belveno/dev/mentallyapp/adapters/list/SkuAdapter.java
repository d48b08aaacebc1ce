/*
 * Lists purchasable SKU ids in a ListView and fills each row from the matching SkuDetails in the
 * given Inventory. The row's title, description and price come from that entry. Row views are
 * reused through a holder that is kept in the view tag.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.inapp.Inventory;

import java.util.List;

public class SkuAdapter extends ArrayAdapter<String> {

    private List<String> objects;
    private Inventory inventory;

    public SkuAdapter(Context context, List<String> objects, Inventory inventory) {
        super(context, 0, objects);
        this.objects = objects;
        this.inventory = inventory;
    }

    @Override
    public String getItem(int position) {
        // A position past the end gives null rather than throwing.
        return position >= objects.size() ? null : objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no inventory, getView returns null and no row view is built.
        if(inventory == null) return null;

        if(convertView==null){
            // A newly inflated row gets its holder straight away, so recycled rows skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String purchase = getItem(position);
        // When the SKU has no details, the row's text views are not updated.
        if (inventory.getSkuDetails(purchase) != null) {
            holder.name.setText(inventory.getSkuDetails(purchase).getTitle());
            holder.description.setText(inventory.getSkuDetails(purchase).getDescription());
            holder.price.setText(inventory.getSkuDetails(purchase).getPrice());
        }
        return convertView;
    }

    private class ViewHolder {

        public TextView name, description, price;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.purchase_name);
            description = (TextView) convertView.findViewById(R.id.purchase_description);
            price = (TextView) convertView.findViewById(R.id.purchase_price);
        }
    }
}
