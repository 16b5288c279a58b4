/*
 * Lists ETC traffic records of the past 366 days for one card, loaded page by page into a
 * pull-to-refresh list. The card comes straight from intent extras, or, when "queryCardNo" is
 * true, from fetching the user's cards and matching the "vanNumber" extra. A missing card or a
 * failed lookup finishes the activity. loadRecords sends a cursor made of the last loaded record's
 * id and outTime. The refreshing flag, set by the header or footer listener, decides whether the
 * response replaces or extends the list.
 */
package com.solnorix.etc.module.traffic_record;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.http.task.EntPassConsumeTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.module.adpter.EtcBillConsumeDetailAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrafficRecordActivity extends BaseActivity {

    private TextView carNumberText;
    private TextView cardNumberText;
    private SwipeMenuListView listView;
    private EtcBillConsumeDetailAdapter recordAdapter;

    private String carNumber;
    private String cardNumber;
    private String vanNumber;
    private ArrayList<ConsumeRecord> records;

    /**
     * Records requested per page, sent as pageCount.
     */
    protected final int pageSize = 15;
    /**
     * True for a header pull-to-refresh, false for the initial load and for load-more. loadRecords
     * and its callbacks read it again when the response arrives.
     */
    private boolean refreshing;
    protected boolean queryByCardNo = false;

    @Override
    protected int getTitleResId() {
        return R.string.etc_traffic_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_traffic_record;
    }

    @Override
    protected void initViews() {
        super.initViews();

        carNumberText = (TextView) findViewById(R.id.car_number_txt);
        cardNumberText = (TextView) findViewById(R.id.etc_card_number_txt);
        listView = (SwipeMenuListView) findViewById(R.id.lv_traffic_record);

        // The footer stays off for the first load and is enabled only after a header refresh
        // completes.
        listView.setRefreshFooterEnable(false);
        records = new ArrayList<ConsumeRecord>();
        recordAdapter = new EtcBillConsumeDetailAdapter(this, records);
        listView.setAdapter(recordAdapter);

        queryByCardNo = getIntent().getBooleanExtra("queryCardNo", false);
        if (queryByCardNo) {
            vanNumber = getIntent().getStringExtra("vanNumber");
            loadUserCards();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                carNumber = intent.getStringExtra("traffic_car_number");
                cardNumber = intent.getStringExtra("traffic_etc_card_number");

                carNumberText.setText(getString(R.string.plate_number_tip) + carNumber);
                cardNumberText.setText(getString(R.string.card_number_space) + cardNumber);
            }

            /**
             * 车牌与ETC卡关联关系传入
             */
            if (StringUtils.isEmpty(carNumber) || StringUtils.isEmpty(cardNumber)) {
                // Without both the plate and the card number there is nothing to query, so the
                // screen closes.
                this.finish();
            } else {
                loadRecords();
            }
        }
    }

    private void selectCardByVanNumber(List<ChargeCardInfo> vehicles) {
        boolean hasFound = false;

        if (vehicles != null && !vehicles.isEmpty()) {
            for (ChargeCardInfo v : vehicles) {
                // The first card whose plate equals the vanNumber extra is used; the loop stops
                // there so records are loaded only once.
                if (v.getVanNumber().equals(vanNumber)) {
                    hasFound = true;
                    // found, show its plate and card number
                    try {
                        // carNumber takes the matched plate, which equals vanNumber.
                        carNumber = v.getVanNumber();
                        cardNumber = v.getCardNo();
                        carNumberText.setText(getString(R.string.plate_number_tip) + carNumber);
                        cardNumberText.setText(getString(R.string.card_number_space) + cardNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadRecords();
                    break;
                }
            }
        }

        // Covers a null or empty card list as well as no match: a toast is shown, then the
        // activity closes.
        if (!hasFound) {
            Toast.makeText(this, R.string.plate_no_has_etc_card, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void loadUserCards() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // A single request is made with count 1000 and preId 0; no further pages of cards are
        // requested.
        params.put("count", 1000);
        params.put("preId", 0);
        BaseEtcTask task = new BaseEtcTask(TrafficRecordActivity.this) {
            @Override
            protected void onSucceed(Object response) {
                // The response is cast to the list type declared by getResultType.
                onCardsLoaded((List<ChargeCardInfo>) response);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-user-card-record";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<List<ChargeCardInfo>>(){}.getType();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

            protected void onCardsLoaded(List<ChargeCardInfo> cards) {
                // The base success handler runs first, then the card is chosen from the list.
                super.onSucceed(cards);

                // 根据车牌号获取一卡通
                selectCardByVanNumber(cards);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // Without the card list there is no card number to query, so the screen closes.
                TrafficRecordActivity.this.finish();
            }
        };

        task.execute(new TaskParams(params));
    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                TrafficRecordActivity.this.finish();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });

        listView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refreshing first makes loadRecords send preId and outTime as 0, so the
                // first page is fetched again.
                refreshing = true;
                loadRecords();
            }
        });
        listView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // Outside a refresh, the last loaded record supplies both cursor values. For example, with
        // 15 records loaded, records.get(14) gives preId and outTime for the next page.
        int count = refreshing ? 0 : records.size();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("cardNo", cardNumber);
        long currentTimeMillis = new Date().getTime();
        // 366 days in milliseconds. 366*24*3600 = 31,622,400 fits in an int, and the final 1000L
        // makes the product the long 31,622,400,000.
        long beginTime = currentTimeMillis - 366 * 24 * 3600 * 1000L;
        params.put("beginTime", beginTime);
        params.put("endTime", currentTimeMillis);
        params.put("preId", count == 0 ? 0L : records.get(count - 1).id);
        params.put("outTime", count == 0 ? 0L : records.get(count - 1).outTime);
        params.put("pageCount", pageSize);

        EntPassConsumeTask task = new EntPassConsumeTask(this) {
            @Override
            protected void onSucceed(ConsumeEntity response) {
                onRecordsLoaded(response);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            protected void onRecordsLoaded(ConsumeEntity data) {
                super.onSucceed(data);

                List<ConsumeRecord> loadedRecords;
                if (data != null && data.list != null) {
                    loadedRecords = data.list;
                } else {
                    loadedRecords = new ArrayList<ConsumeRecord>();
                }

                // A refresh clears the old rows before the new page is added, and re-enables
                // loading more.
                if (refreshing) {
                    recordAdapter.clear();
                    listView.onHeaderRefreshComplete();
                    listView.setRefreshFooterEnable(true);
                } else {
                    listView.onFooterRefreshComplete();
                }

                // The empty placeholder appears only when both this page and the list so far are
                // empty. An empty page after earlier rows leaves the visibility as it is.
                if (loadedRecords.isEmpty() && records.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (!loadedRecords.isEmpty()) {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                recordAdapter.addAll(loadedRecords);
                recordAdapter.notifyDataSetChanged();
                // An empty page while rows exist means the end was reached, so load-more is
                // switched off.
                if (loadedRecords.isEmpty() && !records.isEmpty()) {
                    listView.setRefreshFooterEnable(false);
                }
            }

            @Override
            protected void onError() {
                super.onError();
                // The refreshing flag routes the failure to whichever of the header or footer
                // started the request.
                if (refreshing) {
                    listView.onHeaderRefreshComplete();
                } else {
                    listView.onFooterRefreshFailed();
                    listView.onFooterRefreshComplete();
                }
            }
        };
        task.execute(new TaskParams(params));
    }
}
