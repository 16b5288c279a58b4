/*
 * Lists invoice records from the server, lets the user select some and passes them on to the
 * invoice edit screen. Records arrive in pages of ten, keyed by the id of the last record held in
 * lastId. isRefresh tells the shared load callback whether to replace the list (header pull) or
 * append to it (footer pull). The done button checks the selected total against amountLimit and
 * the count against payCountLimit, fills InvoiceCache and starts the edit screen. That screen's
 * result either moves on to card reading or marks the list for reload in onResume.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.EnaccountInvoiceQueryTask;
import com.solnorix.etc.http.task.RefusePrePaymentTask;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.module.charge.InvoicePayAdapter;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoicePayFragment extends Fragment {
    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;

    @Bind(R.id.tv_checkout)
    Button mBtnCheckout;

    @Bind(R.id.tv_invoice_amount)
    TextView mTvInvoiceAmount;

    @Bind(R.id.btn_done_open)
    FlatButton mBtnDoneOpen;

    @Bind(R.id.lv_no_data)
    LinearLayout mLlNoData;

    /**
     * Created once per fragment instance in initViews and kept when the view is rebuilt, so the
     * loaded rows survive re-creation of the view.
     */
    private InvoicePayAdapter adapter;
    private View rootView = null;
    /**
     * True for a header pull, where the callback clears the list before adding; false for a footer
     * pull, where rows are appended. The callbacks read it when they run, not when the task
     * starts.
     */
    private boolean isRefresh;
    /**
     * Paging cursor sent as preId: 0 asks for the first page, otherwise it holds the id of the
     * last row loaded. After a page whose last row has id 57, the next footer pull sends preId 57.
     */
    private long lastId = 0;
    /**
     * Mirrors the select-all button; it is reset to false whenever the list is cleared.
     */
    private boolean allChecked = false;
    /**
     * Smallest selected total that lets the done button proceed. It starts at 100 and is replaced
     * by the first row's amountLimit on each non-empty page.
     */
    public long amountLimit = 100;

    /**
     * Lets loadInitialData start the first load only once.
     */
    private boolean firstLoad = true;
    /**
     * Set when the edit screen comes back with any result other than 25; consumed by onResume.
     */
    private boolean needReload = false;
    /**
     * Largest number of selected rows the done button accepts; overwritten from online config in
     * initViews.
     */
    private int payCountLimit = 50;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_pay_invoice, container, false);
        }
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupRefreshListeners();
    }

    /**
     * Does nothing until the adapter exists; otherwise shows the adapter's selected total after a
     * yen sign.
     */
    private void updateAmountText() {
        if (adapter != null) {
            mTvInvoiceAmount.setText("¥" + adapter.getSelectedTotal());
        }
    }

    protected void initViews() {
        ButterKnife.bind(this, rootView);
        // Parsed without a try, so the config value must be a decimal integer; the default "50"
        // gives 50.
        payCountLimit = Integer.parseInt(AppUtils.getOnlineConfig("replace_pay_amount", "50"));
        mLlNoData.setVisibility(View.GONE);
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (adapter != null) {
                    // Flips the toggle and its drawable, then applies the new state to every row
                    // and refreshes the total.
                    if (allChecked) {
                        v.setBackgroundResource(R.drawable.no);
                        allChecked = false;
                    } else {
                        v.setBackgroundResource(R.drawable.yes);
                        allChecked = true;
                    }

                    adapter.selectAll(allChecked);
                    updateAmountText();
                }
            }
        });


        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                if (FlatButton.isFastDoubleClick()) {
                                                    return;
                                                }
                                                // The clear runs before any check, so it also
                                                // happens when the attempt stops at the amount or
                                                // count check below.
                                                InvoiceCache.clearOpenItems();
                                                if (adapter != null) {
                                                    // With amountLimit 100, a selected total of 150
                                                    // continues to the edit screen while 80 shows the
                                                    // dialog below; a total equal to the limit
                                                    // continues.
                                                    if (adapter.getSelectedTotal() >= amountLimit) {
                                                        List<EtcInvoice> selectedInvoices = adapter.getSelectedInvoices();
                                                        Intent intent = new Intent(getActivity(), EtcInvoiceEditActivity.class);
                                                        OpenInvoiceItem item = new OpenInvoiceItem();
                                                        // The title is taken from the login account only
                                                        // when something is selected. The extra is added
                                                        // only for a non-empty account, but item.title takes
                                                        // the account even when it is null or empty.
                                                        if (selectedInvoices != null && !selectedInvoices.isEmpty()) {
                                                            String account = LoginManager.getInstance().getAccount();
                                                            if (account != null && account.length() > 0) {
                                                                intent.putExtra("title", account);
                                                            }
                                                            item.title = account;
                                                        }

                                                        //检查数据量大小
                                                        if (selectedInvoices != null && selectedInvoices.size() > payCountLimit) {
                                                            String errorTip = String.format(getString(R.string.open_apply_pay_limit_tip), String.valueOf(payCountLimit));
                                                            ToastManager.getPrimaryManager()
                                                                    .show(errorTip);
                                                            return;
                                                        }

                                                        if (selectedInvoices != null && !selectedInvoices.isEmpty()) {
                                                            for (int i = 0; i < selectedInvoices.size(); i++) {
                                                                InvoiceCache.addInvoice(selectedInvoices.get(i), item.title);
                                                            }
                                                        }

                                                        intent.putExtra("replace_pay", true);

                                                        // Request code 300 is what onActivityResult matches
                                                        // to handle the edit screen's result.
                                                        startActivityForResult(intent, 300);
                                                    } else {
                                                        CommonDialog dialog = new CommonDialog(getActivity());
                                                        dialog.setTitleVisible(false);
                                                        dialog.setPositiveText(getString(R.string.go_back));
                                                        dialog.setPositiveTextColor(R.color.c8_blue_color);
                                                        // Negative only closes the dialog; positive closes
                                                        // it and finishes the host activity.
                                                        dialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                                                            @Override public void onClick(CommonDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        }).setPositiveListener(new CommonDialog.ButtonClickListener() {
                                                            @Override public void onClick(CommonDialog dialog) {
                                                                dialog.dismiss();
                                                                getActivity().finish();
                                                            }
                                                        });
                                                        dialog.setContent(String.format(getString(R.string.open_invoice_less_5000_tip),
                                                                String.valueOf(amountLimit), String.valueOf(amountLimit)));
                                                        dialog.show();
                                                    }
                                                }
                                            }
                                        }
        );

        // Only the first initViews builds the adapter; later calls reattach the existing one to
        // the new list view and total label.
        if (adapter == null) {
            adapter = new InvoicePayAdapter(getActivity(), new ArrayList<EtcInvoice>());
        }
        mLvChargeRecord.setAdapter(adapter);
        adapter.setTotalView(mTvInvoiceAmount);

        adapter.setRefuseListener(new InvoicePayAdapter.OnRefuseListener() {
            @Override public void onRefuse(EtcInvoice invoice) {
                refuseInvoice(invoice.id);
            }
        });

        updateAmountText();
    }

    /**
     * Public and one-shot: after the first call firstLoad stays false, so later calls do nothing.
     * The load is posted to the main thread and shows the progress dialog.
     */
    public void loadInitialData() {
        if (firstLoad) {
            firstLoad = false;
            AppUtils.runOnMainThread(new Runnable() {
                @Override public void run() {
                    loadRecords(true);
                }
            });
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            // Result 25 from request 300 starts the card reading screen with action OpenInvoice
            // and finishes this activity; any other result only schedules a reload.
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

    @Override public void onResume() {
        super.onResume();
        // A pending reload restarts paging from the first page without a progress dialog and
        // replaces the list.
        if (needReload) {
            needReload = false;
            lastId = 0;
            loadRecords(false);
            isRefresh = true;
        }
    }

    private Intent createReadCardIntent() {
        Intent intent;
        // POS devices use ReadCardActivity. Elsewhere the choice depends on whether StatsReporter
        // holds a value for "ObuDevice": null leads to ChooseObuActivity, anything else to
        // EtcBluetoothReadCardActivity.
        if (POSReaderManager.isPos()) {
            intent = new Intent(getActivity(), ReadCardActivity.class);
        } else if (StatsReporter.get("ObuDevice") == null){
            intent = new Intent(getActivity(), ChooseObuActivity.class);
        } else {
            intent = new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
        }
        return intent;
    }

    private void refuseInvoice(long id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        RefusePrePaymentTask refusePrePaymentTask = new RefusePrePaymentTask(getActivity()) {
            @Override protected void onSucceed(String message) {
                onSubmitted(message);
            }

            // A successful refusal reloads the list from the first page, replacing the rows.
            protected void onSubmitted(String message) {
                super.onSucceed(message);
                lastId = 0;
                loadRecords(false);
                isRefresh = true;
            }

            @Override protected void onError(TaskResult.Status status) {
                super.onError(status);
            }

            @Override protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
            }
        };
        refusePrePaymentTask.execute(new TaskParams(params));
    }

    private void loadRecords(final boolean showProgress) {
        HashMap<String, Object> params = new HashMap<>();
        // Ten rows per request, starting after the row whose id is lastId.
        params.put("pageSize", 10);
        params.put("preId", lastId);

        EnaccountInvoiceQueryTask task = new EnaccountInvoiceQueryTask(getActivity()) {
            @Override protected void onSucceed(List<EtcInvoice> list) {
                onListLoaded(list);
            }

            protected void onListLoaded(List<EtcInvoice> list) {
                super.onSucceed(list);
                // A header pull empties the list and resets the select-all state before the new
                // page is added; a footer pull only ends the footer spinner.
                if (isRefresh) {
                    adapter.clear();
                    updateAmountText();
                    if (mBtnCheckout != null) {
                        mBtnCheckout.setBackgroundResource(R.drawable.no);
                        allChecked = false;
                    }
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshComplete();
                }

                if (list != null && list.size() > 0) {
                    // Copies etcCard into cardNo and orderId into orderNo on each row before it
                    // reaches the adapter.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).cardNo = list.get(i).etcCard;
                        list.get(i).orderNo = list.get(i).orderId;
                    }
                    adapter.addInvoices(list);
                    // An empty or null page leaves lastId and amountLimit unchanged, so the next
                    // footer pull asks for the same position again.
                    lastId = list.get(list.size() - 1).id;
                    setAmountLimit(list.get(0).amountLimit);
                }
                adapter.notifyDataSetChanged();
                // The no-data view is decided by the adapter's total count, so an empty footer
                // page keeps it hidden while earlier rows remain.
                if (adapter.getInvoiceCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

            // Only loadInitialData passes true; every pull and reload runs without the dialog.
            @Override protected boolean isShowProgressDialog() {
                return showProgress;
            }

            // A failed footer pull is marked failed before being completed; a failed header pull
            // only completes.
            @Override protected void onError(TaskResult.Status status) {
                super.onError(status);
                if (isRefresh) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }

            @Override protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if (errorCode != null) {
                    // For this one error code the list is emptied as if the server had returned
                    // nothing. Every error also ends the header or footer spinner below.
                    if ("20010049".equals(errorCode.getCode())) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        updateAmountText();
                        if (mBtnCheckout != null) {
                            mBtnCheckout.setBackgroundResource(R.drawable.no);
                            allChecked = false;
                        }
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }
                if (isRefresh) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }
        };
        task.execute(new TaskParams(params));
    }

    /**
     * A null or non-numeric value makes parseLong throw; the exception is caught and the previous
     * limit stays in force.
     */
    private void setAmountLimit(String amountLimit) {
        try {
            this.amountLimit = Long.parseLong(amountLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupRefreshListeners() {
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override public void onHeaderRefresh() {
                // A header pull restarts paging at 0; a footer pull keeps lastId so the next page
                // follows the last row.
                lastId = 0;
                loadRecords(false);
                isRefresh = true;
            }
        });

        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override public void onFooterRefresh() {
                loadRecords(false);
                isRefresh = false;
            }
        });

    }
}
