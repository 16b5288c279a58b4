package com.solnorix.widget.addresslayout;

import android.content.Context;

import com.solnorix.region.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen regions of a condition selector, shown as removable items.
 */
public class SelectedRegionAdapter extends SelectedItemAdapter {

    public SelectedRegionAdapter(Context context) {
        super(context);
    }

    public void setSelectedRegions(List<Region> selected) {
        // A copy: the given list may be this adapter's own.
        setData(selected == null ? null : new ArrayList<Region>(selected));
    }

    /** The regions shown, in order; the list is the adapter's own. */
    public List<Region> getSelectedRegions() {
        return regions;
    }

    public void removeRegion(int position) {
        if (position >= 0 && position < regions.size()) {
            regions.remove(position);
            notifyDataSetChanged();
        }
    }
}
