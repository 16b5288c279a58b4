/*
 * Lists ChargeCardInfo entries, one row per card showing its vehicle number, card user name and
 * card number. getView inflates a row only when no recycled view is offered, keeps that row's
 * ViewHolder in the view tag, and then fills the holder's three text views from the item at the
 * given position. The card number line is the etc_card_number_colon_ex string followed by the raw
 * card number.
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
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class PlateNumberAdapter extends ListBaseAdapter<ChargeCardInfo> {
    public PlateNumberAdapter(Context context, ArrayList<ChargeCardInfo> chargeCardInfoData) {
        super(context, chargeCardInfoData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen once per row view rather than once per position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_plate_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChargeCardInfo chargeCardInfo = items.get(position);
        // A null entry skips the setText calls, so a recycled row keeps the text of whatever item
        // it showed before.
        if (chargeCardInfo != null) {
            holder.mTvPlateNumber.setText(chargeCardInfo.getVanNumber());
            holder.mTvUsername.setText(chargeCardInfo.getCardUserName());
            holder.mTvCardNo.setText(context.getString(R.string.etc_card_number_colon_ex) + chargeCardInfo.getCardNo());
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;

        @Bind(R.id.tv_username)
        TextView mTvUsername;

        @Bind(R.id.tv_card_no)
        TextView mTvCardNo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
