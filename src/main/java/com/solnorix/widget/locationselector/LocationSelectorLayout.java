/*
 * Holds a grid of region cells, a notice text and a back button. Each showCities call replaces the
 * grid adapter with one over the given list, and taps on a cell go to the single ResultCallback.
 * setLevelState sets the notice text and the back button's visibility together from one visibility
 * value.
 */
package com.solnorix.widget.locationselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.widget.adapter.ListBaseAdapter;
import com.solnorix.widget.locationselector.bean.CityBean;
import com.solnorix.widget.locationselector.callback.ResultCallback;

import java.util.List;

/**
 * 地区选择布局
 */
public class LocationSelectorLayout extends FrameLayout {


    /**
     * 显示城市列表
     */
    private GridView cityGrid;
    /**
     * 显示当前选择或附近地区
     */
    private TextView noticeText;
    /**
     * 返回
     */
    private TextView backButton;
    /**
     * Read when a cell is tapped; while null, taps are ignored.
     */
    private ResultCallback regionListener = null;

    private Context context;

    public LocationSelectorLayout(Context context) {
        this(context, null);
    }

    public LocationSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater =
                LayoutInflater.from(context);
        // attach=true makes the inflated views children of this frame.
        View view = inflater.inflate(R.layout.layout_location_selector, this, true);
        noticeText = (TextView) view.findViewById(R.id.tv_location_notice);
        backButton = (TextView) view.findViewById(R.id.tv_operator_back);
        // The cast needs the view under this id to be a LineGridView; the field keeps it as a
        // GridView.
        cityGrid = (LineGridView) view.findViewById(R.id.gv_location_city);
    }



    public void showCities(List<CityBean> cities) {

        // A new adapter is made on each call, and its getView reads the captured cities list
        // directly.
        final ListBaseAdapter<CityBean> gridAdapter = new ListBaseAdapter<CityBean>(this.context, cities) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ProvinceViewHolder holder = null;
                if (convertView == null) {
                    holder = new ProvinceViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_privonce_layout, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.textView);
                    convertView.setTag(holder);
                } else {
                    holder = (ProvinceViewHolder) convertView.getTag();
                }
                final CityBean city = cities.get(position);

                // The text color is reset on every bind, so recycled cells also get the normal
                // color.
                holder.nameView.setTextColor(getResources().getColor(R.color.push_normal_text_color));
                holder.nameView.setText(city.name);
                // The handler is reset on each bind so that recycled cells report their current
                // city.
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
        cityGrid.setAdapter(gridAdapter);
    }

    /**
     * 根据级别显示不同的文字和返回按钮的状态
     * @param state	返回按钮状态
     */
    public void setLevelState(int state) {
        //通知文本
        int textResId;
        // Any value other than VISIBLE means the top level and shows the location_nearby_city
        // text; VISIBLE means a deeper level and shows location_nearby_city_selected.
        if(state != View.VISIBLE) {
            textResId = R.string.location_nearby_city;
            noticeText.setText(getContext().getResources().getString(textResId));
        } else {
            textResId = R.string.location_nearby_city_selected;
            noticeText.setText(getContext().getResources().getString(textResId));
        }
        // The same value drives the back button, so state must be a View visibility constant.
        backButton.setVisibility(state);
    }

    public void setBackBtnListener(OnClickListener listener) {
        if(backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }


    /**
     * 地区选择事件监听器
     * @param listener 目标监听器
     */
    public void setRegionSelectedListener(ResultCallback<CityBean> listener) {
        this.regionListener = listener;
    }

    private static class ProvinceViewHolder {
        TextView nameView;
    }
}
