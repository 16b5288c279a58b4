/*
 * Shows the user's collection records page by page in a swipe list, with pull-to-refresh at the
 * top and load-more at the bottom. The activity is its own callback for
 * CollectionModel.queryCollectionRecords. loadRecords sends the page size and the current page
 * number, and onSuccess or onFailure ends the matching refresh animation. The refreshing flag, set
 * by the header and footer listeners, tells those callbacks whether to replace the list or append
 * to it. pageNum moves forward after each successful page.
 */
package com.solnorix.etc.module.collection;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.CollectionModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.CollectionRecord;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionRecordActivity extends BaseActivity implements ModelCallback<List<CollectionRecord>> {

    /**
     * Next page to request. It starts at 1, is reset to 1 by a header refresh, and grows by one
     * after each successful load.
     */
    private long pageNum = 1;
    public int pageSize = 10;
    /**
     * True after a header refresh and false after a footer refresh, it decides whether onSuccess
     * clears the adapter first. It starts false, so the first load appends to the empty adapter.
     */
    private boolean refreshing;
    @Bind(R.id.lv_charge_record) SwipeMenuListView mLvChargeRecord;
    private CollectionRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Binds the annotated fields so that mLvChargeRecord is set before the adapter is attached
        // below.
        ButterKnife.bind(this);
        super.initViews();
        adapter = new CollectionRecordAdapter(activity, new ArrayList<>());
        mLvChargeRecord.setAdapter(adapter);
        // The first load passes true for isRefresh, while both list gestures pass false.
        // CollectionModel receives the flag unchanged.
        loadRecords(true);
    }

    private void loadRecords(boolean isRefresh) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ps", pageSize);
        params.put("pn", pageNum);
        CollectionModel.getInstance(CollectionModel.class).queryCollectionRecords(activity, isRefresh, params, this);
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(final View v) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }

            @Override
            public void onRightBtnClick(final View v) {

            }
        });
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A header refresh starts again from page 1 and marks the result to replace the
                // list.
                pageNum = 1;
                loadRecords(false);
                refreshing = true;
            }
        });
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // A footer refresh requests the current pageNum, which is already one past the
                // last loaded page.
                loadRecords(false);
                refreshing = false;
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.collection_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collection_record;
    }

    @Override
    public void onSuccess(final List<CollectionRecord> result) {
        if (refreshing) {
            adapter.clear();
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onFooterRefreshComplete();
        }
        adapter.addAll(result);
        adapter.notifyDataSetChanged();
        pageNum++;
    }

    @Override
    public void onFailure(final ErrorCode errorCode) {
        // A failure keeps pageNum as it is, so the next footer refresh asks for the same page
        // again.
        if (refreshing) {
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onFooterLoadFailed();
            mLvChargeRecord.onFooterRefreshComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back plays the same transition as the title's left button before finishing.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }
}
