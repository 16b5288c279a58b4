/*
 * Shows a paged list of invoice orders of type 2 in a SwipeMenuListView, loaded through
 * PostageOrderTask into an InvoiceOrderAdapter. Loading starts on the first onResume; the header
 * pull reloads the first page and the footer pull appends the next one. The cursor lastId goes out
 * as preId on footer pulls and is replaced by the last order's id after each non-empty page. Every
 * load depends on refreshing being set first, since both the request and the callbacks branch on
 * it.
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

public class InvoiceOrderFragmentTypeTwo extends Fragment {
    private View rootView;

    private SwipeMenuListView listView;
    private InvoiceOrderAdapter adapter;
    private List<InvoiceOrder> orders = new ArrayList<>();
    private LinearLayout noRecordView;
    private boolean loaded = false;
    /**
     * Chooses between replacing the rows (true) and appending a page (false); set by the caller
     * before each loadOrders.
     */
    private boolean refreshing;

    /**
     * When set through setReloadPending, each later resume restarts paging from the first page.
     */
    private boolean reloadPending = false;

    // id of the last loaded order, sent as the paging cursor
    private long lastId = 0;
    private int pageSize = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the first inflated view keeps listView and noRecordView valid after the
        // fragment's view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews runs only once, guarded by loaded.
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
        // This list, unlike the type 0 and type 1 lists, turns on setExpressVisible before the
        // adapter is attached.
        adapter.setExpressVisible(true);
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

        params.put("type",2);
        // A refresh always asks from 0L; otherwise the id of the last shown order is the cursor.
        params.put("preId", refreshing ? 0L : lastId);
        params.put("count", pageSize);

        PostageOrderTask task = new PostageOrderTask(getActivity()) {
            @Override
            protected void onSucceed(List<InvoiceOrder> result) {
                super.onSucceed(result);

                // On refresh the adapter is cleared and the cursor reset, then the new page below
                // sets it again if it has rows.
                if (refreshing) {
                    adapter.clear();
                    lastId = 0;
                    listView.onHeaderRefreshComplete();
                } else {
                    listView.onFooterRefreshComplete();
                }
                if (result != null && result.size() > 0) {
                    adapter.addOrders(result);
                    // Example: if the last order in the page has id 120, the next footer pull
                    // sends preId 120.
                    lastId = result.get(result.size() - 1).id;
                }
                adapter.notifyDataSetChanged();

                // The decision uses all orders in the adapter, so an empty later page does not
                // hide the rows already shown.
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
                // On failure only the empty view is shown; the list's visibility is left as it
                // was.
                if (adapter.getOrderCount() ==0) {
                    noRecordView.setVisibility(View.VISIBLE);
                }
                if (refreshing) {
                    listView.onHeaderRefreshComplete();
                } else {
                    // A failed footer pull is flagged before the footer is closed.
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
