/*
 * Lists charge cards in a newer row layout. Each row shows the formatted plate with a colour
 * badge, an optional card-type label, a loan label and a call button. getView reuses the holder
 * tagged on a recycled row, fills it only for a valid position, and wires the call button to
 * dialPhone with that card's phone. setPlateColor maps the card's colour string to a drawable
 * through PlateColorEnum and drops the badge if that fails. size, getVehicle and removeItem give
 * bounds-checked access to the same items list.
 */
package com.solnorix.etc.module.enterprise;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.utils.PlateColorEnum;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;

class MyVehicleInfoAdapterNew extends ListBaseAdapter<ChargeCardInfo> {


    MyVehicleInfoAdapterNew(Context context, ArrayList<ChargeCardInfo> vehicles) {
        super(context, vehicles);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_vehicle_new, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // An out-of-range position skips the filling step and returns the recycled row unchanged.
        if (position >= 0 && position < items.size()) {
            final ChargeCardInfo vehicle = items.get(position);
            // The plate passes through the plate_no_format string resource, so that resource
            // decides any text placed around the plate number.
            mViewHolder.mTvPlateNumber.setText
                    (context.getResources().getString(R.string.plate_no_format,
                            vehicle.getVanNumber()));
            setPlateColor(mViewHolder.mTvPlateNumber, vehicle.color);
            // A null or empty cardName hides the label with GONE, so it takes no space. Visibility
            // is reset in both branches because rows are recycled.
            if (TextUtils.isEmpty(vehicle.cardName)) {
                mViewHolder.mTvCardType.setVisibility(View.GONE);
            } else {
                mViewHolder.mTvCardType.setVisibility(View.VISIBLE);
                mViewHolder.mTvCardType.setText(vehicle.cardName);
            }

            // Only whiteBarStatus 2 shows the loan label, and any other value removes it from the
            // layout.
            if (vehicle.whiteBarStatus == 2) {
                mViewHolder.mTvLoanBlank.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mTvLoanBlank.setVisibility(View.GONE);
            }
            mViewHolder.mTvCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialPhone(vehicle.phone);
                }
            });
        }
        return convertView;
    }

    /**
     * Returns 0 instead of failing when items is null.
     */
    public int size() {
        return items != null ? items.size() : 0;
    }

    /**
     * Only the upper bound is checked, so position must not be negative. A position at or past the
     * end changes nothing and skips notifyDataSetChanged.
     */
    public void removeItem(int position) {
        if (items != null && position < items.size()) {
            items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a null list or for any position outside 0 to size minus 1. For example,
     * position 3 in a list of two items gives null.
     */
    public ChargeCardInfo getVehicle(int position) {
        return (position >= 0 && items != null && position < items.size() ? items.get(position) : null);
    }

    /**
     * An empty phone shows a toast. Otherwise the dialer opens with the number. If no app handles
     * ACTION_DIAL, the ActivityNotFoundException is only printed instead of ending the app.
     */
    private void dialPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.my_vehicle_telephone_null, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phone));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    static class ViewHolder {
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        @Bind(R.id.tv_loan_blank)
        TextView mTvLoanBlank;
        @Bind(R.id.tv_card_type)
        TextView mTvCardType;
        @Bind(R.id.tv_call_phone)
        TextView mTvCallPhone;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * setBounds is needed because setCompoundDrawables draws nothing for a drawable without
     * bounds. Any exception from the lookup or the drawable clears all compound drawables, so a
     * recycled row does not keep the previous card's badge.
     */
    private void setPlateColor(TextView tv_plate_number, String color) {
        try {
            Drawable drawable = context.getResources().getDrawable(PlateColorEnum.getDrawableIdByParam(color));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
            tv_plate_number.setCompoundDrawables(null, null, drawable, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            tv_plate_number.setCompoundDrawables(null, null, null, null);
        }
    }
}
