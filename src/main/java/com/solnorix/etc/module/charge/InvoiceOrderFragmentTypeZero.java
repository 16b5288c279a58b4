/*
 * Shows a paged list of invoice orders of type 0, loaded by PostageOrderTask into an
 * InvoiceOrderAdapter shown in a SwipeMenuListView. The first onResume sets up the views and
 * fetches the first page; a header pull reloads from the start and a footer pull appends. lastId
 * is the paging cursor: it is sent as preId unless refreshing is set, and updated to the last
 * order's id after each non-empty page. getPayParams exposes the adapter's pay parameters to the
 * owner of this fragment.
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

public class InvoiceOrderFragmentTypeZero extends Fragment {
    private View rootView;

    private SwipeMenuListView listView;
    private InvoiceOrderAdapter adapter;
    private List<InvoiceOrder> orders = new ArrayList<>();
    private LinearLayout noRecordView;
    private boolean loaded = false;
    /**
     * Decides whether the pending load replaces the rows or appends them; must be set before
     * loadOrders is called.
     */
    private boolean refreshing;

    /**
     * Once set via setReloadPending, each resume after the first restarts from the first page.
     */
    private boolean reloadPending = false;

    // id of the last loaded order, sent as the paging cursor
    private long lastId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeping the first inflated view means the listView and noRecordView found in initViews
        // remain the displayed ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded keeps initViews from adding listeners and a new adapter twice.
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
                // lastId is kept until the refreshed page arrives, so a failed refresh leaves
                // the cursor matching the rows still shown.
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

        params.put("type",0);
        // A refresh sends 0L so the list starts over; a footer pull sends the last loaded id.
        params.put("preId", refreshing ? 0L : lastId);
        // The page size here is the literal 10.
        params.put("count", 10);

        PostageOrderTask task = new PostageOrderTask(getActivity()) {
            @Override
            protected void onSucceed(List<InvoiceOrder> result) {
                super.onSucceed(result);

                // A refresh empties the adapter and resets the cursor before the new page is
                // added.
                if (refreshing) {
                    adapter.clear();
                    lastId = 0;
                    listView.onHeaderRefreshComplete();
                } else {
                    listView.onFooterRefreshComplete();
                }
                if (result != null && result.size() > 0) {
                    adapter.addOrders(result);
                    // Example: a page ending with the order of id 33 makes the next footer pull
                    // send preId 33.
                    lastId = result.get(result.size() - 1).id;
                }
                adapter.notifyDataSetChanged();

                // Uses the adapter's total count, so an empty appended page leaves the list
                // visible.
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
                // Only the empty view is turned on; the list view's visibility is not changed.
                if (adapter.getOrderCount() ==0) {
                    noRecordView.setVisibility(View.VISIBLE);
                }
                if (refreshing) {
                    listView.onHeaderRefreshComplete();
                } else {
                    // The footer is marked failed and then completed.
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


    /**
     * Returns null until the first onResume has created the adapter; after that it delegates to
     * the adapter.
     */
    public HashMap<String,String> getPayParams(){
        return  adapter== null?  null: adapter.getPayParams();
    }
}
