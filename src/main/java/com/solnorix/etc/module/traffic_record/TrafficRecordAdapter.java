/*
 * Binds each EtcTrafficRecordBean into a row of the consumption list, reusing recycled row views
 * and filling time, entry and exit, amount and plate. A GPS label appears only for records whose
 * gpsStatus is 1. Tapping it starts an external map activity by explicit class name and passes the
 * record's plate number.
 */
package com.solnorix.etc.module.traffic_record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.gps.GpsLauncher;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrafficRecordAdapter extends ListBaseAdapter<EtcTrafficRecordBean> {

    public TrafficRecordAdapter(Context context, List<EtcTrafficRecordBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView already holds this layout, so only a fresh row is inflated;
        // attachToRoot is false because the list attaches it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .list_item_traffic_time_zone_record, parent, false);
        }
        bindView(items.get(position), convertView);
        return convertView;
    }

    private void bindView(final EtcTrafficRecordBean record, View itemView) {
        TextView consumeTimeTxt = itemView.findViewById(R.id.consume_time_txt);
        TextView inboundTxt = itemView.findViewById(R.id.inbound_txt);
        TextView outboundTxt = itemView.findViewById(R.id.tv_outbound_txt);
        TextView consumeAmountTxt = itemView.findViewById(R.id.consume_amount_txt);
        TextView plateTv = itemView.findViewById(R.id.tv_plate);
        TextView gpsTv = itemView.findViewById(R.id.tv_gps);
        // Only a gpsStatus of exactly 1 shows the label; any other value hides it with GONE, so it
        // takes no space.
        if (record.gpsStatus == 1) {
            gpsTv.setVisibility(View.VISIBLE);
        } else {
            gpsTv.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it captures this row's record; without that, a
        // recycled row would open the map for an earlier plate.
        gpsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toGpsIntent = new Intent();
                toGpsIntent.setClassName("com.solnorix.phantom.plugin.gps",
                        "zalvitro.zalvitro.cn.ui.activity.MapMarkerActivity");
                toGpsIntent.putExtra("is_from_etc", true);
                toGpsIntent.putExtra("truck_plate_num", record.getPlateNumber());
                // The cast needs the adapter to be built with an Activity context;
                // TrafficTimeZoneRecordActivity passes itself.
                GpsLauncher.launch((Activity) context, toGpsIntent);
            }
        });

        // consumeTime is taken as milliseconds since the epoch and shown in the default locale and
        // time zone.
        Date consumeTime = new Date(record.getConsumeTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        consumeTimeTxt.setText(sdf.format(consumeTime));
        inboundTxt.setText(record.getInbound());
        outboundTxt.setText(record.getOutbound());
        // String.format fills the resource's placeholder with getConsumeAmount, so that
        // placeholder must match the amount's type.
        String moneyStr = String.format(context.getResources().getString(R.string
                .text_invoice_amount_yuan), record.getConsumeAmount());
        consumeAmountTxt.setText(moneyStr);
        plateTv.setText(record.getPlateNumber());
    }
}
