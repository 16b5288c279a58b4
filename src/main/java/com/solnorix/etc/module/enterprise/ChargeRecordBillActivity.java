/*
 * Shows deposit records for a chosen day range as a paged list with pull-to-refresh, plus a
 * vehicle count and a money total. initViews sets the default range (one month ago to today),
 * attaches an empty adapter and makes the first request. initData then adds header, footer and
 * date listeners, each of which calls loadRecords, and it needs the views that initViews looks up,
 * so it must run after it. loadRecords sends the range and the paging cursor lastId. Its callback
 * reads the shared refreshing flag to decide whether to replace the list or append a page.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChargeRecordBillActivity extends BaseActivity {

    private ChargeRecordBillAdapter adapter;
    /**
     * Id of the last listed record, sent as preId so the next page follows it. It is reset to 0 to
     * start again from the first page.
     */
    private long lastId = 0;
    /**
     * Page size sent as pageCount with each request.
     */
    protected int pageCount = 10;
    /**
     * True when the pending request restarts the list (a header pull or a date change). It is
     * false for the first load and for footer paging. The callbacks use it to choose between
     * clear-and-replace and append, and between header and footer completion.
     */
    private boolean refreshing;

    private TextView vehicleAmountText;
    private TextView moneyAmountText;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Range of the most recent request, in milliseconds. The date callbacks compare against it to
     * skip reloading when the picked day did not change.
     */
    private long beginTime;
    private long endTime;
    @Bind(R.id.lv_charge_record) 
    SwipeMenuListView mLvChargeRecord;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initViews() {
        // Binding fills mLvChargeRecord, which is used below when the adapter is attached.
        ButterKnife.bind(this);
        super.initViews();
        vehicleAmountText = (TextView) findViewById(R.id.tv_vehicle_amount);
        moneyAmountText = (TextView) findViewById(R.id.tv_money_amount);
        // Placeholders shown until the first response arrives.
        vehicleAmountText.setText(String.valueOf(0));
        moneyAmountText.setText("0.0");
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startTimeText.setText(getMonthAgoDate());
        DateSelector.setTodayText(endTimeText);

        List<ChargeRecord> chargeRecords = new ArrayList<ChargeRecord>();
        adapter = new ChargeRecordBillAdapter(context, chargeRecords);
        mLvChargeRecord.setAdapter(adapter);
        // The first load runs with refreshing still false, so its completion goes through the
        // footer path.
        loadRecords();
    }

    /**
     * Calendar.add clamps the day of month when the earlier month is shorter, so a 31st becomes
     * that month's last day.
     */
    public String getMonthAgoDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    private void loadRecords() {
        ArrayMap<String, Object> param = new ArrayMap<String, Object>();
        param.put("pageCount",pageCount);
        param.put("preId",lastId);
        // If the text cannot be parsed, parseDate gives the current moment instead of an error, so
        // the request is still built.
        beginTime=parseDate(startTimeText.getText().toString(),"yyyy-MM-dd").getTime();
        // end of the selected day, one second before midnight
        endTime=parseDate(endTimeText.getText().toString(),"yyyy-MM-dd").getTime() + 86400000L - 1000L;
        param.put("beginTime",beginTime);
        param.put("endTime",endTime);
        new BaseEtcTask(this) {
            @Override protected void onSucceed(Object result) {
                onRecordsLoaded((EtcChargeRecordInfo) result);
            }

            @Override public String getRemoteServiceAPIUrl() {
                return "/mobile/query-all-deposit-records";
            }

            @Override public boolean isSecuredAction() {
                return true;
            }

            @Override protected boolean isShowProgressDialog(){
                return false;
            }
            @Override
            public Type getResultType() {
                // Tells the task to parse the response into EtcChargeRecordInfo, which onSucceed
                // then casts.
                return new TypeToken<EtcChargeRecordInfo>(){}.getType();
            }


            protected void onRecordsLoaded(EtcChargeRecordInfo result) {
                super.onSucceed(result);
                if (result != null) {
                    vehicleAmountText.setText(String.valueOf(result.count));
                    moneyAmountText.setText(result.money);
                    // A null or empty money string falls back to "0.0", matching the initial
                    // placeholder.
                    if (TextUtils.isEmpty(result.money)){
                        moneyAmountText.setText("0.0");
                    }
                    List<ChargeRecord> records = result.list;
                    // A missing list is treated as an empty page.
                    if (records == null) {
                        records = new ArrayList<ChargeRecord>();
                    }
                    // A restart clears the old rows before the new page is added. It also turns
                    // footer paging back on, since an earlier exhausted range may have turned it
                    // off.
                    if (refreshing) {
                        adapter.clear();
                        mLvChargeRecord.onHeaderRefreshComplete();
                        mLvChargeRecord.setRefreshFooterEnable(true);
                    } else {
                        mLvChargeRecord.onFooterRefreshComplete();
                    }
                    // The empty-data view appears only when this page is empty and nothing is
                    // already listed, for example a range with no records at all.
                    if (records.isEmpty() && (adapter.getItems() == null || adapter.getItems().size() == 0)) {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        mLvChargeRecord.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        mLvChargeRecord.setVisibility(View.VISIBLE);
                    }
                    // An empty page after earlier rows means the last page was reached, so footer
                    // paging stays off until the next restart.
                    if (records.isEmpty() && adapter.getItems() != null && adapter.getItems().size() != 0) {
                        mLvChargeRecord.setRefreshFooterEnable(false);
                    }

                    if (!records.isEmpty()) {
                        adapter.addAll(records);
                        adapter.notifyDataSetChanged();
                        // The last record's id becomes the cursor for the next footer load. An
                        // empty page leaves the cursor unchanged.
                        lastId = records.get(records.size() - 1).getId();
                    }
                } else {
                    // A null result still ends the running header or footer indicator, leaving the
                    // list as it was.
                    if (refreshing) {
                        mLvChargeRecord.onHeaderRefreshComplete();
                    } else {
                        mLvChargeRecord.onFooterRefreshComplete();
                    }
                }
            }

            // On failure a footer load is marked failed before it completes. A header refresh only
            // completes and keeps the rows it already had.
            @Override protected void onError() {
                super.onError();
                if (refreshing) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }
        }.execute(new TaskParams(param));
    }

    @Override protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override public void onLeftBtnClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override public void onRightBtnClick(View v) {

            }
        });
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override public void onHeaderRefresh() {
                // Resetting lastId makes the request fetch the first page, and refreshing makes
                // the callback clear the old rows.
                lastId = 0;
                loadRecords();
                refreshing = true;
            }
        });
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override public void onFooterRefresh() {
                // Continues from lastId and appends the next page.
                loadRecords();
                refreshing = false;
            }
        });
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DateSelector dateSelector = new DateSelector(ChargeRecordBillActivity.this,startTimeText);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override public void run() {
                        // The date callback is posted to the main thread because it reads the text
                        // view and updates the list.
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override public void run() {
                                // Reloads only when the picked start day differs from the one sent
                                // in the last request.
                                if (beginTime!=parseDate(startTimeText.getText().toString(),
                                    "yyyy-MM-dd").getTime()){
                                    lastId = 0;
                                    loadRecords();
                                    refreshing = true; 
                                }

                            }
                        });
                    }
                });
                // Opens the picker at the day currently shown.
                dateSelector.showDatePicker(parseDate(startTimeText.getText().toString(),"yyyy-MM-dd"));
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DateSelector dateSelector = new DateSelector(ChargeRecordBillActivity.this,endTimeText);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override public void run() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override public void run() {
                                // Uses the same end-of-day offset as loadRecords, so an unchanged
                                // end day compares equal and does not reload.
                                if (endTime!=parseDate(endTimeText.getText().toString(),
                                    "yyyy-MM-dd").getTime() + 86400000L - 1000L){
                                    lastId = 0;
                                    loadRecords();
                                    refreshing = true;

                                }
                            }
                        });
                    }
                });
                dateSelector.showDatePicker(parseDate(endTimeText.getText().toString(),"yyyy-MM-dd"));
            }
        });
    }

    /**
     * When the text does not match the pattern, this returns the current time instead of throwing,
     * so callers always get a Date.
     */
    public Date parseDate(String time, String dateFormat) {
        Date date;
        try {
            SimpleDateFormat formatFirst = new SimpleDateFormat(dateFormat, Locale.getDefault());
            date = formatFirst.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    @Override protected int getTitleResId() {
        return R.string.charge_bill_title;
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_charge_record_bill;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
