package com.solnorix.widget.addresslayout;

import android.content.Context;

import com.solnorix.commons.R;

/**
 * The regions chosen so far on a multiple choice; tapping one removes it.
 */
public class SelectedItemAdapter extends RegionResultAdapter {
    public SelectedItemAdapter(Context context) {
    }

    @Override
    protected int getItemLayout() {
        return R.layout.region_selected_text;
    }
}
