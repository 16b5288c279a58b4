/*
 * Feeds a list view with alarm events. Callers fill or empty the internal list through addItems
 * and clearItems. getView turns each AlarmEventBean into one car_message_item row and reuses rows
 * through the AlarmViewHolder kept in each view's tag. Rows whose alarm type contains the
 * alart_type_ac_down string hide their duration and speed fields, and every other row shows them.
 */
package com.solnorix.etc.module.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.AlarmEventBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to read the string resources that decide the row layout and
     * the speed unit.
     */
    public Context context;
    /**
     * Owned by the adapter and never replaced, so callers change its contents only through
     * addItems and clearItems.
     */
    private final List<AlarmEventBean> alarmEvents = new ArrayList<>();

    public AlarmEventAdapter(Context cxt) {
        context = cxt;
    }

    @Override
    public int getCount() {
        return alarmEvents.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing.
        return (position < alarmEvents.size()) ? alarmEvents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids shift whenever items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View bindView;
        AlarmViewHolder vh;
        // A fresh row stores its TextViews in a holder set as its tag. A recycled row gets them
        // back from that tag and skips the findViewById lookups.
        if (convertView == null) {
            bindView = LayoutInflater.from(context).inflate(R.layout.car_message_item, parent, false);
            vh = new AlarmViewHolder();
            vh.alarmText = (TextView) bindView.findViewById(R.id.tv_alarm);
            vh.plateText = (TextView) bindView.findViewById(R.id.tv_plate);
            vh.timeText = (TextView) bindView.findViewById(R.id.tv_time);
            vh.durationTimeText = (TextView) bindView.findViewById(R.id.tv_during_time);
            vh.durationText = (TextView) bindView.findViewById(R.id.tv_during);
            vh.speedText = (TextView) bindView.findViewById(R.id.tv_speed);
            vh.locationText = (TextView) bindView.findViewById(R.id.tv_location);
            bindView.setTag(vh);
        } else {
            bindView = convertView;
            vh = (AlarmViewHolder) bindView.getTag();
        }

        // Unlike getItem, this reads the list without a bounds check and relies on position being
        // below getCount.
        AlarmEventBean alertEvent = alarmEvents.get(position);

        vh.alarmText.setText(alertEvent.alarmType);
        // Concatenating with an empty string turns the value into text whatever its type.
        vh.plateText.setText("" + alertEvent.plateNumber);
        vh.timeText.setText("" + alertEvent.startTime);

        // Visibility is set in both branches because a recycled row may still carry the state of a
        // different alarm type.
        if (alertEvent.alarmType.contains(context.getString(R.string.alart_type_ac_down))) {
            vh.durationTimeText.setVisibility(View.GONE);
            vh.durationText.setVisibility(View.GONE);
            vh.speedText.setVisibility(View.GONE);
        } else {
            vh.durationTimeText.setVisibility(View.VISIBLE);
            vh.durationText.setVisibility(View.VISIBLE);
            vh.speedText.setVisibility(View.VISIBLE);

            vh.durationText.setText("" + alertEvent.keepTime);
            vh.speedText.setText(alertEvent.speed + context.getString(R.string.km_h));
        }

        vh.locationText.setText(alertEvent.location);

        return bindView;
    }

    public void addItems(List<AlarmEventBean> items) {
        if (alarmEvents != null && alarmEvents != null) {
            alarmEvents.addAll(items);
        }
    }

    public void clearItems() {
        if (alarmEvents != null) {
            alarmEvents.clear();
        }
    }

    /**
     * Holds the seven TextViews of one row so that binding doesn't search the view tree again.
     */
    static class AlarmViewHolder {
        public TextView alarmText;
        public TextView plateText;
        public TextView timeText;
        public TextView durationTimeText;
        public TextView durationText;
        public TextView speedText;
        public TextView locationText;
    }

    /**
     * Returns the same count as getCount.
     */
    public int getItemCount() {
        return alarmEvents != null ?  alarmEvents.size(): 0;
    }
}
