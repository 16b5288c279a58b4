/*
 * Shows a paged, checkable list of invoice records for one invoice title and sends the checked
 * records on to an address screen to open an invoice. loadInvoices asks for ten records at a time,
 * with lastInvoiceId as the paging cursor and isHeaderRefresh choosing whether the result replaces
 * the list or is appended to it. The anonymous task's callbacks stop the list's refresh indicators
 * and update the adapter. The two labels switch requestType between 1 and 2 and reload from the
 * first page, while the checkout button and its tip toggle select-all. Without a title from
 * setInvoiceTitle, each load calls the fallback listener and returns without querying.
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

import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.QueryOrderInvoiceByUserTask;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.module.charge.InvoiceAdapter;
import com.solnorix.etc.module.open.NewEtcInvoiceAddressActivity;
import com.solnorix.etc.utils.AppUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInvoiceChargeFragment extends Fragment {


    /**
     * The generated ViewBinder fills these fields in initViews, so they must stay visible to it.
     */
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
    @Bind(R.id.ll_status)
    LinearLayout mLlStatus;
    @Bind(R.id.tv_label_two)
    TextView mTvLabelTwo;
    @Bind(R.id.tv_label_three)
    TextView mTvLabelThree;
    @Bind(R.id.tv_checkout_tip)
    TextView mTvCheckTip;


    /**
     * Created in initViews with an empty list, so it does not exist before the view has been
     * created.
     */
    private InvoiceAdapter chargeAdapter;
    /**
     * Tracks the select-all toggle, and every completed load sets it back to false along with the
     * button image.
     */
    private boolean isAllChecked;
    /**
     * Takes the value 1 or 2 from the two labels, is sent with every query, and decides the
     * processType in openInvoice; it starts at 2, so the third label is selected first.
     */
    private int requestType = 2;
    /**
     * Inflated only once and then reused, so a recreated view gets the same view hierarchy back.
     */
    private View rootView = null;
    /**
     * Holds the id of the last record loaded and is sent as preId for the next footer page; 0
     * means paging starts from the first page.
     */
    private long lastInvoiceId = 0;
    /**
     * True when the current load should replace the list rather than extend it, and the callbacks
     * read it to decide which refresh indicator to stop.
     */
    private boolean isHeaderRefresh = false;

    /**
     * The minimum selected total needed to open an invoice; each non-empty page replaces it with
     * its first record's amountLimit, but only when that value parses as a long.
     */
    public long amountLimit = 5000;
    private InvoiceTitleInfo invoiceTitle;
    /**
     * Set once an invoice screen is started or returns, so that the next onResume reloads the
     * first page.
     */
    public boolean needsRefresh = false;

    /**
     * Called with a null view instead of loading or opening whenever no invoice title has been
     * set.
     */
    private View.OnClickListener fallbackClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the framework adds the returned
        // view itself.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_invoice,
                    container, false);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it binds the view fields that bindListeners uses.
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so only one reload happens per request, and that
        // reload shows no progress dialog.
        if (needsRefresh) {
            needsRefresh = false;
            lastInvoiceId = 0;
            isHeaderRefresh = true;
            loadInvoices(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void initViews() {
        // Fills every @Bind field from rootView, and each view access below depends on this.
        ButterKnife.bind(this, rootView);

        // The layout may not contain ll_card_info, hence the null check; when it does, that part
        // is hidden.
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_card_info);
        if (layout != null)
            layout.setVisibility(View.GONE);

        mLlStatus.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);

        // With the initial requestType of 2, this selects the third label.
        updateLabels(requestType);

        chargeAdapter = new InvoiceAdapter(getActivity(), new ArrayList<EtcInvoice>());
        mLvChargeRecord.setAdapter(chargeAdapter);
        mLvChargeRecord.setRefreshFooterEnable(true);
        mLvChargeRecord.setHeaderRefreshEnalbe(true);
        chargeAdapter.setCheckAllButton(mBtnCheckout);
        chargeAdapter.setTotalText(mTvInvoiceAmount);
        chargeAdapter.setDisplayMode(0);


        updateAmountText();

        // The first load shows a progress dialog. isHeaderRefresh is still false, so preId is 0
        // and the results are appended to the empty adapter.
        loadInvoices(true);

    }

    /**
     * The message receives the limit twice. The left button only closes the dialog, while the
     * right button also finishes the hosting activity.
     */
    private void showLessThanLimitDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setDismissible(false);
        dialog.setButtonTextColor(R.color.c8_blue_color);
        dialog.setLeftButtonListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        }).setRightButtonListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.setMessage(String.format(
                getString(R.string.open_invoice_less_5000_tip),
                String.valueOf(amountLimit),
                String.valueOf(amountLimit)));
        dialog.show();
    }

    /**
     * Header loads send preId 0 and footer loads send lastInvoiceId. For example, after a page
     * whose last record has id 37, the next footer load sends preId 37, while a pull-down still
     * sends 0.
     */
    private void loadInvoices(final boolean showProgressDialog) {
        if (invoiceTitle == null) {
            if (fallbackClickListener != null) {
                fallbackClickListener.onClick(null);
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // A page size of 10 matches the size check in handleInvoices that turns footer loading
        // off.
        params.put("pageCount", 10);
        params.put("preId", isHeaderRefresh ? 0L : lastInvoiceId);
        params.put("requestType", requestType);
        params.put("invoiceCode", invoiceTitle.invoiceCode);

        new QueryOrderInvoiceByUserTask(getActivity()) {
            @Override
            protected boolean isShowProgressDialog() {
                return showProgressDialog;
            }

            // All three onError overloads stop the indicator for the load in progress, and a
            // footer load also resets the list's refresh state.
            @Override
            protected void onError() {
                super.onError();
                if (isHeaderRefresh) {
                    mLvChargeRecord.stopHeaderRefresh();
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.resetRefreshState();
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                if (isHeaderRefresh) {
                    mLvChargeRecord.stopHeaderRefresh();
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.resetRefreshState();
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // A response carrying this specific code empties the list and resets the cursor,
                // so the no-data view below is shown.
                if (errorCode != null && "20010049".equals(errorCode.getCode())) {
                    chargeAdapter.clearInvoices();
                    lastInvoiceId = 0;
                    chargeAdapter.notifyDataSetChanged();
                }
                if (isHeaderRefresh) {
                    mLvChargeRecord.stopHeaderRefresh();
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.resetRefreshState();
                }
                // This only reveals the no-data view; it is not hidden here when rows remain.
                if (chargeAdapter != null && chargeAdapter.getInvoiceCount() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onSucceed(List<EtcInvoice> result) {
                handleInvoices(result);
            }

            // Handles a successful load. A header load first clears the rows, the cursor and the
            // total and turns footer loading back on, while a footer load only stops its own
            // indicator.
            protected void handleInvoices(List<EtcInvoice> invoices) {
                super.onSucceed(invoices);

                if (isHeaderRefresh) {
                    chargeAdapter.clearInvoices();
                    lastInvoiceId = 0;
                    updateAmountText();
                    mLvChargeRecord.stopHeaderRefresh();
                    mLvChargeRecord.resetRefreshState();
                    mLvChargeRecord.setRefreshFooterEnable(true);
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.resetRefreshState();
                }
                if (invoices != null && invoices.size() > 0) {
                    chargeAdapter.addInvoices(invoices);
                    // The last record's id becomes the cursor for the next footer load.
                    lastInvoiceId = invoices.get(invoices.size() - 1).id;
                    parseAmountLimit(invoices.get(0).amountLimit);
                    // A short page means there are no more pages; for example, 7 of 10 records
                    // turns footer loading off.
                    if (invoices.size() < 10)
                        mLvChargeRecord.setRefreshFooterEnable(false);
                } else {
                    // An empty page after earlier rows also ends paging, but when there are no
                    // rows at all footer loading stays on.
                    if (chargeAdapter.getInvoiceCount() > 0) {
                        mLvChargeRecord.setRefreshFooterEnable(false);
                    }
                }
                chargeAdapter.refreshCheckAllState();
                if (chargeAdapter.getInvoiceCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
                chargeAdapter.notifyDataSetChanged();
                // Every completed load clears the select-all state, both the image and the flag,
                // so the toggle starts from unchecked again.
                mBtnCheckout.setBackgroundResource(R.drawable.no);
                isAllChecked = false;
            }
        }.setShowProgressDialog(showProgressDialog).execute(new TaskParams(params));

    }

    /**
     * A null or non-numeric value leaves the previous limit in place, and the exception is only
     * printed.
     */
    private void parseAmountLimit(String limit) {
        try {
            amountLimit = Long.parseLong(limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flips the flag and the button image, applies the new state to every row, and then updates
     * the total shown.
     */
    private void toggleCheckout() {
        if (chargeAdapter != null) {
            if (isAllChecked) {
                mBtnCheckout.setBackgroundResource(R.drawable.no);
                isAllChecked = false;
            } else {
                mBtnCheckout.setBackgroundResource(R.drawable.check);
                isAllChecked = true;
            }
            chargeAdapter.selectAll(isAllChecked);
            updateAmountText();

        }
    }

    protected void bindListeners() {
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                // Pulling down restarts paging at the first page; lastInvoiceId is kept until
                // that page arrives, so a failed refresh leaves the cursor matching the rows shown.
                isHeaderRefresh = true;
                loadInvoices(false);

            }
        });

        // Appends the page that follows lastInvoiceId.
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh() {
                isHeaderRefresh = false;
                loadInvoices(false);
            }
        });

        // Label two selects request type 1 and label three selects type 2.
        mTvLabelTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchRequestType(1);
            }
        });
        mTvLabelThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchRequestType(2);
            }
        });
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckout();
            }
        });
        mTvCheckTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCheckout();
            }
        });
        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openInvoice();
            }
        });
    }

    /**
     * Clears the list at once and reloads from the first page with a progress dialog; choosing the
     * type that is already selected still triggers a reload.
     */
    private void switchRequestType(int type) {
        requestType = type;
        lastInvoiceId = 0;
        isHeaderRefresh = true;
        updateLabels(requestType);

        if (chargeAdapter != null) {
            chargeAdapter.clearInvoices();
            chargeAdapter.notifyDataSetChanged();
        }
        loadInvoices(true);
    }

    private void openInvoice() {
        JSONObject jsonObj = new JSONObject();


        try {
            InvoiceCache.clearOpenItems();
            if (chargeAdapter != null) {
                // The check is inclusive, so with the default 5000 a selected total of exactly
                // 5000 is accepted.
                if (chargeAdapter.getSelectedTotal() >= amountLimit) {
                    JSONArray jsonArr = new JSONArray();
                    List<EtcInvoice> selectedInvoices = chargeAdapter.getSelectedInvoices();
                    float amount = 0;
                    try {
                        for (int i = 0; i < selectedInvoices.size(); i++) {

                            JSONObject jsonItem = new JSONObject();
                            jsonItem.put("orderNo", selectedInvoices.get(i).orderNo);
                            jsonItem.put("orderId", selectedInvoices.get(i).orderNo);
                            jsonItem.put("amount", selectedInvoices.get(i).amount);
                            // The running total is passed back as a string on each step, and its
                            // final value becomes the amount extra.
                            amount = AppUtils.addAmounts(String.valueOf(amount), selectedInvoices.get(i).amount);
                            jsonArr.put(jsonItem);
                        }


                        jsonObj.put("orders", jsonArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(getActivity(), NewEtcInvoiceAddressActivity.class);
                    intent.putExtra("paramJson", jsonObj.toString());
                    OpenInvoiceItem invoiceItem = new OpenInvoiceItem();
                    // An empty selection adds no title, amount or invoice_type extras and caches
                    // nothing.
                    if (!selectedInvoices.isEmpty()) {
                        // The title comes from the logged-in account; it is added as an extra only
                        // when it is non-empty, but invoiceItem.title takes it even when it is
                        // null.
                        String title = LoginManager.getInstance().getAccount();
                        if (title != null && title.length() > 0)
                            intent.putExtra("title", title);
                        invoiceItem.title = title;
                        intent.putExtra("amount", String.valueOf(amount));
                        intent.putExtra("invoice_type", "0");

                        // 缓存选中的发票信息
                        for (int i = 0; i < selectedInvoices.size(); i++) {
                            InvoiceCache.addInvoice(selectedInvoices.get(i), invoiceItem.title);
                        }
                    }

                    // Counted from the cache, which was cleared at the start of this method and
                    // then refilled with only the current selection.
                    intent.putExtra("card_type_num", InvoiceCache.countDistinctPrefixes());
                    // Type 1 sends processType "0" without a title id, while type 2 sends
                    // processType "1" with the title's invoiceCode. Both set needsRefresh so that
                    // onResume reloads.
                    if (requestType == 1) {
                        intent.putExtra("processType", "0");
                        getActivity().startActivityForResult(intent, 100);
                        needsRefresh = true;
                    } else if (requestType == 2) {
                        if (invoiceTitle == null) {
                            if (fallbackClickListener != null) {
                                fallbackClickListener.onClick(null);
                            }
                        } else {
                            intent.putExtra("processType", "1");
                            intent.putExtra("invoiceTitleId", invoiceTitle.invoiceCode);
                            getActivity().startActivityForResult(intent, 100);
                            needsRefresh = true;

                        }
                    }
                } else {
                    showLessThanLimitDialog();
                }
            }
        } catch (Exception e) {
            // Any other failure is only printed, and the click then has no further effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the request code used in openInvoice, and the reload itself happens in the
        // following onResume.
        if (requestCode == 100) {
            needsRefresh = true;
        }
    }

    private void updateAmountText() {
        if (chargeAdapter != null) {
            // The selected total is shown after a currency sign.
            mTvInvoiceAmount.setText("¥" + chargeAdapter.getSelectedTotal());
        }
    }

    /**
     * Any other value leaves both labels unchanged.
     */
    private void updateLabels(int requestType) {
        if (requestType == 1) {
            mTvLabelTwo.setSelected(true);
            mTvLabelThree.setSelected(false);
        } else if (requestType == 2) {
            mTvLabelTwo.setSelected(false);
            mTvLabelThree.setSelected(true);
        }
    }


    /**
     * Stores the title used by later loads and opens, but does not start a load itself.
     */
    public void setInvoiceTitle(InvoiceTitleInfo invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setFallbackClickListener(View.OnClickListener listener) {
        this.fallbackClickListener = listener;
    }
}
