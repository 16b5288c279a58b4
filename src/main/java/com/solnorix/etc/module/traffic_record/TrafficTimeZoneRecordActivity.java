/*
 * Shows a user's traffic consumption records between a start and an end date, with a vehicle count
 * and a money total, and pages through them from a remote service. loadRecords reads both date
 * labels, builds the query and runs a BaseEtcTask whose result either replaces the list or is
 * appended to it. Paging state is shared through fields: isRefresh chooses replace or append,
 * tableName carries a cursor from the last page, and preId comes from the last loaded record.
 * Header pull, footer pull and a changed date each set these fields before calling loadRecords.
 */
package com.solnorix.etc.module.traffic_record;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.HostTypes;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.enterprise.DateSelector;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.proxy.host.HostProvider;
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

public class TrafficTimeZoneRecordActivity extends BaseActivity {

    private SwipeMenuListView recordList;
    private TextView vehicleAmountView;
    private TextView moneyAmountView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TrafficRecordAdapter adapter;
    private List<EtcTrafficRecordBean> records;

    /**
     * Epoch millis of the range as last computed by loadRecords; the date callbacks compare
     * against them so that picking the same day again causes no reload.
     */
    private long startTime;
    private long endTime;

    /**
     * Rows requested per page, sent as pageCount.
     */
    protected final int pageSize = 15;
    /**
     * Paging cursor: it is reset to the literal string "null" for every fresh query and replaced
     * by the last row's table name after each non-empty page.
     */
    private String tableName = "null";
    /**
     * true makes the next result replace the list, false appends it; the flag also decides whether
     * the header or the footer refresh is ended.
     */
    private boolean isRefresh = true;

    @Override
    protected int getTitleResId() {
        return R.string.consumer_bill_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_traffic_time_zone_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        vehicleAmountView = findViewById(R.id.tv_vehicle_amount);
        moneyAmountView = findViewById(R.id.tv_money_amount);
        vehicleAmountView.setText(String.valueOf(0));
        moneyAmountView.setText("0.0");
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        recordList = findViewById(R.id.lv_traffic_record);
        // Load-more stays off until the first successful refresh turns it back on in
        // handleRecordInfo.
        recordList.setRefreshFooterEnable(false);
        records = new ArrayList<>();
        adapter = new TrafficRecordAdapter(this, records);
        recordList.setAdapter(adapter);
        // The default range runs from one month ago to today; loadRecords must come after both
        // labels are set because it parses them.
        startTimeView.setText(getMonthAgoDate());
        DateSelector.setTodayText(endTimeView);
        loadRecords();
    }

    public String getMonthAgoDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar clamps the day when the previous month is shorter, so a 31st becomes that
        // month's last day.
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar
                .getTime());
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });

        // Pull-down restarts paging: preId goes back to 0 and the cursor is reset.
        recordList.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                isRefresh = true;
                tableName = "null";
                loadRecords();
            }
        });
        // Pull-up keeps tableName and the loaded rows, so the next page continues after the last
        // loaded record.
        recordList.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                isRefresh = false;
                loadRecords();
            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelector dateSelector = new DateSelector(TrafficTimeZoneRecordActivity
                        .this
                        , startTimeView);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override
                    public void run() {
                        // The picker result is handled on the main thread before views and paging
                        // fields are touched.
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reload only when the chosen start day differs from the one last
                                // queried.
                                if (startTime !=
                                        parseDate(startTimeView.getText()
                                                .toString(), "yyyy-MM-dd").getTime()) {
                                    isRefresh = true;
                                    tableName = "null";
                                    loadRecords();
                                }
                            }
                        });
                    }
                });
                dateSelector.showDatePicker(parseDate(startTimeView.getText().toString(),
                        "yyyy-MM-dd"));
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelector dateSelector = new DateSelector(TrafficTimeZoneRecordActivity
                        .this
                        , endTimeView);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The picked end day gets the same last-second offset that
                                // loadRecords stores, so the two values compare like for like:
                                // midnight plus 86,400,000 − 1000 = 86,399,000 ms.
                                if (endTime !=
                                        parseDate(endTimeView.getText()
                                                .toString(), "yyyy-MM-dd").getTime()
                                                + 24L * 60 * 60 * 1000 - 1000) {
                                    isRefresh = true;
                                    tableName = "null";
                                    loadRecords();
                                }
                            }
                        });
                    }
                });
                dateSelector.showDatePicker(parseDate(endTimeView.getText().toString(),
                        "yyyy-MM-dd"));
            }
        });
    }

    /**
     * Any parse failure falls back to the current time, so an unreadable label still yields a Date
     * instead of throwing.
     */
    public Date parseDate(String date, String pattern) {
        Date result;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            result = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

    private void loadRecords() {
        // Midnight of the start day in the default time zone.
        startTime = parseDate(startTimeView.getText().toString(), "yyyy-MM-dd").getTime();
        // last second of the selected end day
        endTime = parseDate(endTimeView.getText().toString(), "yyyy-MM-dd").getTime()
                + 24L * 60 * 60 * 1000 - 1000;
        int currentRecordsSize = records.size();
        final ArrayMap<String, Object> params = new ArrayMap<>();
        // When appending, preId is the id of the last loaded row; a fresh query or an empty list
        // sends 0.
        if (isRefresh) {
            params.put("preId", 0);
        } else {
            params.put("preId", currentRecordsSize == 0 ? 0 :
                    records.get(currentRecordsSize - 1).getId());
        }
        params.put("pageCount", pageSize);
        params.put("tableName", tableName);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);

        new BaseEtcTask(this) {

            @Override
            protected void onSucceed(Object result) {
                handleRecordInfo((EtcTraffcRecordInfo) result);
            }

            protected void handleRecordInfo(EtcTraffcRecordInfo recordInfo) {
                // The base success handling runs first even though onSucceed is overridden to
                // reach this method.
                super.onSucceed(recordInfo);
                if (recordInfo != null) {
                    // The totals are overwritten from every response, including appended pages.
                    vehicleAmountView.setText(String.valueOf(recordInfo.count));
                    moneyAmountView.setText(recordInfo.moneyStr);
                    List<EtcTrafficRecordBean> recordBeanList =
                            recordInfo.list == null ? new ArrayList<EtcTrafficRecordBean>() : recordInfo.list;
                    // A refresh empties the adapter before the new rows are added, ends the header
                    // spinner and re-enables load-more.
                    if (isRefresh) {
                        adapter.clear();
                        recordList.onHeaderRefreshComplete();
                        recordList.setRefreshFooterEnable(true);
                    } else {
                        recordList.onFooterRefreshComplete();
                    }

                    // The empty-state view shows only when nothing is loaded at all; an empty page
                    // after earlier rows leaves the list visible.
                    if (recordBeanList.isEmpty() && records.isEmpty()) {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        recordList.setVisibility(View.GONE);
                    } else if (!recordBeanList.isEmpty()) {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        recordList.setVisibility(View.VISIBLE);
                        // The last row of a non-empty page sets the cursor for the next load-more;
                        // an empty page leaves tableName unchanged.
                        tableName =
                                recordBeanList.get(recordBeanList.size() - 1).getTableName();
                    }
                    adapter.addAll(recordBeanList);
                    adapter.notifyDataSetChanged();

                    // An empty page on top of existing rows means no more data, so load-more stays
                    // off until the next refresh.
                    if (recordBeanList.isEmpty() && !records.isEmpty()) {
                        recordList.setRefreshFooterEnable(false);
                    }
                } else {
                    // A null result only ends the pending refresh; the list and the totals stay as
                    // they were.
                    if (isRefresh) {
                        recordList.onHeaderRefreshComplete();
                    } else {
                        recordList.onFooterRefreshComplete();
                    }
                }
            }

            @Override
            protected void onError() {
                super.onError();
                // A failed load-more is marked failed before the footer completes; a failed
                // refresh just stops the header.
                if (isRefresh) {
                    recordList.onHeaderRefreshComplete();
                } else {
                    recordList.onFooterRefreshFailed();
                    recordList.onFooterRefreshComplete();
                }
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-consume-record-user";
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
                // TypeToken gives the parser the full EtcTraffcRecordInfo type, so onSucceed can
                // cast its result.
                return new TypeToken<EtcTraffcRecordInfo>() {
                }.getType();
            }

            @Override
            protected HostProvider.HostType getHostType() {
                return HostTypes.ETC;
            }
        }.execute(new TaskParams(params));
    }
}
