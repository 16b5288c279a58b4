/*
 * Shows the paged recharge records of one card within a time range, loading them from
 * ChargeRecordModel2 ten at a time. initViews needs a ChargeRecord extra, fills the header from
 * it, then calls refresh for the first page. Header pulls reload from the start and footer pulls
 * load the next page; the refreshing flag records which of the two is pending. onSuccess and
 * onFailure read that flag to decide whether to replace or append rows and which indicator to
 * stop.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.ChargeRecordModel2;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.module.adpter.EtcBillRechargeDetailAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EtcRechargeBillDetailActivity extends BaseActivity implements ModelCallback<EtcChargeRecordInfo> {
    EtcBillRechargeDetailAdapter adapter;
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
    /**
     * Backing list of the detail adapter; onSuccess fills it through the adapter's clear and
     * addAll.
     */
    ArrayList<ChargeRecord> records = new ArrayList<>();

    private long startTime;
    private long endTime;
    private ChargeRecord chargeRecord;

    // id of the last loaded record, sent as the paging cursor
    private long lastId = 0;
    /**
     * True while a first-page load is pending and false during a load-more. onSuccess uses it to
     * decide between clearing and appending.
     */
    private boolean refreshing = true;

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
        chargeRecord = (ChargeRecord) getIntent().getSerializableExtra("chargeInfo");
        // Without a record there is no card number to query, so the screen closes before touching
        // any views.
        if (chargeRecord == null) {
            finish();
            return;
        }
        // This layout is shared with the bill list, but the plate picker is not offered here.
        findViewById(R.id.tv_plate_number_more).setVisibility(View.GONE);
        String timeInfo = getString(R.string.form_to_info,
                DateFormats.dateFormat.format(new Date(startTime)),
                DateFormats.dateFormat.format(new Date(endTime)));
        mTvDateInfo.setText(timeInfo);
        mTvPlateInfo.setText(chargeRecord.vanNumber);
        mTvCardNumber.setText(getString(R.string.etc_card_number_colon_ex) + chargeRecord.cardNo);
        if (TextUtils.isEmpty(chargeRecord.getAmount())) {
            mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
        } else {
            mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                    chargeRecord.getAmount())));
        }
        adapter = new EtcBillRechargeDetailAdapter(this, records);
        mSlvData.setRefreshFooterEnable(true);
        mSlvData.setHeaderRefreshEnalbe(true);
        mSlvData.setAdapter(adapter);
        refresh();
    }

    /**
     * Starts over from the first page: the cursor is reset and both refresh ends are enabled
     * again.
     */
    public void refresh() {
        lastId = 0;
        refreshing = true;
        adapter.notifyDataSetChanged();
        mSlvData.setRefreshFooterEnable(true);
        mSlvData.setHeaderRefreshEnalbe(true);
        requestBills();
    }

    /**
     * Asks for a page of 10 records of this card in the range. preId is 0 for a first page,
     * otherwise the last loaded id; for example, after a page ending with id 57, a footer pull
     * sends preId 57 and gets the records after it.
     */
    private void requestBills() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageCount", 10);
        params.put("preId", refreshing ? 0L : lastId);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        params.put("cardNo", chargeRecord.cardNo);
        ChargeRecordModel2.getInstance(ChargeRecordModel2.class)
                .queryChargeRecords(mContext, params, this);
    }

    @Override
    protected void initData() {
        mSlvData.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                refreshing = true;
                // Old rows stay in the adapter, and lastId is kept, until the response clears
                // them in onSuccess; the request itself asks for the first page.
                adapter.notifyDataSetInvalidated();
                requestBills();
            }
        });

        mSlvData.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // Marks the load as an append, so onSuccess keeps the existing rows and adds to
                // them.
                refreshing = false;
                requestBills();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(EtcChargeRecordInfo chargeRecordInfo) {
        // A null response only stops the pending indicator; the rows and the cursor stay as they
        // were.
        if (chargeRecordInfo == null) {
            if (refreshing) {
                mSlvData.onHeaderRefreshComplete();
            } else {
                mSlvData.onFooterRefreshComplete();
            }
        } else {
            List<ChargeRecord> pageRecords = chargeRecordInfo.list;
            // A missing list is treated as an empty page, so the checks below need no null
            // handling.
            if (pageRecords == null) {
                pageRecords = new ArrayList<>();
            }
            // A first-page response replaces all rows and re-enables the footer, which an earlier
            // empty page may have turned off.
            if (refreshing) {
                adapter.clear();
                lastId = 0;
                mSlvData.onHeaderRefreshComplete();
                mSlvData.setRefreshFooterEnable(true);
            } else {
                mSlvData.onFooterRefreshComplete();
            }
            // The "no data" text is shown only when this page is empty and the adapter has no rows
            // left.
            if (pageRecords.isEmpty() && (adapter.getItems() == null || adapter.getItems().size() == 0)) {
                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                mSlvData.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                mSlvData.setVisibility(View.VISIBLE);
            }
            // An empty page after rows are already loaded means there is nothing more to load, so
            // load-more is turned off.
            if (pageRecords.isEmpty() && adapter.getItems() != null && adapter.getItems().size() != 0) {
                mSlvData.setRefreshFooterEnable(false);
            }
            if (!pageRecords.isEmpty()) {
                adapter.addAll(pageRecords);
                adapter.notifyDataSetChanged();
                // The last record's id becomes the cursor for the next footer pull.
                lastId = pageRecords.get(pageRecords.size() - 1).getId();
            }
        }
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        // On failure the rows are kept; only the pending indicator is stopped, and a load-more is
        // also marked as failed.
        if (refreshing) {
            mSlvData.onHeaderRefreshComplete();
        } else {
            mSlvData.onFooterRefreshFailed();
            mSlvData.onFooterRefreshComplete();
        }
    }

}
