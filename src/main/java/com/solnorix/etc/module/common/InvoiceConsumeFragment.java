/*
 * Lists consumption records that can be invoiced, lets the user select them, and passes the
 * selection to an invoice editing screen. SyncPassInvoiceTask delivers the records ten at a time.
 * Each request sends a cursor built from the last record's add time, id and table; a pull-down
 * refresh resets the cursor and a footer load keeps it, and the refreshing flag tells the handler
 * whether to replace the list or append to it. Each non-empty page also sets the minimum selected
 * total needed to open the editor. When the editor returns, result code 25 leads on to a
 * card-reading screen, and any other result schedules a reload on the next resume.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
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
import com.solnorix.etc.http.task.NotSyncInvoiceCountTask;
import com.solnorix.etc.http.task.SyncPassInvoiceTask;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.module.charge.InvoiceAdapter;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.etc.module.open.NotSyncInvoiceActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开发票
 */
public class InvoiceConsumeFragment extends Fragment {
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
    @Bind(R.id.tv_wait_num)
    TextView mTvWaitNum;

    /**
     * Rebuilt empty in every initViews call; its selection total drives the amount label and the
     * limit check.
     */
    private InvoiceAdapter adapter;
    /**
     * Kept after the first inflation so a recreated view reuses the same hierarchy.
     */
    private View rootView = null;
    /**
     * When true, the result handler clears the list before adding; otherwise it appends. It starts
     * false, so the first load from loadData is handled as an append.
     */
    private boolean refreshing;
    /**
     * Paging cursor taken from the last record of the latest page; all three are reset together to
     * restart from the first page. While this is zero, preAddTime is left out of the request.
     */
    private long lastAddTime = 0;
    private long lastId = 0;
    private String lastTable = "";

    private boolean allChecked = false;
    /**
     * Minimum selected total for opening the editor. Each non-empty page replaces it, and an
     * unparseable value keeps the current one.
     */
    public long amountLimit = 100;

    private boolean firstLoad = true;
    /**
     * Set when the editor returns any result other than 25, and consumed in onResume.
     */
    private boolean needReload = false;

    private int waitSyncCount = 0;

    public InvoiceConsumeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once means a returning fragment reuses its old views, while onViewCreated
        // still rebinds the fields and rebuilds the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consume_invoice, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindRefreshListeners();
    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    private void updateAmount() {
        if (adapter != null) {
            mTvInvoiceAmount.setText("\u00a5" + adapter.getSelectedTotal());
        }
    }

    protected void initViews() {
        ButterKnife.bind(this, rootView);

        mLlNoData.setVisibility(View.GONE);

        // Toggles select-all, swaps the button background to match, and recomputes the total.
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (allChecked) {
                        v.setBackgroundResource(R.drawable.no);
                        allChecked = false;
                    } else {
                        v.setBackgroundResource(R.drawable.yes);
                        allChecked = true;
                    }

                    adapter.selectAll(allChecked);
                    updateAmount();
                }
            }
        });

        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FlatButton.isFastClick()) return;
                // Cleared first so the cache holds only the invoices chosen by this tap.
                InvoiceCache.clearOpenItems();

                if (adapter != null) {
                    // With amountLimit 100, a total of 150 or exactly 100 opens the editor, while
                    // 80 shows the dialog instead.
                    if (adapter.getSelectedTotal() >= amountLimit) {
                        List<EtcInvoice> invoiceList = adapter.getSelectedInvoices();
                        final Intent intent = new Intent(getActivity(), EtcInvoiceEditActivity.class);
                        final OpenInvoiceItem invoiceItem = new OpenInvoiceItem();
                        // The extra is added only for a non-empty account, but the item title
                        // takes the account as it is.
                        if (invoiceList != null && !invoiceList.isEmpty()) {
                            String account = LoginManager.getInstance().getAccount();
                            if (account != null && account.length() > 0) {
                                intent.putExtra("title", account);
                            }
                            invoiceItem.title = account;
                        }
                        if (invoiceList != null && !invoiceList.isEmpty()) {
                            for (int i = 0; i < invoiceList.size(); i++) {
                                // Every selected invoice is cached under that same title.
                                InvoiceCache.addInvoice(invoiceList.get(i), invoiceItem.title);
                            }
                        }
                        // Request code 300 is what onActivityResult matches.
                        startActivityForResult(intent, 300);
                    } else {
                        // Below the limit, a dialog states the minimum. Confirm closes the host
                        // activity; cancel only closes the dialog.
                        final CommonDialog dialog = new CommonDialog(getActivity());
                        dialog.setTitleVisible(false);
                        dialog.setConfirmText(getString(R.string.go_back));
                        dialog.setConfirmTextColor(R.color.c8_blue_color);
                        dialog.setCancelListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog commonDialog) {
                                commonDialog.dismiss();
                            }
                        }).setConfirmListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog commonDialog) {
                                commonDialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        dialog.setMessage(String.format(getString(R.string.open_invoice_less_5000_tip),
                                String.valueOf(amountLimit), String.valueOf(amountLimit)));
                        dialog.show();
                    }
                }
            }

        });

        // Records shown before a view recreation are not carried over. Display mode 1 and the
        // total label are handed to the new adapter.
        adapter = new InvoiceAdapter(getActivity(), new ArrayList<EtcInvoice>());
        mLvChargeRecord.setAdapter(adapter);
        adapter.setDisplayMode(1);
        adapter.setTotalText(mTvInvoiceAmount);

        mTvWaitNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotSyncInvoiceActivity.class);
                startActivity(intent);

            }
        });

        mTvWaitNum.setText(getString(R.string.wait_sync_record, String.valueOf(waitSyncCount)));

        updateAmount();
    }

    private void loadWaitSyncCount() {
        ArrayMap<String, Object> param = new ArrayMap<String, Object>();
        new NotSyncInvoiceCountTask(getActivity()) {
            @Override
            protected void onSucceed(String count) {
                updateWaitSyncCount(count);
            }

            protected void updateWaitSyncCount(String wait) {
                try {
                    // A non-numeric response keeps the previous count, and the label is still
                    // refreshed.
                    waitSyncCount = Integer.parseInt(wait);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mTvWaitNum != null) {
                    mTvWaitNum.setText(getString(R.string.wait_sync_record,
                            String.valueOf(waitSyncCount)));
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError();
            }
        }.execute(new TaskParams(param));
    }

    public void loadData() {
        // Only the first call loads, even if that load later fails.
        if (firstLoad) {
            firstLoad = false;
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadInvoices(true);
                    loadWaitSyncCount();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            // Result 25 starts card reading with the OpenInvoice action and closes the host
            // activity.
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

    @Override
    public void onResume() {
        super.onResume();
        // When returning from the editor, this runs after onActivityResult, so a reload flagged
        // there happens here. It requests the first page as a refresh, without a progress dialog.
        if (needReload) {
            needReload = false;
            lastAddTime = 0;
            lastId = 0;
            lastTable = "";
            refreshing = true;
            loadInvoices(false);
        }
    }

    private Intent createReadCardIntent() {
        Intent intent;
        // On POS, ReadCardActivity is used and the stored device is not checked.
        if (POSReaderManager.isPos()) {
            intent = new Intent(getActivity(), ReadCardActivity.class);
        } else {
            // without a stored OBU device the user has to choose one first
            if (StatsReporter.get("ObuDevice") == null) {
                intent = new Intent(getActivity(), ChooseObuActivity.class);
            } else {
                intent = new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
            }
        }
        return intent;
    }

    private void loadInvoices(boolean showProgress) {
        final HashMap<String, Object> param = new HashMap<String, Object>();
        // preId and preTable are always sent, as 0 and empty for the first page.
        param.put("pageCount", 10);
        param.put("preId", lastId);
        param.put("preTable", lastTable);
        if (lastAddTime != 0) {
            param.put("preAddTime", lastAddTime);
        }
        new SyncPassInvoiceTask(getActivity()) {
            @Override
            protected void onSucceed(List<EtcInvoice> invoices) {
                handleInvoices(invoices);
            }

            protected void handleInvoices(List<EtcInvoice> data) {
                super.onSucceed(data);
                // A refresh clears the records, the total and the select-all state, then ends the
                // header animation. An append only ends the footer animation.
                if (refreshing) {
                    adapter.clearInvoices();
                    updateAmount();
                    if (mBtnCheckout != null) {
                        mBtnCheckout.setBackgroundResource(R.drawable.no);
                        allChecked = false;
                    }
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshComplete();
                }

                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Each record's orderNo and amount are filled from uniqueNo and
                        // consumeMoney before the adapter receives it.
                        data.get(i).orderNo = data.get(i).uniqueNo;
                        data.get(i).amount = data.get(i).consumeMoney;
                    }
                    adapter.addInvoices(data);
                    // The last record becomes the next cursor, and the first record's limit
                    // replaces amountLimit. An empty page changes neither, so the next footer load
                    // repeats the same request.
                    lastAddTime = data.get(data.size() - 1).addTime;
                    lastId = data.get(data.size() - 1).id;
                    lastTable = data.get(data.size() - 1).preTable;
                    setAmountLimit(data.get(0).amountLimit);
                }

                adapter.notifyDataSetChanged();

                // The empty view follows the adapter's whole list, not just this page, so an empty
                // refresh shows it.
                if (adapter.getInvoiceCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                // Only the first load from loadData passes true.
                return showProgress;
            }

            @Override
            protected void onError(TaskResult.Status error) {
                super.onError(error);
                if (refreshing) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterLoadFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // Only this error code empties the list; after any error, an empty list shows the
                // no-data view.
                if (errorCode != null && "20010049".equals(errorCode.getCode())) {
                    adapter.clearInvoices();
                    adapter.notifyDataSetChanged();
                }

                if (adapter.getInvoiceCount() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
                if (refreshing) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterLoadFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }
        }.execute(new TaskParams(param));
    }

    /**
     * "5000" sets the limit to 5000; null or a non-numeric string keeps the current value.
     */
    private void setAmountLimit(String limitAmount) {
        try {
            amountLimit = Long.parseLong(limitAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindRefreshListeners() {
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                lastAddTime = 0;
                lastId = 0;
                lastTable = "";
                refreshing = true;
                loadInvoices(false);
            }
        });

        // Keeps the cursor so the next page follows the last record shown.
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                refreshing = false;
                loadInvoices(false);
            }
        });
    }
}
