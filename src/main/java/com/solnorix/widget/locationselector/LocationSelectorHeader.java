/*
 * Shows the current city and a grid of sibling cities from a CityGroup, and reports taps on either
 * through one ResultCallback. bindLocation handles three cases: no group, a group without a usable
 * current city, or a full group. In the last two, bindHistory fills the sibling grid from the same
 * list that is copied into the cities cache. Click handlers read the listener field at tap time,
 * so it can be set before or after binding.
 */
package com.solnorix.widget.locationselector;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.widget.WrapHeightGridView;
import com.solnorix.widget.adapter.ListBaseAdapter;
import com.solnorix.widget.locationselector.bean.CityBean;
import com.solnorix.widget.locationselector.bean.CityGroup;
import com.solnorix.widget.locationselector.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectorHeader extends LinearLayout {

    /**
     * 缓存的地区列表
     */
    private List<CityBean> cities = new ArrayList<>(6);


    private WrapHeightGridView choiceGrid;

    private TextView currentCityView;

    private LinearLayout historyLayout;




    /**
     * Raw type, but it is only ever called with a CityBean; while null, taps do nothing.
     */
    private ResultCallback regionListener = null;

    private Context context;

    public LocationSelectorHeader(Context context) {
        this(context, null);
    }

    public LocationSelectorHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attach=true, so the layout's views become children of this LinearLayout.
        View view = inflater.inflate(R.layout.layout_location_header, this, true);

        currentCityView = (TextView) view.findViewById(R.id.tv_location_current_city);

        choiceGrid = (WrapHeightGridView) view.findViewById(R.id.gv_location_choose);
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_location_history_log);
    }

    public void bindLocation(final CityGroup cityGroup) {
        // With a null group only the retry text is set; the history section keeps whatever
        // visibility it had.
        if(cityGroup == null) {
            currentCityView.setText(R.string.retry_refresh);
            return;
        } else if(cityGroup.city == null || TextUtils.isEmpty(cityGroup.city.name)) {
            currentCityView.setText(R.string.retry_refresh);
            if (cityGroup.siblings == null || cityGroup.siblings.size() == 0) {
                historyLayout.setVisibility(View.GONE);
            } else {
                cities.clear();
                cities.addAll(cityGroup.siblings);
                historyLayout.setVisibility(View.VISIBLE);
                bindHistory(cityGroup);
            }
            return;
        } else {
            currentCityView.setText(cityGroup.city.name);
            // The listener field is read when the view is tapped, so a callback set after binding
            // still receives the current city.
            currentCityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (regionListener != null) {
                        regionListener.onResult(cityGroup.city);
                    }
                }
            });
        }

        // Reached only with a named current city; siblings are handled the same way as in the
        // branch above.
        if (cityGroup.siblings == null || cityGroup.siblings.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            cities.clear();
            cities.addAll(cityGroup.siblings);
            historyLayout.setVisibility(View.VISIBLE);
            bindHistory(cityGroup);
        }

    }

    private void bindHistory(final CityGroup cityGroup) {
        // The adapter is built over cityGroup.siblings while getView reads the cities cache; both
        // hold the same elements because bindLocation copies one into the other just before this
        // call.
        ListBaseAdapter<CityBean> gridAdapter = new ListBaseAdapter<CityBean>(context, cityGroup.siblings) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                CityViewHolder holder = null;
                // New cells are inflated and tagged with their holder; recycled cells reuse that
                // tag.
                if (convertView == null) {
                    holder = new CityViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_city);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                final CityBean city = cities.get(position);
                holder.nameView.setText(city.name);
                // A fresh handler on each bind makes a recycled cell report the city at its
                // current position.
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (regionListener != null) {
                            regionListener.onResult(city);
                        }
                    }
                });

                return convertView;

            }

        };
        choiceGrid.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetInvalidated();
    }


    public void setRegionSelectedListener(ResultCallback<CityBean> listener) {
        this.regionListener = listener;
    }

    private static class CityViewHolder {
        TextView nameView;
    }
}
