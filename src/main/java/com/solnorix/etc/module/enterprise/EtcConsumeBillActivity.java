/*
 * Shows consumption totals and records for a date range, either across all cards or for one chosen
 * card, from data passed in through intent extras. initViews fills the header texts and the record
 * list from the "consumeRecord" entity, and narrows to one record through findRecordByCardNo when
 * a card was passed. Tapping the plate header opens EtcBillSelectPlateNumberActivity with request
 * code 30. onActivityResult then rebuilds the header and the adapter contents from the returned
 * card or, when none comes back, from the whole entity. Tapping a record opens its detail screen
 * with the same date range.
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
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.model.entities.PlateNumberInfoBean;
import com.solnorix.etc.module.adpter.EtcBillConsumeAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;

public class EtcConsumeBillActivity extends BaseActivity {

    EtcBillConsumeAdapter consumeAdapter;

    @Bind(R.id.rl_select_plate_number)
    ViewGroup mRlSelectPlateNumber;
    @Bind(R.id.tv_car_number_info)
    TextView mTvCardNumber;
    @Bind(R.id.tv_car_info)
    TextView mTvPlateInfo;
    @Bind(R.id.tv_total_recharge_data)
    TextView mTvTotalRechargeData;
    @Bind(R.id.tv_update_time)
    TextView mTvUpdateTime;
    @Bind(R.id.lv_traffic_record)
    SwipeMenuListView mSlvData;
    @Bind(R.id.tv_date_info)
    TextView mTvDateInfo;

    private PlateNumberInfoBean plateInfo;
    protected ChargeCardInfo selectedCard;
    /**
     * Card count shown in the all-cards header when the screen opens; -1 if the extra is missing.
     */
    protected int carNumber;
    private ConsumeEntity consumeEntity;
    private long startTime;
    private long endTime;
    public ArrayList<ConsumeRecord> records = new ArrayList<>();

    @Override
    protected int getTitleResId() {
        return R.string.consume_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_cousume_bill;
    }

    @Override
    protected void initViews() {
        super.initViews();
        records = new ArrayList<ConsumeRecord>();
        // Missing range extras default to -1, and that value is still formatted as a date below.
        startTime = getIntent().getLongExtra("startTime", -1);
        endTime = getIntent().getLongExtra("endTime", -1);
        plateInfo = (PlateNumberInfoBean) getIntent().getSerializableExtra("plate_info");
        selectedCard = (ChargeCardInfo) getIntent().getSerializableExtra("selectCardInfo");
        carNumber = getIntent().getIntExtra("car_number", -1);
        consumeEntity = (ConsumeEntity) getIntent().getSerializableExtra("consumeRecord");

        // finish() does not end this method, so everything below still runs; the branches that
        // read consumeEntity check it for null first.
        if (consumeEntity == null) {
            finish();
        }

        final String date = getString(R.string.form_to_info, DateFormats.dateFormat.format(new Date(startTime)),
                DateFormats.dateFormat.format(new Date(endTime)));
        mTvDateInfo.setText(date);

        // A null selected card means all cards: the total and the update time come from the
        // entity, and every record is listed.
        if (selectedCard == null) {
            if (consumeEntity != null) {
                mTvPlateInfo.setText(getString(R.string.etc_all_card_number, String.valueOf(carNumber)));
                // An empty money string is shown as "0.0" rather than left blank.
                if (TextUtils.isEmpty(consumeEntity.money)) {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                } else {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_consume_money, consumeEntity.money)));
                }

                // The update time stays unset unless the timestamp is positive.
                if (consumeEntity.modifyTime > 0) {
                    mTvUpdateTime.setText(getString(R.string.update_time,
                            DateFormats.dateFormat.format(new Date(consumeEntity.modifyTime))));
                }

                if (null != consumeEntity.list) {
                    records.addAll(consumeEntity.list);
                }
            }
        } else {
            mTvPlateInfo.setText(selectedCard.getVanNumber());
            mTvCardNumber.setText(getString(R.string.etc_card_number_colon_ex) + selectedCard.getCardNo());

            // Only the record whose card number equals the selected card's is shown; with no
            // match, the total, the update time and the list all stay empty.
            final ConsumeRecord cardRecord = findRecordByCardNo(selectedCard.getCardNo());
            if (null != cardRecord) {
                // A non-positive amount shows "0.0" through the consume-money string; any other
                // amount goes into the recharge-value string.
                if (cardRecord.amount <= 0) {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                } else {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, cardRecord.amount)));
                }

                if (cardRecord.modifyTime > 0) {
                    mTvUpdateTime.setText(getString(R.string.update_time,
                            DateFormats.dateFormat.format(new Date(cardRecord.modifyTime))));
                }

                records.add(cardRecord);
            }
        }

        consumeAdapter = new EtcBillConsumeAdapter(this, records);
        // The adapter gets the same range that the header date text shows.
        consumeAdapter.rangeEnd = endTime;
        consumeAdapter.rangeStart = startTime;
        mSlvData.setAdapter(consumeAdapter);
        mSlvData.setRefreshFooterEnable(false);
        mSlvData.setHeaderRefreshEnalbe(false);
        consumeAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search that returns the first record whose cardNo equals the given one, or null when
     * the entity, its list or a match is missing. cardNo must not be null, since equals is called
     * on it.
     */
    public ConsumeRecord findRecordByCardNo(String cardNo) {
        if (consumeEntity != null && consumeEntity.list != null) {
            for (int i = 0; i < consumeEntity.list.size(); i++) {
                if (cardNo.equals(consumeEntity.list.get(i).cardNo)) {
                    return consumeEntity.list.get(i);
                }
            }
        }
        return null;
    }

    @Override
    protected void initData() {
        mRlSelectPlateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EtcBillSelectPlateNumberActivity.class);
                intent.putExtra("plate_info", plateInfo);
                // Request code 30 is the value onActivityResult checks for when reading the
                // selection.
                startActivityForResult(intent, 30);
            }
        });

        mSlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View convertView, final int position, final long id) {

                try {
                    if (id >= 0) {
                        // The adapter index is one less than the list position, so the row at
                        // position 1 opens record 0; any exception from the lookup or the launch
                        // is caught and printed.
                        final ConsumeRecord consumeRecord = consumeAdapter.getItem(position - 1);

                        final Intent intent = new Intent(context, EtcConsumeBillDetailActivity.class);
                        intent.putExtra("chargeInfo", consumeRecord);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        // The update time is added only when a record was found; the other extras
                        // are added either way.
                        if(null != consumeRecord){
                            intent.putExtra("updateTime", consumeRecord.modifyTime);
                        }
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Going back from the selection screen gives null data, so only a tap on a card or on the
        // all-cards text reaches this branch.
        if (requestCode == 30 && data != null) {

            // The total is reset to "0" and the list emptied first, so a card with no record ends
            // up showing zero and no rows.
            mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0")));
            consumeAdapter.clear();
            ChargeCardInfo cardInfo = (ChargeCardInfo) data.getSerializableExtra("plate_number");

            if (cardInfo == null) {
                // 全部卡
                String carCount = "0";
                // Here the count comes from the card list, not from the car_number extra used at
                // start; with no list it stays "0".
                if (plateInfo != null && plateInfo.mCardList != null) {
                    carCount = String.valueOf(plateInfo.mCardList.size());
                }
                mTvPlateInfo.setText(getString(R.string.etc_all_card_number, carCount));

                mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_consume_money,
                        TextUtils.isEmpty(consumeEntity.money) ? "0.0" : consumeEntity.money)));
                if (consumeEntity.modifyTime > 0) {
                    mTvUpdateTime.setText(getString(R.string.update_time,
                            DateFormats.dateFormat.format(new Date(consumeEntity.modifyTime))));
                }

                // The card-number line is hidden for all cards and made visible again when a
                // single card is picked.
                mTvCardNumber.setVisibility(View.GONE);
                consumeAdapter.addAll(consumeEntity.list);

            } else {
                mTvPlateInfo.setText(cardInfo.getVanNumber());
                mTvCardNumber.setVisibility(View.VISIBLE);
                mTvCardNumber.setText(getString(R.string.etc_card_number_colon_ex) + cardInfo.getCardNo());
                // Unlike initViews, a found record's update time is set whatever its modifyTime,
                // and its amount always goes through the recharge-value string.
                ConsumeRecord record = findRecordByCardNo(cardInfo.getCardNo());
                if (record != null) {
                    mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, record.amount)));
                    mTvUpdateTime.setText(getString(R.string.update_time,
                            DateFormats.dateFormat.format(new Date(record.modifyTime))));
                    consumeAdapter.add(record);
                }
            }
        }
    }
}
