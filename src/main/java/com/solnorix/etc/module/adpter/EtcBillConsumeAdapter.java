/*
 * List adapter for consumption records. Each row shows plate number, amount and modify time, and
 * the time is shown in red with a delayed-update label when it falls outside the window
 * [rangeStart, rangeEnd]. Rows reuse recycled views through a ViewHolder stored as the view tag,
 * so every per-row style is reset on each bind.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * ETC账单消费记录适配器
 */
public class EtcBillConsumeAdapter extends ListBaseAdapter<ConsumeRecord> {
    public EtcBillConsumeAdapter(Context context, ArrayList<ConsumeRecord> items) {
        super(context, items);
    }

    /**
     * Inclusive bounds of the expected update window; both start at 0, so the caller must set them
     * before rows are drawn, or every record with a positive modifyTime counts as delayed.
     */
    public long rangeStart;
    public long rangeEnd;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_etc_bill_consume, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets the colour on every bind, because a recycled view may still carry the red from a
        // delayed row.
        viewHolder.mTvUpdateTime.setTextColor(context.getResources().getColor(R.color.c3_text_color));

        ConsumeRecord record = items.get(position);
        // A null record leaves the recycled view's previous texts in place.
        if (record != null) {
            SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault());
            // Both ends are inclusive: with rangeStart 1000 and rangeEnd 2000, a modifyTime of
            // 2000 gets the normal label, while 2001 gets the red delayed label.
            if (rangeStart <= record.modifyTime && rangeEnd >= record.modifyTime) {
                viewHolder.mTvUpdateTime.setText(context.getString(R.string.update_time, format.format(new Date(record.modifyTime))));
            } else {
                viewHolder.mTvUpdateTime.setTextColor(context.getResources().getColor(com.solnorix.commons.R.color.red));
                viewHolder.mTvUpdateTime.setText(context.getString(R.string.delay_update_time, format.format(new Date(record.modifyTime))));
            }
            viewHolder.mTvPlateNumber.setText(record.vanNumber);
            // The amount is formatted into the consume_money string, which is then parsed as HTML,
            // so that string may carry markup.
            viewHolder.mTvConsumeBillValue.setText(Html.fromHtml(context.getString(R.string.consume_money, record.amount)));
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_update_time)
        TextView mTvUpdateTime;
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        @Bind(R.id.tv_consume_bill)
        TextView mTvConsumeBillValue;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
