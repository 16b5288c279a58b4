package com.solnorix.widget.addresslayout;

import com.solnorix.commons.R;

/**
 * The recently picked cities, as grid cells.
 */
public class CommonCityAdapter extends RegionResultAdapter {
    @Override
    protected int getItemLayout() {
        return R.layout.region_text;
    }
}
