/*
 * Shows charge cards as list rows, one row per ChargeCardInfo, and turns taps on parts of a row
 * into actions. getView reuses a recycled row together with its tagged ViewHolder, writes the
 * plate, owner and card number, and toggles the GPS label and the loan icon. It then attaches
 * fresh click listeners that capture that row's card. The listeners dial the card's phone through
 * dialPhone, open the charge record or traffic record screen with the card's data as extras, or
 * hand GpsLauncher an intent for a map activity in another package.
 */
package com.solnorix.etc.module.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.traffic_record.TrafficRecordActivity;
import com.solnorix.etc.gps.GpsLauncher;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class MyVehicleAdapter extends ListBaseAdapter<ChargeCardInfo> {
  public MyVehicleAdapter(Context context, ArrayList<ChargeCardInfo> items) {
    super(context, items);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A null convertView means there is no row to recycle. The row is inflated with attachToRoot
    // false because the ListView adds it itself. The holder is stored in the tag so that later
    // reuse skips the view lookups.
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.list_item_my_vehicle, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // position is used as an index with no bounds check, so it must be below items.size().
    final ChargeCardInfo cardInfo = items.get(position);
    holder.mTvCardNumber.setText(cardInfo.getCardNo());
    holder.mTvCardOwner.setText(cardInfo.getCardUserName());
    holder.mTvVehiclePlateNumber.setText(cardInfo.getVanNumber());
    // Both branches set visibility on every call because a recycled row keeps whatever state its
    // previous card left. For example, haveGps 1 shows the GPS label, and 0 or any other value
    // hides it.
    if (cardInfo.haveGps == 1) {
      holder.mTvGps.setVisibility(View.VISIBLE);
    } else {
      holder.mTvGps.setVisibility(View.GONE);
    }
    // INVISIBLE keeps the icon's space in the layout, unlike GONE. Only whiteBarStatus 2 shows the
    // icon.
    if (cardInfo.whiteBarStatus == 2) {
      holder.mIvLoan.setVisibility(View.VISIBLE);
    } else {
      holder.mIvLoan.setVisibility(View.INVISIBLE);
    }

    // Listeners are replaced on every call, and each one captures this position's final cardInfo.
    // A recycled row therefore never acts on the card it showed before.
    holder.mLlTel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialPhone(cardInfo.phone);
      }
    });
    holder.mLlChargeRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes the owner name, plate and card number under these keys, with vanNumber as an
        // empty string and queryCardNo set to false.
        Intent intent = new Intent(context, EnterpriseChargeRecordActivity.class);
        intent.putExtra("ownerName", cardInfo.getCardUserName());
        intent.putExtra("licenseNo", cardInfo.getVanNumber());
        intent.putExtra("cardNumber", cardInfo.getCardNo());
        intent.putExtra("vanNumber", "");
        intent.putExtra("queryCardNo", false);
        context.startActivity(intent);
      }
    });
    holder.mLlTravel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, TrafficRecordActivity.class);
        intent.putExtra("traffic_car_number", cardInfo.getVanNumber());
        intent.putExtra("traffic_etc_card_number", cardInfo.getCardNo());
        intent.putExtra("vanNumber", "");
        intent.putExtra("queryCardNo", false);
        context.startActivity(intent);
      }
    });
    holder.mTvGps.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Names the target activity by package and class name instead of by a class in this app,
        // and sends is_from_etc and the plate as extras. The cast requires the adapter's context
        // to be an Activity.
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.solnorix.phantom.plugin.gps", "zalvitro.zalvitro.cn.ui.activity.MapMarkerActivity");
        gpsIntent.putExtra("is_from_etc", true);
        gpsIntent.putExtra("truck_plate_num", cardInfo.getVanNumber());
        GpsLauncher.launch((Activity) context, gpsIntent);
      }
    });

    return convertView;
  }

  /**
   * A null or empty phone shows a short toast instead of dialing. Otherwise ACTION_DIAL opens the
   * dialer with the number filled in, without placing the call.
   */
  private void dialPhone(String phone) {
    if (TextUtils.isEmpty(phone)) {
      Toast.makeText(context, R.string.my_vehicle_telephone_null, Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phone));
      context.startActivity(intent);
    }
  }

  static class ViewHolder {
    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;
    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;
    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;
    @Bind(R.id.ll_tel)
    LinearLayout mLlTel;
    @Bind(R.id.ll_charge_record)
    LinearLayout mLlChargeRecord;
    @Bind(R.id.ll_travel)
    LinearLayout mLlTravel;
    @Bind(R.id.tv_gps)
    TextView mTvGps;
    @Bind(R.id.iv_loan)
    ImageView mIvLoan;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
