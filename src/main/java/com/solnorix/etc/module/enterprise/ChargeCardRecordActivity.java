/*
 * Lists charge card records fetched from the server: initViews binds the views, attaches a
 * ChargeCardRecordAdapter and a search watcher, then calls loadCardRecords. That method sends one
 * secured request for up to pageSize records; success goes through handleRecords to showRecords,
 * failure through onError to showError. Typing in the search box filters the adapter by
 * getVanNumber() and swaps the list for the no-data view when nothing matches, and a header pull
 * reloads the records.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录展示页面
 */
public class ChargeCardRecordActivity extends BaseActivity {
    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;
    @Bind(R.id.et_search)
    EditText mEtSearch;

    private ChargeCardRecordAdapter adapter;
    /**
     * Set by a header pull; showRecords and showError read it to close the pull indicator instead
     * of the load indicator.
     */
    private boolean refreshing;
    /**
     * Sent as count with preId 0, so one request asks for up to 10000 records; the load-more
     * footer is turned off in initViews.
     */
    protected int pageSize = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Binding comes first so mLvChargeRecord and mEtSearch are set before any code below
        // touches them.
        ButterKnife.bind(this);

        super.initViews();
        mLvChargeRecord.setRefreshFooterEnable(false);
        adapter = new ChargeCardRecordAdapter(activity, new ArrayList<ChargeCardInfo>());
        mLvChargeRecord.setAdapter(adapter);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
                // After filtering, an empty result hides the list and shows tv_no_data; any match
                // brings the list back.
                if (adapter.getCount() > 0) {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                    mLvChargeRecord.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    mLvChargeRecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadCardRecords();
    }

    private void loadCardRecords() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("count", pageSize);
        params.put("preId", 0);
        // The response is parsed into the list type given by getResultType and delivered to
        // onSucceed, which passes it on to handleRecords.
        BaseEtcTask task = new BaseEtcTask(activity) {

            @Override
            protected void onSucceed(Object result) {
                handleRecords((List<ChargeCardInfo>) result);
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

            protected void handleRecords(List<ChargeCardInfo> records) {
                // The task's own success handling runs before the records are shown.
                super.onSucceed(records);
                showRecords(records);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                showError(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        };
        task.execute(new TaskParams(params));
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setRightBtnText(getString(R.string.add_card));
        titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
        //************************** action register *******************************
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {

            @Override
            public void onLeftBtnClick(View v) {
                // The title bar's left button returns to HomeActivity with a slide animation,
                // whereas the system back key below only finishes this page.
                startActivity(new Intent(activity, HomeActivity.class));
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View v) {
                startActivity(new Intent(activity, InputCardNumberActivity.class));
            }
        });
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                loadCardRecords();

                refreshing = true;
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.charge_card_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_enterprise_charge_card_record;
    }

    public void showRecords(List<ChargeCardInfo> chargeRecords) {
        // During a header refresh the adapter is emptied before replaceCards adds the new records
        // and the pull indicator is closed; otherwise only the load indicator is completed.
        if (refreshing) {
            adapter.clear();
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onLoadComplete();
        }
        // An empty result shows the no-data view and a toast and opens InputCardNumberActivity so
        // a card can be added; replaceCards still runs with the empty list.
        if (chargeRecords.isEmpty()) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mLvChargeRecord.setVisibility(View.GONE);
            ToastManager.getPrimaryManager().show(R.string.no_charge_card_record);
            startActivity(new Intent(activity, InputCardNumberActivity.class));
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            mLvChargeRecord.setVisibility(View.VISIBLE);
        }
        adapter.replaceCards(chargeRecords);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only ends whichever loading indicator is active; existing rows and the no-data view are left
     * as they were.
     */
    public void showError(ErrorCode errorCode) {
        if (refreshing) {
            mLvChargeRecord.onHeaderRefreshComplete();

        } else {
            mLvChargeRecord.onLoadFailed();
            mLvChargeRecord.onLoadComplete();
        }

    }

    /**
     * Unlike the title bar's left button, this closes the page without opening HomeActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
