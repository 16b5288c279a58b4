/*
 * A filter panel that inflates a layout holding two grids, one for vehicle lengths and one for
 * vehicle types, both filled from an OnlineConfigParamsProvider. Tapping a cell writes that
 * entry's id and name into one shared MsgSearchParam and highlights the cell. The finish button
 * hides the panel and passes that same param object to the registered callback. Layout and data
 * are set up only by the AttributeSet constructor.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.enterprise.R;

import java.util.List;

public class VehicleConditionSelector extends LinearLayout {

    private List<OnlineConfigParamsProvider.CommonType> types;
    private List<OnlineConfigParamsProvider.CommonType> lengthTypes;
    protected OnlineConfigParamsProvider provider;
    private ConditionAdapter typeAdapter;
    private ConditionAdapter lengthAdapter;

    private MsgSearchParam searchParam;
    private SearchParamCallback listener;

    /**
     * Inflates nothing and loads no data, so the grids, provider and searchParam stay null; only
     * the two-argument constructor calls initView.
     */
    public VehicleConditionSelector(Context context) {
        super(context);
    }

    public VehicleConditionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.freight_condition, this, true);
        TextView finishButton = (TextView) findViewById(R.id.freight_condition_finish_button);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    // The same searchParam instance goes out on every finish, so the callback
                    // holds a live object that later taps keep changing. With no listener set, the
                    // tap only hides the panel.
                    listener.accept(searchParam);
                }
            }
        });

        initData();
    }

    private void initData() {
        searchParam = new MsgSearchParam();

        provider = new OnlineConfigParamsProvider();

        lengthTypes = provider.getVehicleLengths();
        types = provider.getVehicleTypes();
        // Both grid builders read the lists assigned just above, so those assignments must come
        // first.
        initLengthGrid();
        initTypeGrid();
    }

    private void initTypeGrid() {
        typeAdapter = new ConditionAdapter(getContext(), com.solnorix.commons.R.layout.region_text, OnlineConfigParamsProvider.toNameArray(types));
        GridView gridView = (GridView) findViewById(R.id.freight_condition_type_gridview);
        gridView.setAdapter(typeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes types directly, matching the name array the adapter was
                // built from.
                searchParam.setType(types.get(position).id);
                searchParam.mCurrentTypeName = types.get(position).name;
                typeAdapter.selectPosition(position);
            }
        });
        // This only highlights the first cell. searchParam gets no type until a tap, so it keeps
        // whatever MsgSearchParam starts with.
        typeAdapter.selectPosition(0);
    }

    private void initLengthGrid() {
        lengthAdapter = new ConditionAdapter(getContext(), com.solnorix.commons.R.layout.region_text, OnlineConfigParamsProvider.toNameArray(lengthTypes));
        GridView gridView = (GridView) findViewById(R.id.freight_condition_length_gridview);
        gridView.setAdapter(lengthAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchParam.setLength(lengthTypes.get(position).id);
                searchParam.mCurrentLengthName = lengthTypes.get(position).name;
                lengthAdapter.selectPosition(position);
            }
        });
        lengthAdapter.selectPosition(0);
    }

    public void setVehicleConditionSelectedListener(SearchParamCallback callback) {
        // Holds one callback; a later call replaces the earlier one.
        this.listener = callback;
    }

}
