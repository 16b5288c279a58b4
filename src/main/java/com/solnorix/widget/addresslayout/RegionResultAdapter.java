/*
 * Adapter over its own copy of Region items, showing each region's name in one TextView;
 * subclasses change only the row layout, through getItemLayout.
 */
package com.solnorix.widget.addresslayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.region.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of region names.
 */
public class RegionResultAdapter extends BaseAdapter {
    /**
     * setData copies into this list, so later changes to the caller's list do not reach the
     * adapter; a subclass that changes it directly must notify itself.
     */
    protected final List<Region> regions = new ArrayList<Region>();

    /**
     * null clears the list; observers are notified in every case.
     */
    public void setData(List<Region> data) {
        regions.clear();
        if (data != null) {
            regions.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setRegions(List<Region> data) {
        setData(data);
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Region getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id handed to click listeners is the region's own id, not the position.
        return regions.get(position).getId();
    }

    /**
     * Any layout returned must contain a TextView with id textView, which getView fills.
     */
    protected int getItemLayout() {
        return R.layout.region_list_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses an offered view and inflates only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView)).setText(getItem(position).getName());
        return convertView;
    }
}
