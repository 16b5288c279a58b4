/*
 * List adapter for detailed consumption records: each row shows an entry-time line, an exit time,
 * an amount in yuan and an entry-to-exit station pair. The entry-time line is chosen by the card
 * number's prefix. Cards of the SHAN_XI, JIANG_SU, GUANG_XI, SHAN_DONG (or SHAN_DONG_02) and
 * GUANG_DONG channels get a fixed tip string. Any other card shows its inTime, or a tip string
 * when inTime is not positive. formatTime turns a millisecond time into a today, yesterday or full
 * date-time text measured from the device's current clock, so the same record can render
 * differently on later days. Views are recycled through a ViewHolder kept as the view tag.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.card2.CardHandleClient.EtcChannel;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 消费账单适配器
 */
public class EtcBillConsumeDetailAdapter extends ListBaseAdapter<ConsumeRecord> {

    public EtcBillConsumeDetailAdapter(Context context, ArrayList<ConsumeRecord> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_etc_bill_consume_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConsumeRecord consumeRecord = items.get(position);
        // cardNo must be non-null here, since every branch calls startsWith on it.
        if (consumeRecord != null) {
            // Prefixes are tested in this order and the first match wins, so overlapping net
            // numbers resolve to the earlier channel.
            if (consumeRecord.cardNo.startsWith(EtcChannel.SHAN_XI.getNetNo())) {
                viewHolder.mTvTime.setText(context.getString(R.string.san_qin_inbound_time_tip));
            } else if (consumeRecord.cardNo.startsWith(EtcChannel.JIANG_SU.getNetNo())) {
                viewHolder.mTvTime.setText(context.getString(R.string.su_tong_inbound_time_tip));
            } else if (consumeRecord.cardNo.startsWith(EtcChannel.GUANG_XI.getNetNo())) {
                viewHolder.mTvTime.setText(context.getString(R.string.guang_xi_inbound_time_tip));
            } else if (consumeRecord.cardNo.startsWith(EtcChannel.SHAN_DONG.getNetNo()) || consumeRecord.cardNo.startsWith(EtcChannel.SHAN_DONG_02.getNetNo())) {
                viewHolder.mTvTime.setText(context.getString(R.string.shan_dong_inbound_time_tip));
            } else if (consumeRecord.cardNo.startsWith(EtcChannel.GUANG_DONG.getNetNo())) {
                viewHolder.mTvTime.setText(context.getString(R.string.guang_dong_inbound_time_tip));
            } else {
                // Only other channels use inTime; a zero or negative value means no entry time and
                // shows the fallback tip.
                if (consumeRecord.inTime <= 0) {
                    viewHolder.mTvTime.setText(context.getString(R.string.qian_tong_inbound_time_tip));
                } else {
                    viewHolder.mTvTime.setText(formatTime(consumeRecord.inTime));
                }
            }
            // Exit time is always formatted, even when it is zero, which formatTime renders as an
            // old full date.
            viewHolder.mTvTimeOut.setText(formatTime(consumeRecord.outTime));
            String amount = "";
            // Zero and negative amounts both display as a formatted 0.0, so refunds or bad values
            // never show a minus sign.
            if (consumeRecord.amount > 0) {
                amount = AppUtils.formatMoney(consumeRecord.amount) + context.getString(R.string.yuan);
            } else {
                amount = AppUtils.formatMoney(0.0) + context.getString(R.string.yuan);
            }
            viewHolder.mTvRechargeBill.setText(amount);
            // Both stations must be non-empty; if either is missing the row shows the placeholder
            // instead of a half-filled pair.
            if (!TextUtils.isEmpty(consumeRecord.inStation) && !TextUtils.isEmpty(consumeRecord.outStation)) {
                viewHolder.mTvFrom.setText(consumeRecord.inStation + "--" + consumeRecord.outStation);
            } else {
                viewHolder.mTvFrom.setText(context.getString(R.string.form_to_data));
            }
        }
        return convertView;
    }

    /**
     * Builds the midnights of today and yesterday from the current clock; hours, minutes and
     * seconds are zeroed, but milliseconds keep the current value.
     */
    private String formatTime(long timeMillis) {

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(new Date(timeMillis));

        Calendar todayZeroCalendar = Calendar.getInstance();
        todayZeroCalendar.setTime(new Date());
        todayZeroCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayZeroCalendar.set(Calendar.MINUTE, 0);
        todayZeroCalendar.set(Calendar.SECOND, 0);
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.setTime(new Date());
        yesterdayCalendar.add(Calendar.DATE, -1);
        yesterdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCalendar.set(Calendar.MINUTE, 0);
        yesterdayCalendar.set(Calendar.SECOND, 0);
        // Because after and before are strict, times equal to either computed midnight fall
        // through to the full format. For example, if now is 15:00, a record at 09:30 today gets
        // today_format and 22:00 yesterday gets yesterday_format, while anything from two days
        // back gets secondFormat.
        if (dateCalendar.after(todayZeroCalendar)) {
            return context.getString(R.string.today_format,
                    DateFormats.timeFormat.format(new Date(timeMillis)));
        } else if (dateCalendar.before(todayZeroCalendar)
                && dateCalendar.after(yesterdayCalendar)) {
            return context.getString(R.string.yesterday_format,
                    DateFormats.timeFormat.format(new Date(timeMillis)));
        } else {
            return DateFormats.secondFormat.format(new Date(timeMillis));
        }
    }

    /**
     * Holds the four row views so recycled rows skip the id lookups.
     */
    static class ViewHolder {

        @Bind(R.id.tv_time_tip)
        TextView mTvTime;

        @Bind(R.id.tv_time_out)
        TextView mTvTimeOut;

        @Bind(R.id.tv_from_to)
        TextView mTvFrom;

        @Bind(R.id.tv_recharge_bill_value)
        TextView mTvRechargeBill;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
