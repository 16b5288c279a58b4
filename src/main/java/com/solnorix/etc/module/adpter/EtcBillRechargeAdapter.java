/*
 * List adapter for recharge records: each row shows the plate number, the amount followed by the
 * yuan suffix, and the card number after a label. New rows are inflated once and given a
 * ViewHolder stored as the view tag, which later calls reuse.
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
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;

/**
 *
 * 充值账单适配器
 *
 */
public class EtcBillRechargeAdapter extends ListBaseAdapter<ChargeRecord> {
    public EtcBillRechargeAdapter(Context context, ArrayList<ChargeRecord> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates with attachToRoot false, so the ListView attaches the row itself.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.list_item_etc_bill_charge, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChargeRecord record = items.get(position);
        // A null record leaves the recycled view showing whatever row it last displayed.
        if (record != null) {
            viewHolder.mTvPlateNumber.setText(record.vanNumber);
            // getAmount's value is joined straight to the yuan string, so any formatting comes
            // from ChargeRecord.
            viewHolder.mTvRechargeBillValue
                    .setText(record.getAmount() + context.getString(
                            R.string.yuan));
            // The label and cardNo are joined by plain concatenation, so a null cardNo shows as
            // the text "null".
            viewHolder.mTvCardNo
                    .setText(context.getString(R.string.etc_card_number_colon_ex)
                            + record.cardNo);
        }
        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.tv_recharge_bill_value)
        TextView mTvRechargeBillValue;
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        @Bind(R.id.tv_card_no)
        TextView mTvCardNo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
