/*
 * Fills the rows of a charge-record list, where each row shows when the charge happened, its
 * amount with a currency suffix and its order number. getView reuses a recycled row through the
 * ViewHolder kept in its tag and reads the record at that position from the base class's items. It
 * then picks one of three time formats by comparing calendar days. ButterKnife fills the holder's
 * fields from the row layout when the holder is built.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EtcBillRechargeDetailAdapter extends ListBaseAdapter<ChargeRecord> {

    public EtcBillRechargeDetailAdapter(Context context, ArrayList<ChargeRecord> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no row is being recycled, so one is inflated. attachToRoot is
        // false so the ListView attaches it itself, and the holder goes into the tag so later
        // binds skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_etc_bill_charge_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChargeRecord chargeRecord = items.get(position);
        if (chargeRecord != null) {
            // Days are compared as numbers parsed from compactDateFormat output, so that format
            // must yield digits only or parseLong throws. Yesterday means the calendar day before
            // today.
            long currentDay = Long.parseLong(DateFormats.compactDateFormat.format(new Date()));
            // Yesterday is now minus one calendar day, and Calendar.add rolls the month and year
            // as needed, so the first of a month becomes the last day of the previous month.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            long yesterdayDay = Long.parseLong(DateFormats.compactDateFormat.format(yesterday.getTime()));
            long otherDay = Long.parseLong(DateFormats.compactDateFormat.format(new Date(
                    chargeRecord.getTime())));
            Date date = new Date(chargeRecord.getTime());
            // For today or yesterday only the clock time is shown, each part zero-padded by hand.
            // For example 9:05:07 becomes "09 : 05 : 07", with spaces around the colons, inside
            // the today_format or yesterday_format string. Date.getHours and the related getters
            // use the default time zone.
            if (currentDay == otherDay) {
                String hourStr, minuteStr, secondStr;
                hourStr = (date.getHours() >= 10) ? date.getHours() + "" : "0" + date.getHours();
                minuteStr = (date.getMinutes() >= 10) ? date.getMinutes() + "" : "0" + date.getMinutes();
                secondStr = (date.getSeconds() >= 10) ? date.getSeconds() + "" : "0" + date.getSeconds();
                viewHolder.mTvTime.setText(context.getString(R.string.today_format,
                        hourStr + " : " + minuteStr + " : " + secondStr));
            } else if (yesterdayDay == otherDay) {
                String hourStr, minuteStr, secondStr;
                hourStr = (date.getHours() >= 10) ? date.getHours() + "" : "0" + date.getHours();
                minuteStr = (date.getMinutes() >= 10) ? date.getMinutes() + "" : "0" + date.getMinutes();
                secondStr = (date.getSeconds() >= 10) ? date.getSeconds() + "" : "0" + date.getSeconds();
                viewHolder.mTvTime.setText(context.getString(R.string.yesterday_format,
                        hourStr + " : " + minuteStr + " : " + secondStr));
            } else {
                // Any other day, including a later one, uses secondFormat on the full timestamp.
                viewHolder.mTvTime.setText(DateFormats.secondFormat.format(new Date(
                        chargeRecord.getTime())));
            }
            // The amount is joined by string concatenation with the yuan resource text, with no
            // number formatting.
            viewHolder.mTvRechargeBill.setText(chargeRecord.getAmount() + context.getString(R.string
                    .yuan));
            // The order number is substituted into the etc_bill_order_id format string.
            viewHolder.mTvOrderNo.setText(context.getString(R.string.etc_bill_order_id,
                    chargeRecord.getOrderNo()));
        }
        return convertView;
    }

    /**
     * Holds the row's views. The fields are package-private so the binder class in the same
     * package can assign them, and ButterKnife.bind fills them in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_time_tip)
        TextView mTvTime;
        @Bind(R.id.tv_recharge_bill_value)
        TextView mTvRechargeBill;
        @Bind(R.id.tv_order_no)
        TextView mTvOrderNo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
