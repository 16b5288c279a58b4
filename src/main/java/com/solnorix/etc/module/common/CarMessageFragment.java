/*
 * Shows a paged list of truck alarm events with pull-down refresh, pull-up loading and an
 * empty-state panel. The root view is inflated once and reused. Views are bound and the adapter
 * attached in onViewCreated, but nothing is fetched until a caller invokes loadData. Each request
 * sends pageNum and a page size of 20 through TruckAlarmTask: header refresh restarts at page 1
 * and replaces the rows, while footer refresh appends the next page.
 */
package com.solnorix.etc.module.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.TruckAlarmTask;
import com.solnorix.etc.model.entities.AlarmEventBean;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;

public class CarMessageFragment extends Fragment {

    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;
    @Bind(R.id.lv_no_data)
    LinearLayout mLlNoData;

    private View rootView = null;
    private AlarmEventAdapter adapter;
    /**
     * Next page to request; it starts at 1 and advances only after a non-empty result.
     */
    private long pageNum = 1;
    private boolean isHeaderRefresh;
    protected final int pageSize = 20;

    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is cached, a recreated view returns the same inflated tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_car_message, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        setRefreshListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void initViews() {
        ButterKnife.bind(this, rootView);

        mLlNoData.setVisibility(View.GONE);
        adapter = new AlarmEventAdapter(getActivity());
        mLvChargeRecord.setAdapter(adapter);
    }

    public void loadData() {
        // Only the first call fetches, on the main thread and with a progress dialog; later calls
        // do nothing.
        if (isFirstLoad) {
            isFirstLoad = false;
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pageNum = 1;
                    isHeaderRefresh = true;
                    fetchRecords(true);
                }
            });
        }
    }

    private void fetchRecords(final boolean isLoadDialog) {
        requestRecords(isLoadDialog);
    }

    private void requestRecords(final boolean isLoadDialog) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("pageNum", pageNum);
        req.put("pageSize", pageSize);

        new TruckAlarmTask(getActivity()) {

            @Override
            protected void onSucceed(List<AlarmEventBean> result) {
                handleRecords(result);
            }

            protected void handleRecords(List<AlarmEventBean> result) {
                super.onSucceed(result);
                // isHeaderRefresh is read when the response arrives. A header refresh drops the
                // existing rows before the new page is added.
                if (isHeaderRefresh) {
                    adapter.clearItems();
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshComplete();
                }
                // Example: a first page of 20 items moves pageNum from 1 to 2, while an empty page
                // leaves it unchanged, so the next footer pull asks for the same page again.
                if (result != null && !result.isEmpty()) {
                    adapter.addItems(result);
                    pageNum++;
                }
                adapter.notifyDataSetChanged();

                // The empty panel follows the total item count, so an empty page appended to
                // existing rows keeps the panel hidden.
                if (adapter.getItemCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isLoadDialog;
            }

            @Override
            protected void onError() {
                super.onError();

                // On failure the loaded rows stay. The panel shows only when the adapter is empty,
                // and a footer failure is marked before its indicator completes.
                if (adapter != null) {
                    if (adapter.getItemCount() == 0) {
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                    if (isHeaderRefresh) {
                        mLvChargeRecord.onHeaderRefreshComplete();
                    } else {
                        mLvChargeRecord.onFooterLoadFailed();
                        mLvChargeRecord.onFooterRefreshComplete();
                    }
                }
            }
        }.execute(new TaskParams(req));
    }

    protected void setRefreshListeners() {
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Resetting to 1 before the request is built makes it ask for the first page; the
                // flag is set just after the request starts.
                pageNum = 1;
                fetchRecords(false);
                isHeaderRefresh = true;
            }
        });

        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                fetchRecords(false);
                isHeaderRefresh = false;
            }
        });
    }
}
