/*
 * Shows a paged list of invoice records fetched by HaveOpenTicketRecordTask and lets the user pick
 * records, one at a time by tapping or all at once with the checkout toggle, while a label shows
 * the selected total. Paging sends lastInvoiceId as "preId"; isRefresh decides whether the next
 * page replaces the list or is appended to it. Submitting checks the selection against a minimum
 * total and a count limit, copies it into InvoiceCache and opens EtcInvoiceEditActivity. That
 * activity's result either moves on to a card-reading screen or marks the list for a reload on the
 * next resume.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.stats.reporter.StatsReporter;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.HaveOpenTicketRecordTask;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.module.adpter.InvoiceRecordInvoiceAdapter;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.LoginManager;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待开票界面
 */
public class OpenInvoiceSubmitListFragment extends Fragment {

    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;
    /**
     * Kept across onCreateView calls, so the layout is inflated only once and the same view is
     * handed back if the fragment view is created again.
     */
    private View rootView = null;
    /**
     * Cursor for paging, sent as "preId". 0 asks for the first page. After each non-empty page it
     * holds the id of that page's last record.
     */
    private long lastInvoiceId = 0;
    public int pageCount = 10;
    @Bind(R.id.btn_checkout)
    Button mBtnCheckout;

    @Bind(R.id.tv_invoice_amount)
    TextView mTvInvoiceAmount;
    /**
     * Mirrors the checkout button's yes/no background. While true, records in newly appended pages
     * arrive already selected.
     */
    private boolean selectAll = false;
    @Bind(R.id.btn_submit_invoice_open)
    FlatButton mBtnSubmitInvoiceOpen;
    /**
     * Largest number of records allowed in one submission. initViews replaces the default with the
     * online config value.
     */
    public int payLimitCount = 50;//默认额度为50
    /**
     * True for the first load and for header refreshes, where the page replaces the list. False
     * for footer loads, where the page is appended.
     */
    private boolean isRefresh;
    /**
     * Compared with the adapter's selected total using >=. With 100, a total of 99 shows the
     * minimum-amount dialog and a total of 100 goes on to the count check.
     */
    public long minInvoiceAmount=100;//最低开票额100

    private InvoiceRecordInvoiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_driver_recharge_open_invoice, container, false);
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
        // initViews runs on every onViewCreated. Each run binds the views again, builds a new
        // adapter and starts a fresh first-page load.
        initViews();
    }


    /**
     * Both callbacks end the pull indicator through updateRefreshState, and only a successful load
     * changes the rows. A failed load therefore leaves the list and the cursor as they were.
     */
    private void loadInvoices() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", pageCount);
        params.put("preId", lastInvoiceId);
        new HaveOpenTicketRecordTask(getActivity()) {
            @Override
            protected void onSucceed(List<EtcInvoice> data) {
                handleSucceed(data);
            }

            protected void handleSucceed(List<EtcInvoice> data) {
                // Inside the anonymous subclass, super.onSucceed runs HaveOpenTicketRecordTask's
                // own success handling before the list is updated.
                super.onSucceed(data);
                updateRefreshState();
                showInvoices(data);

            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                updateRefreshState();
            }
        }.execute(new TaskParams(params));
    }

    /**
     * A refresh re-enables the footer, which an earlier empty page may have switched off. A
     * load-more only finishes and resets the footer. This runs before showInvoices, so an empty
     * refreshed page still ends with the footer disabled.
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
            // On refresh the old rows are cleared first. The label is recomputed and the
            // select-all toggle is reset to off, so the preselect step below applies only to
            // appended pages.
            adapter.clearInvoices();
            refreshAmount();

            if (mBtnCheckout != null) {
                mBtnCheckout.setBackgroundResource(R.drawable.no);
                selectAll = false;
            }

        }
        if (data != null && !data.isEmpty()) {
            if (selectAll) {//默认全选
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).select = true;
                }
            }

            adapter.addInvoices(data);
            // Worked example: a page of 10 records whose last id is 4711 makes the next footer
            // load send preId 4711.
            lastInvoiceId = data.get(data.size() - 1).id;
        }

        // An empty or null page means there is nothing further to fetch, so load-more is switched
        // off until the next header refresh turns it back on.
        if (data == null || data.isEmpty()) {
            mLvChargeRecord.setRefreshFooterEnable(false);
        }
        adapter.notifyDataSetChanged();


    }


    private void refreshAmount() {
        if (adapter != null) {
            // Prefixes the adapter's selected total with the yen sign. It does nothing until
            // initViews has created the adapter.
            mTvInvoiceAmount.setText("\u00A5" + adapter.getSelectedTotal());
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Set by onActivityResult when the edit screen comes back without code 25. The flag is
        // cleared here so the restart from the first page happens once.
        if (needReload) {
            needReload = false;
            isRefresh=true;
            lastInvoiceId=0;
            loadInvoices();
        }
    }

    protected void initViews() {

        ButterKnife.bind(this, rootView);
        // A config value that is not an integer makes parseInt throw a NumberFormatException here.
        payLimitCount = Integer.parseInt(AppUtils.getOnlineConfig("replace_pay_amount","50"));
        adapter = new InvoiceRecordInvoiceAdapter(getActivity(), new ArrayList<EtcInvoice>());

        mLvChargeRecord.setAdapter(adapter);
        // Passes the label to the adapter so the adapter can also write the total.
        adapter.setTotalView(mTvInvoiceAmount);
        // Pulling the header restarts from cursor 0 and replaces the list.
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                isRefresh = true;
                lastInvoiceId = 0;
                loadInvoices();
            }
        });

        // The footer keeps the current cursor and appends the next page after it.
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
                // A tap only ever sets the flag, so tapping an already selected row leaves it
                // selected. Deselecting happens only through the checkout toggle or after a
                // submit.
                invoice.select = true;
                adapter.notifyDataSetChanged();
                refreshAmount();
            }
        });


        // Flips selectAll, swaps the button background to match, applies the new state to every
        // loaded row and updates the total.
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
                    refreshAmount();
                }
            }
        });
        mBtnSubmitInvoiceOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitInvoices();

            }
        });

        // The first load behaves as a refresh. refreshAmount runs before the asynchronous page
        // arrives, so it shows the total of the still empty adapter.
        isRefresh = true;
        lastInvoiceId = 0;
        loadInvoices();
        refreshAmount();
    }

    private void submitInvoices() {
        // An empty selection only shows a toast. Otherwise the cached open items are cleared
        // before any check, so a selection that then fails the minimum or limit check leaves the
        // cache empty.
        List<EtcInvoice> invoices = adapter.getSelectedInvoices();
        if (invoices == null || invoices.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.no_submit_invoice), Toast.LENGTH_LONG).show();
            return;
        }

        //进行开票数据申请
        InvoiceCache.clearOpenItems();
        if (adapter != null) {
            if (adapter.getSelectedTotal() >= minInvoiceAmount) {
                Intent intent = new Intent(getActivity(), EtcInvoiceEditActivity.class);
                OpenInvoiceItem item = new OpenInvoiceItem();
                if (!invoices.isEmpty()) {
                    // The "title" extra is added only for a non-empty account, but item.title
                    // takes the account even when it is null or empty, and each cached invoice is
                    // stored with that title.
                    String account = LoginManager.getInstance().getAccount();
                    if (account != null && account.length() > 0) {
                        intent.putExtra("title", account);
                    }
                    item.title = account;
                }

                // Worked example: with a limit of 50, 51 selected records show the limit tip and
                // stay on this screen, while 50 records are cached and submitted.
                if (invoices.size() > payLimitCount) {
                    String tip = String.format(getString(R.string.open_apply_pay_limit_tip), String.valueOf(payLimitCount));
                    ToastManager.getPrimaryManager().show(tip);
                } else {
                    if (!invoices.isEmpty()) {
                        for (int i = 0; i < invoices.size(); i++) {
                            InvoiceCache.addInvoice(invoices.get(i), item.title);
                        }
                    }


                    // Clears the selection and the toggle before leaving, so the list comes back
                    // unselected.
                    adapter.setAllSelected(false);
                    mBtnCheckout.setBackgroundResource(R.drawable.no);
                    selectAll = false;
                    //进行开票申请操作
                    intent.putExtra("replace_pay", false);
                    // Request code 300 is the one onActivityResult checks for. "replace_pay" is
                    // false on this path.
                    startActivityForResult(intent, 300);
                }

            } else {
                //弹框显示
                final CommonDialog minAmountDialog = new CommonDialog(getActivity());
                // Tapping outside cannot dismiss the dialog. Cancel only closes it, and confirm
                // closes it and finishes the host activity.
                minAmountDialog.setTouchOutsideCancelable(false);
                minAmountDialog.setConfirmText(getString(R.string.go_back));
                minAmountDialog.setConfirmTextColor(R.color.c8_blue_color);
                minAmountDialog.setCancelListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                        .setConfirmListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                getActivity().finish();

                            }
                        });
                // The format string receives the minimum amount twice.
                String tipInfo = String.format(getString(R.string.open_invoice_less_5000_tip), String.valueOf(minInvoiceAmount), String.valueOf(minInvoiceAmount));
                minAmountDialog.setMessage(tipInfo);

                minAmountDialog.show();
            }

        }

    }

    /**
     * 判断是否需要重新加载数据
     */
    private boolean needReload = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 300 is handled. Result 25 opens the card-reading screen with action
        // "OpenInvoice" and finishes the host. Any other result, including a cancel, sets
        // needReload, which onResume then acts on.
        if (requestCode == 300) {
            //进入读卡界面，读卡
            if (25 == resultCode) {

                Intent intent = createReadCardIntent();
                intent.setAction("OpenInvoice");
                startActivity(intent);
                getActivity().finish();

            } else {
                needReload = true;
            }
        }
    }

    /**
     * A POS device goes to ReadCardActivity. Otherwise, with no stored "ObuDevice" value the user
     * is sent to ChooseObuActivity first, and with one the Bluetooth card reader opens. One of the
     * three branches always assigns the intent.
     */
    private Intent createReadCardIntent() {
        Intent intent = null;
        if (POSReaderManager.isPos()) {
            intent = new Intent(getActivity(), ReadCardActivity.class);
        } else {
            String obuName = StatsReporter.getValue("ObuDevice");
            if (obuName == null) {
                intent = new Intent(getActivity(), ChooseObuActivity.class);
            } else {
                intent = new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
            }
        }
        return intent;
    }

}
