/*
 * Lists invoice records fetched by CanOpenTicketRecordTask in pages, with the same
 * replace-or-append paging and selection handling as the submit list, but with no amount total.
 * The confirm button only shows a toast. Here the cursor is left alone when a refresh starts: a
 * refresh request always sends preId 0, and the cursor is reset only once the refreshed page
 * arrives.
 */
package com.solnorix.etc.module.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.CanOpenTicketRecordTask;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.module.adpter.InvoiceRecordInvoiceAdapter;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenInvoiceSureListFragment extends Fragment {

    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;
    /**
     * Reused across onCreateView calls, so the layout is inflated only once.
     */
    private View rootView = null;
    /**
     * Cursor for load-more requests. It is set from the last record of each non-empty page.
     */
    private long lastInvoiceId = 0;
    public int pageCount = 10;
    @Bind(R.id.btn_checkout)
    Button mBtnCheckout;


    /**
     * Tracks the toggle's yes/no background and preselects rows in appended pages while it is on.
     */
    private boolean selectAll = false;
    @Bind(R.id.btn_submit_driver_sure)
    FlatButton mBtnDoneOpen;
    /**
     * Chooses between replacing the list (first load, header pull) and appending to it (footer
     * pull).
     */
    private boolean isRefresh;

    private InvoiceRecordInvoiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_driver_recharge_sure_open_invoice, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }


    private void loadInvoices() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", pageCount);
        // A refresh asks for the first page whatever lastInvoiceId holds. A load-more continues
        // after the last shown record.
        params.put("preId", isRefresh ? 0L : lastInvoiceId);

        new CanOpenTicketRecordTask(getActivity()) {
            @Override
            protected void onSucceed(List<EtcInvoice> data) {
                handleSucceed(data);
            }

            protected void handleSucceed(List<EtcInvoice> data) {
                // Runs CanOpenTicketRecordTask's own success handling before this fragment updates
                // its list.
                super.onSucceed(data);
                updateRefreshState();
                showInvoices(data);

            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // On failure only the pull indicators are reset. The rows and the cursor stay as
                // they were.
                updateRefreshState();

            }
        }.execute(new TaskParams(params));
    }

    /**
     * A refresh re-enables the footer that an empty page may have disabled. A load-more just
     * finishes and resets it.
     */
    private void updateRefreshState() {
        if (isRefresh) {
            mLvChargeRecord.onHeaderRefreshComplete();
            mLvChargeRecord.setRefreshFooterEnable(true);
        } else {
            mLvChargeRecord.onFooterRefreshComplete();
            mLvChargeRecord.resetFooter();
        }
    }

    private void showInvoices(List<EtcInvoice> data) {
        if (isRefresh) {
            adapter.clearInvoices();
            // The cursor is zeroed together with the cleared rows. A refresh that returns no
            // records therefore leaves it at 0, and the next load-more starts from the beginning.
            lastInvoiceId = 0;
            if (mBtnCheckout != null) {
                mBtnCheckout.setBackgroundResource(R.drawable.no);
                selectAll = false;
            }

        }
        if (data != null && !data.isEmpty()) {
            // selectAll was just reset on refresh, so only appended pages arrive preselected.
            if (selectAll) {//默认全选
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).select = true;
                }
            }

            adapter.addInvoices(data);
            lastInvoiceId = data.get(data.size() - 1).id;
        }

        // No records means the end of the data, so the footer stays disabled until a header
        // refresh turns it back on.
        if (data == null || data.isEmpty()) {
            mLvChargeRecord.setRefreshFooterEnable(false);
        }
        adapter.notifyDataSetChanged();


    }


    /**
     * Checked on each resume. The flag is not cleared there, so as long as it stays true every
     * resume reloads from the first page.
     */
    protected boolean needReload=false;
    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            isRefresh=true;
            lastInvoiceId=0;
            loadInvoices();
        }
    }


    protected void initViews() {

        // Binds the views into the fields before any of them are used below.
        ButterKnife.bind(this, rootView);

        adapter = new InvoiceRecordInvoiceAdapter(getActivity(), new ArrayList<EtcInvoice>());

        mLvChargeRecord.setAdapter(adapter);
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // lastInvoiceId is kept until the refreshed page arrives, so a failed refresh
                // leaves the cursor matching the rows still shown.
                isRefresh = true;
                loadInvoices();
            }
        });

        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                isRefresh = false;
                loadInvoices();
            }
        });


        mLvChargeRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list header
                EtcInvoice invoice = (EtcInvoice) adapter.getItem(position - 1);
                // Only sets the flag, so tapping a selected row does not deselect it.
                invoice.select = true;
                adapter.notifyDataSetChanged();

            }
        });


        // Flips selectAll, swaps the background to match and pushes the new state to every loaded
        // row.
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {

                    //switch bg
                    if (selectAll) {
                        v.setBackgroundResource(R.drawable.no);
                        selectAll = false;

                    } else {
                        v.setBackgroundResource(R.drawable.yes);
                        selectAll = true;

                    }
                    adapter.setAllSelected(selectAll);
                }
            }
        });

        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm button performs no action beyond this not-supported toast.
                Toast.makeText(getActivity(), getString(R.string.open_invoice_title_no_support), Toast.LENGTH_LONG).show();
            }
        });
        // The initial load runs as a refresh from cursor 0.
        isRefresh = true;
        lastInvoiceId = 0;
        loadInvoices();
    }


}
