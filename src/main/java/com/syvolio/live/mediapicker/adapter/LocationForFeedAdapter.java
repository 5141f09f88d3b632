/*
 * Feeds a list widget with rows showing each location's name and address. Inflated rows are reused
 * through a holder stored in the row's tag. The constructor falls back to an empty list for null.
 * addItems appends to the current list and setItems replaces it, each notifying observers so the
 * list redraws. Both ignore a null argument.
 */
package com.syvolio.live.mediapicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.mediapicker.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationForFeedAdapter extends BaseAdapter {

    public List<Location> items;
    public Context context;

    public LocationForFeedAdapter(Context context, List<Location> items) {
        if (items != null) {
            // The caller's list is stored by reference, so addItems later appends into that same
            // list.
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        this.context = context;
    }

    public void addItems(List<Location> items) {
        if (items != null) {
            this.items.addAll(items);
            super.notifyDataSetChanged();
        }
    }

    public void setItems(List<Location> items) {
        if (items != null) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_location_for_feed, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so the
            // findViewById lookups run once per inflated row.
            holder = (ViewHolder) view.getTag();
        }

        Location item = (Location) getItem(i);
        holder.addressText.setText(item.getAddress());
        holder.nameText.setText(item.getName());

        return view;
    }

    /**
     * Caches one row's two text views so rebinding a recycled row only sets text.
     */
    static class ViewHolder {
        public TextView nameText;
        public TextView addressText;

        public ViewHolder(View itemView) {
            this.nameText = itemView.findViewById(R.id.item_location_for_feed_name);
            this.addressText = itemView.findViewById(R.id.item_location_for_feed_address);
        }
    }
}
