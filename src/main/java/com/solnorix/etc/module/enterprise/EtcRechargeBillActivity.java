/*
 * Shows the recharge records for a time range, either for all ETC cards or for one chosen card,
 * using a list of records passed in by the caller. initViews reads the Intent extras, fills the
 * header texts and builds the adapter over the shared records list. Tapping the plate row opens a
 * card picker with request code 30; onActivityResult then refills the header and the adapter from
 * the same cached chargeRecordInfo without a new request. Tapping a row opens the detail screen
 * for that record and passes along the same time range.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.model.entities.PlateNumberInfoBean;
import com.solnorix.etc.module.adpter.EtcBillRechargeAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;

public class EtcRechargeBillActivity extends BaseActivity {
    ArrayList<ChargeRecord> records = new ArrayList<>();
    EtcBillRechargeAdapter adapter;
    /**
     * Epoch milliseconds from the Intent. When the extra is missing the value is -1, and both the
     * dates shown and the detail request use it as given.
     */
    private long startTime;
    private long endTime;
    private PlateNumberInfoBean plateInfo;
    private ChargeCardInfo cardInfo;
    private EtcChargeRecordInfo chargeRecordInfo;

    @Bind(R.id.rl_select_plate_number)
    ViewGroup mRlSelectPlateNumber;
    @Bind(R.id.tv_car_info)
    TextView mTvPlateInfo;
    @Bind(R.id.tv_car_number_info)
    TextView mTvCardNumber;
    @Bind(R.id.tv_date_info)
    TextView mTvDateInfo;
    @Bind(R.id.tv_total_recharge_data)
    TextView mTvTotalRechargeData;
    @Bind(R.id.lv_traffic_record)
    SwipeMenuListView mSlvData;

    @Override
    protected int getTitleResId() {
        return R.string.charge_etc_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_recharge_bill;
    }

    @Override
    protected void initViews() {
        super.initViews();
        startTime = getIntent().getLongExtra("startTime", -1);
        endTime = getIntent().getLongExtra("endTime", -1);
        int carCount = getIntent().getIntExtra("car_number", 0);
        plateInfo = (PlateNumberInfoBean) getIntent().getSerializableExtra("plate_info");
        cardInfo = (ChargeCardInfo) getIntent().getSerializableExtra("selectCardInfo");
        chargeRecordInfo = (EtcChargeRecordInfo) getIntent().getSerializableExtra("chargeRecord");
        // With no cached record info, an empty object stands in, so the money and list reads below
        // never dereference null.
        if (chargeRecordInfo == null) {
            chargeRecordInfo = new EtcChargeRecordInfo();
            chargeRecordInfo.list = new ArrayList<>();
        }
        String timeInfo = getString(R.string.form_to_info,
                DateFormats.dateFormat.format(new Date(startTime)),
                DateFormats.dateFormat.format(new Date(endTime)));
        mTvDateInfo.setText(timeInfo);
        // A null card means the "all cards" view. The header shows the card count from the
        // "car_number" extra, for example 4 becomes the string "4" in etc_all_card_number.
        if (cardInfo == null) {
            mTvPlateInfo.setText(getString(R.string.etc_all_card_number,
                    String.valueOf(carCount)));
            // An empty or null money string is shown as "0.0" instead of a blank value inside the
            // HTML total template.
            if (TextUtils.isEmpty(chargeRecordInfo.money)) {
                mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string
                        .total_tip_recharge_value, "0.0")));
            } else {
                mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                        chargeRecordInfo.money)));
            }
            if (chargeRecordInfo.list != null) {
                records.addAll(chargeRecordInfo.list);
            }
        } else {
            mTvPlateInfo.setText(cardInfo.getVanNumber());
            mTvCardNumber.setText(getString(R.string.etc_card_number_colon_ex) + cardInfo.getCardNo());
            // The single-card view shows only the cached record whose cardNo matches. If none
            // matches, the list stays empty and the total text is left as the layout set it.
            ChargeRecord record = findRecordByCardNo(cardInfo.getCardNo());
            if (record != null) {
                if (TextUtils.isEmpty(record.getAmount())) {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                            "0.0")));
                } else {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                            record.getAmount())));
                }
                records.add(record);
            }
        }
        adapter = new EtcBillRechargeAdapter(this, records);
        mSlvData.setAdapter(adapter);
        // Both pull-to-refresh ends are turned off because this list is built only from the
        // passed-in data and has no paging.
        mSlvData.setRefreshFooterEnable(false);
        mSlvData.setHeaderRefreshEnalbe(false);
    }

    /**
     * Scans the cached list in order and returns the first record whose cardNo equals the
     * argument, or null when the list is null or nothing matches. cardNo must be non-null, because
     * equals is called on it.
     */
    public ChargeRecord findRecordByCardNo(String cardNo) {
        if (chargeRecordInfo.list != null) {
            for (int i = 0; i < chargeRecordInfo.list.size(); i++) {
                if (cardNo.equals(chargeRecordInfo.list.get(i).cardNo)) {
                    return chargeRecordInfo.list.get(i);
                }
            }
        }
        return null;
    }

    @Override
    protected void initData() {
        // Passes the current plate info to the picker; the result comes back in onActivityResult
        // under request code 30.
        mRlSelectPlateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EtcBillSelectPlateNumberActivity.class);
                intent.putExtra("plate_info", plateInfo);
                startActivityForResult(intent, 30);
            }
        });

        mSlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a negative id means a header or footer view was clicked
                if (id >= 0) {
                    // Any exception from the item lookup or the launch is printed, and the click
                    // does nothing.
                    try {
                        // list positions are shifted by one because of the header view
                        ChargeRecord record = adapter.getItem(position - 1);
                        Intent intent = new Intent(mContext, EtcRechargeBillDetailActivity.class);
                        intent.putExtra("chargeInfo", record);
                        // The detail screen needs the same range, because it queries records
                        // between these times.
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the picker's request code that carry data are handled; the total is
        // first reset to "0" and the list cleared, so a card with no matching record shows zero
        // and no rows.
        if (requestCode == 30 && data != null) {
            mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0")));
            adapter.clear();

            // The picker returns a ChargeCardInfo under "plate_number"; null means "all cards" was
            // chosen.
            cardInfo = (ChargeCardInfo) data.getSerializableExtra("plate_number");
            if (cardInfo == null) {
                // Here the count comes from the plate info's card list instead of the "car_number"
                // extra. For example, a list of 3 cards gives "3", and a missing plate info or
                // list gives "0".
                String cardCount =
                        plateInfo != null && plateInfo.mCardList != null ? String.valueOf(plateInfo.mCardList.size()) : "0";
                mTvPlateInfo.setText(getString(R.string.etc_all_card_number, cardCount));
                mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                        TextUtils.isEmpty(chargeRecordInfo.money) ? "0.0" : chargeRecordInfo.money)));
                // The card-number line only applies to a single card, so it is hidden for "all
                // cards" and shown again in the other branch.
                mTvCardNumber.setVisibility(View.GONE);
                adapter.addAll(chargeRecordInfo.list);
            } else {
                mTvPlateInfo.setText(cardInfo.getVanNumber());
                mTvCardNumber.setVisibility(View.VISIBLE);
                mTvCardNumber.setText(getString(R.string.etc_card_number_colon_ex) + cardInfo.getCardNo());
                ChargeRecord record = findRecordByCardNo(cardInfo.getCardNo());
                if (record != null) {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                            record.getAmount())));
                    adapter.add(record);
                }
            }
        }
    }
}
