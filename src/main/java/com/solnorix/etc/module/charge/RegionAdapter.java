/*
 * Binds a list of Region objects to rows that show each region's name, marking one region as
 * selected by id. The list given to the constructor is held by reference, and setRegions refills
 * that same list in place, so the caller's list changes with it, then asks the view to redraw.
 * getView reuses rows through ViewHolder tags and picks each row's background from the name and
 * the selected id.
 */
package com.solnorix.etc.module.charge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.region.model.Region;

import java.util.List;

public class RegionAdapter extends BaseAdapter{
    private Context context;
    private List<Region> regions;
    // -1 means no region is selected
    private long selectedId;

    public void setSelectedId(long id) {
        selectedId = id;
    }


    public RegionAdapter(Context context,List<Region> regions) {
        this.context = context;
        this.regions = regions;
        selectedId = -1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public Object getItem(int i) {
        // With no list, a placeholder Region with id -1 and an empty name is returned.
        return regions == null ? new Region(-1, "") : regions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.region_text, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(com.zalvonix.enterprise.R.id.textView);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Region region = regions.get(i);
        String name = region.getName();

        holder.nameView.setText(name);

        // Rows with an empty name get the plain border; named rows get the selector.
        if (TextUtils.isEmpty(name)) {
            view.setBackgroundResource(R.drawable.item_border);
        } else {
            view.setBackgroundResource(R.drawable.list_selector);
        }

        // The selected background replaces either choice above; while selectedId is -1 no row
        // matches.
        if (selectedId != -1 && region.getId() == selectedId) {
            view.setBackgroundResource(R.drawable.item_border_selected);
        }

        // The bound Region stays on the holder, reachable through the row's tag.
        holder.region = region;

        return view;

    }

    public void setRegions(List<Region> regions) {
        // When the adapter was built with a null list this does nothing, not even a redraw.
        if (this.regions != null) {
            this.regions.clear();
            this.regions.addAll(regions);

            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public TextView nameView;
        public Region region;

    }
}
