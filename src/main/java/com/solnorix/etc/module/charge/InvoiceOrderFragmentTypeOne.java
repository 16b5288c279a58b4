/*
 * Shows a paged list of invoice orders of type 1, fetched through PostageOrderTask and bound to an
 * InvoiceOrderAdapter inside a SwipeMenuListView. The first onResume wires the views and loads the
 * first page; later pulls on the header reload from the start, and pulls on the footer append the
 * next page. Paging is keyed by lastId: each request sends it as preId unless refreshing is set,
 * and each non-empty successful page moves it to the id of its last order. The refreshing flag
 * must be set before loadOrders runs, because the request and both callbacks read it to choose
 * between replacing and appending.
 */
package com.solnorix.etc.module.charge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.PostageOrderTask;
import com.solnorix.etc.model.entities.InvoiceOrder;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceOrderFragmentTypeOne extends Fragment {
    private View rootView;

    private SwipeMenuListView listView;
    private InvoiceOrderAdapter adapter;
    private List<InvoiceOrder> orders = new ArrayList<>();
    private LinearLayout noRecordView;
    private boolean loaded = false;
    /**
     * True while the pending request should replace the shown rows; loadOrders reads it when
     * building the request and again in its callbacks.
     */
    private boolean refreshing;

    /**
     * Set from outside through setReloadPending; while true, each resume after the first resets
     * the cursor and reloads from the first page.
     */
    private boolean reloadPending =false;

    // id of the last loaded order, sent as the paging cursor
    private long lastId = 0;
    private int pageSize = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the views looked up once in
        // initViews stay the ones returned here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loaded flag keeps the adapter and listeners from being wired a second time.
        if (!loaded) {
            initViews();
            loadOrders(true);
            loaded = true;
        } else {
            if (reloadPending) {
                lastId = 0;
                refreshing = true;
                loadOrders(true);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        listView = (SwipeMenuListView) rootView.findViewById(R.id.lv_order_list);
        noRecordView = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        adapter = new InvoiceOrderAdapter(getActivity(), orders, getActivity());
        listView.setAdapter(adapter);

        listView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // lastId is kept until the refresh succeeds; the request itself asks for the start.
                refreshing = true;
                loadOrders(false);
            }
        });

        listView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                refreshing = false;
                loadOrders(false);
            }
        });
    }

    private void loadOrders(boolean showProgressBar) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("type",1);
        // With refreshing set the cursor is 0L, so the server starts from the first page; the L
        // suffix keeps both branches a long, boxed as Long.
        params.put("preId", refreshing ? 0L : lastId);
        params.put("count", pageSize);

        PostageOrderTask task = new PostageOrderTask(getActivity()) {
            @Override
            protected void onSucceed(List<InvoiceOrder> result) {
                super.onSucceed(result);
                if(result != null){
                    for(int i=0; i<result.size(); i++) {

                    }
                }
                // A refresh drops the old rows before the new page is added, so only the fresh
                // first page remains.
                if (refreshing) {
                    adapter.clear();
                    lastId = 0;
                    listView.onHeaderRefreshComplete();
                } else {
                    listView.onFooterRefreshComplete();
                }
                if (result != null && result.size() > 0) {
                    adapter.addOrders(result);
                    // Example: a page whose last order has id 57 makes the next footer pull send
                    // preId 57. An empty page leaves the cursor where it was.
                    lastId = result.get(result.size() - 1).id;
                }
                adapter.notifyDataSetChanged();

                // Visibility follows the adapter's total count, not this page's size, so an empty
                // appended page keeps the list shown.
                if (adapter.getOrderCount() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    noRecordView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(ErrorCode e) {
                super.onError(e);
                // Only the empty view is switched on here; the list keeps its current visibility.
                if (adapter.getOrderCount() ==0) {
                    noRecordView.setVisibility(View.VISIBLE);
                }
                if (refreshing) {
                    listView.onHeaderRefreshComplete();
                } else {
                    // The footer is marked failed before it is completed.
                    listView.onFooterRefreshFailed();
                    listView.onFooterRefreshComplete();
                }
            }
        };
        task.setShowProgressDialog(showProgressBar).execute(new TaskParams(params));
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

}
