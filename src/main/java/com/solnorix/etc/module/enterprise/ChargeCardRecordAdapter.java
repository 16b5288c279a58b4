/*
 * Shows each charge card record's card number, getCardUserName() and getVanNumber() in a row, with
 * a charge button that opens CreateChargeOrderActivity for that card. allCards holds the full set;
 * filter rebuilds the shown items list from it by getVanNumber() substring, and replaceCards loads
 * a new set and resyncs allCards.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import java.util.List;

/**
 * 充值记录展示Adapter
 */
public class ChargeCardRecordAdapter extends ListBaseAdapter<ChargeCardInfo> {
    /**
     * Unfiltered record set; filter never changes it, so clearing the search restores every card.
     */
    private final List<ChargeCardInfo> allCards = new ArrayList<>();

    public ChargeCardRecordAdapter(Context context, ArrayList<ChargeCardInfo> items) {
        super(context, items);
        allCards.addAll(items);
    }

    static class ViewHolder {
        @Bind(R.id.tv_vehicle_plate_number)
        TextView mTvVehiclePlateNumber;
        @Bind(R.id.tv_card_owner)
        TextView mTvCardOwner;
        @Bind(R.id.tv_card_number)
        TextView mTvCardNumber;
        @Bind(R.id.tv_charge)
        TextView mTvCharge;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_cahrge_card_record, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ChargeCardInfo info = items.get(position);
        holder.mTvCardNumber.setText(info.getCardNo());
        holder.mTvCardOwner.setText(info.getCardUserName());
        holder.mTvVehiclePlateNumber.setText(info.getVanNumber());
        // A new listener is set on each bind because the row view is recycled; it captures this
        // row's info so the charge button opens the order screen for the card now shown.
        holder.mTvCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateChargeOrderActivity.class);
                // The card object is passed to CreateChargeOrderActivity under the extra key
                // "chargeCardInfo".
                intent.putExtra("chargeCardInfo", info);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * A null or empty query restores all cards; otherwise cards whose getVanNumber() contains the
     * query are kept in allCards order, with null entries skipped.
     */
    public void filter(String vanNumber) {
        if (TextUtils.isEmpty(vanNumber)) {
            this.items.clear();
            this.items.addAll(allCards);
            notifyDataSetChanged();
        } else {
            List<ChargeCardInfo> filterResults = new ArrayList<>();
            for (ChargeCardInfo card : allCards) {
                if (card != null && card.getVanNumber().contains(vanNumber)) {
                    filterResults.add(card);
                }
            }
            this.items.clear();
            this.items.addAll(filterResults);
            notifyDataSetChanged();
        }
    }

    public void replaceCards(List<ChargeCardInfo> items) {
        // allCards is rebuilt from this.items only after addAll has updated it, so both lists
        // match.
        addAll(items);
        if (this.items != null) {
            allCards.clear();
            allCards.addAll(this.items);
        }
    }
}
