/*
 * Shows an account overview with a vehicle count and this month's deposit total, and links to the
 * bill, recharge-bill and vehicle screens. initViews binds the views, sets "0" and "0.0" as
 * placeholders, and then starts two secured BaseEtcTask requests. Each anonymous task casts its
 * result to the type named by its getResultType and writes the figure into its view on success.
 * initData wires the three entry texts to their screens.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.traffic_record.TrafficTimeZoneRecordActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EtcManagerActivity extends BaseActivity {

    @Bind(R.id.tv_vehicle_amount)
    TextView mTvVehicleAmount;
    @Bind(R.id.tv_money_amount)
    TextView mTvMoneyAmount;
    @Bind(R.id.tv_bill)
    TextView mTvBill;
    @Bind(R.id.tv_recharge_bill)
    TextView mTvRechargeBill;
    @Bind(R.id.tv_vehicle)
    TextView mTvVehicle;

    @Override
    protected int getTitleResId() {
        return R.string.etc_manager_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_manager;
    }

    @Override
    protected void initViews() {
        // Binding runs first, so the fields are set before the base setup and the placeholder
        // texts below.
        ButterKnife.bind(this);
        super.initViews();
        // These placeholders stay on screen if a request fails or returns nothing.
        mTvMoneyAmount.setText("0.0");
        mTvVehicleAmount.setText("0");
        loadVehicleCount();
        loadMonthDeposit();
    }

    private void loadMonthDeposit() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Uses the same paging keys as the record queries, with preId 0 for the first page; only
        // the money field of the response is shown.
        map.put("pageCount", 10);
        map.put("preId", 0);
        // From the first day of the current month until now
        Calendar calendar = Calendar.getInstance();
        // Adding zero months leaves the date unchanged, and the sets move it to the first day of
        // this month at 00:00:00. Milliseconds are not reset, so at 14:30:12.345 on the 15th the
        // begin time is the 1st at 00:00:00.345.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        map.put("beginTime", calendar.getTime().getTime());
        map.put("endTime", new Date().getTime());

        // Runs without a progress dialog; the vehicle count request shows one.
        new BaseEtcTask(this) {

            @Override
            protected void onSucceed(Object object) {
                // The cast matches the EtcChargeRecordInfo type that getResultType below declares.
                showMoneyAmount((EtcChargeRecordInfo) object);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-all-deposit-records";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            public Type getResultType() {
                return new TypeToken<EtcChargeRecordInfo>() {
                }.getType();
            }

            // Calls the base onSucceed first, then shows the money string. An empty string falls
            // back to "0.0", and a null result leaves the placeholder in place.
            protected void showMoneyAmount(EtcChargeRecordInfo chargeRecordInfo) {
                super.onSucceed(chargeRecordInfo);
                if (chargeRecordInfo != null) {
                    mTvMoneyAmount.setText(chargeRecordInfo.money);
                    if (TextUtils.isEmpty(chargeRecordInfo.money)) {
                        mTvMoneyAmount.setText("0.0");
                    }
                }
            }

            // Error handling is left entirely to BaseEtcTask, and the placeholder stays.
            @Override
            protected void onError() {
                super.onError();
            }
        }.execute(new TaskParams(map));
    }

    private void loadVehicleCount() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // A single request with count 1000 and preId 0; no further pages are fetched, so the
        // figure shown is the size of this one response list.
        map.put("count", 1000);
        map.put("preId", 0);
        new BaseEtcTask(this) {
            @Override
            protected void onSucceed(Object object) {
                // Unchecked cast matching the List<ChargeCardInfo> type that getResultType
                // declares.
                showVehicleCount((List<ChargeCardInfo>) object);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-user-card-record";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<List<ChargeCardInfo>>() {
                }.getType();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            protected void showVehicleCount(List<ChargeCardInfo> cardInfos) {
                super.onSucceed(cardInfos);
                // A null list shows "0" instead of failing; otherwise the list size is shown, so
                // three cards show "3".
                String cardInfoSize = cardInfos != null ? String.valueOf(cardInfos.size()) : "0";
                mTvVehicleAmount.setText(cardInfoSize);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(map));
    }

    @Override
    protected void initData() {
        super.initData();
        // Each of the three entry texts starts its screen on top of this one without waiting for a
        // result.
        mTvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrafficTimeZoneRecordActivity.class);
                startActivity(intent);
            }
        });
        mTvRechargeBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChargeRecordBillActivity.class);
                startActivity(intent);
            }
        });
        mTvVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyVehiclesActivityNew.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only delegates; none of the screens started here is launched for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * finish() ends this activity directly, and the inherited back handling is not called.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
