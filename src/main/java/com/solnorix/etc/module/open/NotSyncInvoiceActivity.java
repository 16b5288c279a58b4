/*
 * Shows a paged list of consumption records not yet synced as invoices, ten per request. The first
 * load starts from initViews. A pull-down resets the paging cursor (preAddTime, preId, preTable)
 * and reloads from the start, while a pull-up continues from the cursor. Each successful page
 * copies the cursor from its last record, so the next load-more resumes after it. The task
 * callbacks clear or append rows, end the matching refresh indicator and toggle the empty view.
 */
package com.solnorix.etc.module.open;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.NotSyncPassInvoiceTask;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.module.charge.InvoiceAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 未同步发票记录列表
 */
public class NotSyncInvoiceActivity extends BaseActivity {

    /**
     * Holds every row loaded so far; pages are appended to it, and a pull-down clears it first.
     */
    private InvoiceAdapter adapter;
    private SwipeMenuListView recordListView;
    // 列表不存在数据时显示的布局
    private LinearLayout emptyView;
    /**
     * True when the pending query came from a pull-down and false for a load-more. Each query reads
     * it when the query starts.
     */
    private boolean headerRefreshing;
    // 标识查询tag
    private long preAddTime = 0;
    /**
     * Together with preAddTime, these form the cursor of the last loaded record; 0 and an empty
     * string mean starting from the top.
     */
    private long preId = 0;
    private String preTable = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initViews() {
        super.initViews();
        recordListView = (SwipeMenuListView) findViewById(R.id.lv_charge_record);
        emptyView = (LinearLayout) findViewById(R.id.lv_no_data);
        emptyView.setVisibility(View.GONE);

        adapter = new InvoiceAdapter(mContext, new ArrayList<>());
        recordListView.setAdapter(adapter);
        adapter.setDisplayMode(2);

        // This first load runs with headerRefreshing still false, so its completion goes through
        // the footer branch. Passing refresh as true skips the selectAll(false) reset.
        loadInvoices(true);
    }

    @Override
    protected void initData() {
        super.initData();

        recordListView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                // Resetting the cursor makes the next request leave out preAddTime and send preId
                // 0 with an empty preTable.
                preAddTime = 0;
                preId = 0;
                preTable = "";
                // Set before the call because loadInvoices copies this flag when the query starts.
                headerRefreshing = true;
                loadInvoices(false);
            }
        });

        recordListView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh() {
                headerRefreshing = false;
                loadInvoices(false);
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.wait_sync_record_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_not_sync_invoice;
    }


    /**
     * 分页查询未同步的发票记录
     */
    private void loadInvoices(final boolean refresh) {
        ArrayMap<String, Object> param_map = new ArrayMap<>();
        // Captured now so the callbacks act on the kind of pull that started this query, even if a
        // later pull changes headerRefreshing before the response arrives.
        final boolean fromHeader = headerRefreshing;
        param_map.put("pageCount", 10);
        // preAddTime is sent only after a page has set it.
        if (preAddTime != 0) {
            param_map.put("preAddTime", preAddTime);
        }
        param_map.put("preId", preId);
        param_map.put("preTable", preTable);
        new NotSyncPassInvoiceTask(this) {
            @Override
            protected void onSucceed(List<EtcInvoice> results) {
                onRecordsLoaded(results);
            }

            protected void onRecordsLoaded(List<EtcInvoice> list) {
                super.onSucceed(list);
                // A pull-down replaces the rows instead of appending the new page after the old
                // ones.
                if (fromHeader) {
                    adapter.clearInvoices();
                    recordListView.onHeaderRefreshComplete();
                } else {
                    recordListView.onFooterRefreshComplete();
                }
                // Every load except the first clears the selection.
                if (!refresh) {
                    adapter.selectAll(false);
                }
                if (list != null && !list.isEmpty()) {
                    // 将消费记录的流水号和金额作为发票的单号和金额
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).orderNo = list.get(i).uniqueNo;
                        list.get(i).amount = list.get(i).consumeMoney;
                    }
                    adapter.addInvoices(list);
                    // For example, if the last record of a page has id 57, the next load-more
                    // sends preId 57 along with that record's addTime and preTable.
                    preAddTime = list.get(list.size() - 1).addTime;
                    preId = list.get(list.size() - 1).id;
                    preTable = list.get(list.size() - 1).preTable;
                }
                adapter.notifyDataSetChanged();

                // The empty view follows the adapter's total count, so an empty load-more page
                // keeps the existing rows visible.
                if (adapter.getInvoiceCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError();
                if (errorCode != null) {
                    // For this one error code the shown rows are dropped; other codes keep them.
                    if ("20010049".equals(errorCode.getCode())) {
                        adapter.clearInvoices();
                        adapter.notifyDataSetChanged();
                    }
                }
                if (adapter.getInvoiceCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (fromHeader) {
                    recordListView.onHeaderRefreshComplete();
                } else {
                    // A failed load-more is marked as failed before its indicator is ended.
                    recordListView.onFooterRefreshFailed();
                    recordListView.onFooterRefreshComplete();
                }
            }

            @Override
            protected void onError() {
                super.onError();
                if (fromHeader) {
                    recordListView.onHeaderRefreshComplete();
                } else {
                    recordListView.onFooterRefreshFailed();
                    recordListView.onFooterRefreshComplete();
                }
            }
        }.execute(new TaskParams(param_map));
    }

}
