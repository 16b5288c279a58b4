/*
 * Shows a paged list of consumption records for the chosen invoice title, lets the user select
 * records and see their total, and passes the selection to an address screen to open an invoice.
 * loadInvoiceRecords builds each request from shared paging state (preId, preAddTime, preTable)
 * and requestType. Its callback replaces or appends rows depending on reloadFromStart. Tab clicks,
 * the month popup, pull-to-refresh and returning from the address screen reset that state before
 * reloading; load-more keeps it, so the next page continues after the last row. setInvoiceTitle
 * must be called before the view is created, otherwise the first load stops early and
 * titleMissingListener runs instead.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.NotSyncInvoiceCountTask;
import com.solnorix.etc.http.task.SyncPassInvoiceTask;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.module.adpter.StringArrayAdapter;
import com.solnorix.etc.module.charge.InvoiceAdapter;
import com.solnorix.etc.module.open.NewEtcInvoiceAddressActivity;
import com.solnorix.etc.module.open.NotSyncInvoiceActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInvoiceConsumeFragment extends Fragment {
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
    @Bind(R.id.ll_status)
    LinearLayout mLlStatus;
    @Bind(R.id.tv_label_two)
    TextView mTvLabelTwo;
    @Bind(R.id.tv_label_three)
    TextView mTvLabelThree;
    @Bind(R.id.tv_month)
    TextView mTvMonth;
    @Bind(R.id.tv_checkout_tip)
    TextView mTvCheckTip;

    /**
     * Holds the rows, their selection and the selected total; a new one is created each time
     * initViews runs.
     */
    private InvoiceAdapter chargeAdapter;
    /**
     * Month names from R.array.month. Index 0 is treated as January by setCurrentMonth and by the
     * popup's position + 1.
     */
    private String[] months;
    private PopupWindow monthPopup;
    /**
     * 1 selects tab two (fixed table, month picker hidden) and 2 selects tab three (one table per
     * month); only these two values are acted on.
     */
    private int requestType = 2;

    /**
     * The load callbacks read this to choose between clearing the list and ending the header
     * refresh, or appending and ending the footer refresh.
     */
    private boolean reloadFromStart;//是否拿最新的pre***丢弃offset

    private InvoiceTitleInfo invoiceTitle;
    /**
     * Because onCreateView hands back this same view, onViewCreated runs initViews again on it,
     * rebinding the fields and replacing the adapter.
     */
    private View rootView = null;//缓存Fragment view
    /**
     * preAddTime and preId carry the addTime and id of the last row received. Zero means start
     * from the first page, and preAddTime is only sent when it is non-zero.
     */
    private long preAddTime = 0;
    private long preId = 0;
    /**
     * After each page this is overwritten with the last row's preTable, so later pages can come
     * from another table than the one the user picked.
     */
    private String preTable = ""; // 查询哪个月数据，无明细等接口返回，都必须带  月表区分
    /**
     * Keeps the month table the user picked (or the current one), so a header refresh can restore
     * preTable after paging has changed it.
     */
    private String monthTable = "";
    /**
     * Mirrors the checkout button image; every completed load resets it to false.
     */
    private boolean allChecked = false;
    /**
     * Called with a null view whenever a load or a submit finds no invoice title.
     */
    private View.OnClickListener titleMissingListener;

    /**
     * Minimum selected total needed to submit. It is replaced by the value on the first row of
     * each non-empty page and stays 100 until then.
     */
    public long amountLimit = 100;// 开票金额  限制

    /**
     * Also set when the address screen is started, so onResume reloads on return even if
     * onActivityResult is never reached.
     */
    public boolean pendingResult = false; //界面跳转，待请求结果
    /**
     * Text of mTvWaitNum. It keeps its previous value when the server string is not a number.
     */
    private int waitSyncCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consume_invoice, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
    }


    /**
     * No-op until the adapter exists, which is why callers may run it early.
     */
    private void showAmount() {

        if (chargeAdapter != null) {
            mTvInvoiceAmount.setText("¥" + chargeAdapter.getSelectedTotal());
        }
    }

    /**
     * Builds a new popup and adapter on each call and does not show it; the mTvMonth click handler
     * shows it right after. The year is always the current one.
     */
    private void showMonthPopup() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_month_popwindow, null);

        ListView lv = (ListView) contentView.findViewById(R.id.lsvMore);
        adapter = new StringArrayAdapter(getActivity(), months);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String monthName = months[position];
                Calendar calendar = Calendar.getInstance();
                preTable = String.valueOf(calendar.get(Calendar.YEAR));
                // position is zero-based, so add one, and pad months below 10 so the table is the
                // year plus two digits: position 2 gives month 3 and the suffix "03", position 11
                // gives "12".
                int month = position + 1;
                if (month >= 10) {
                    preTable += month;
                } else {
                    preTable += "0" + month;
                }
                monthTable = preTable;
                mTvMonth.setText(monthName);
                monthPopup.dismiss();

                //reset数据 重新拉
                preAddTime = 0;
                preId = 0;
                reloadFromStart = true;

                loadInvoiceRecords(true);

            }
        });
        // Width matches mTvMonth so the list lines up under it. The background drawable set below
        // is what lets setOutsideTouchable close the popup on a tap outside.
        monthPopup = new PopupWindow(contentView,
                mTvMonth.getWidth(), getResources().getDimensionPixelOffset(R.dimen.dimen_200),
                true);

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.input_group_name_frame);
        monthPopup.setBackgroundDrawable(drawable);
        monthPopup.setFocusable(true);
        monthPopup.setOutsideTouchable(true);
        monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                monthPopup.dismiss();
            }
        });
    }

    /**
     * Flips allChecked, swaps the button image to match, applies the state to every row through
     * selectAll, then redraws the total. Does nothing before the adapter exists.
     */
    private void toggleCheckout() {
        if (chargeAdapter != null) {
            if (allChecked) {
                mBtnCheckout.setBackgroundResource(R.drawable.no);
                allChecked = false;
            } else {
                mBtnCheckout.setBackgroundResource(R.drawable.check);
                allChecked = true;
            }
            chargeAdapter.selectAll(allChecked);
            showAmount();
        }
    }

    /**
     * Refers to the adapter of the most recently built month popup.
     */
    public StringArrayAdapter adapter;

    /**
     * Calendar.MONTH is zero-based, so it indexes months directly and is then incremented for the
     * table. For example, MONTH 8 shows months[8] and gives the year followed by "09". monthTable
     * is overwritten too, so an earlier popup choice is lost.
     */
    private void setCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        preTable = String.valueOf(calendar.get(Calendar.YEAR));
        int month = calendar.get(Calendar.MONTH);
        mTvMonth.setText(months[month]);
        month += 1;
        if (month >= 10) {
            preTable += month;
        } else {
            preTable += "0" + month;
        }
        monthTable = preTable;
    }

    /**
     * Binding has to come first because every later step uses the bound fields. The method ends by
     * selecting tab three and starting both requests.
     */
    protected void initViews() {
        ButterKnife.bind(this, rootView);
        mLlNoData.setVisibility(View.GONE);
        mLlStatus.setVisibility(View.VISIBLE);
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckout();
            }
        });

        // Must be loaded before setCurrentMonth runs, since that method indexes this array.
        months = getResources().getStringArray(R.array.month);

        mTvCheckTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckout();
            }
        });

        mTvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPopup();
                // showMonthPopup has just built a fresh popup, so it is not yet showing; it drops
                // 5 px below the month label.
                if (monthPopup != null && !monthPopup.isShowing()) {
                    monthPopup.showAsDropDown(mTvMonth, 0, 5);
                }
            }
        });
        setCurrentMonth();

        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //map存openInvoice数据
                InvoiceCache.clearOpenItems();
                // The cache was cleared just before, so it holds only this submission's records.
                // Each selected record goes into "orders" with orderNo and orderId both set to
                // uniqueNo, plus its consumeMoney.
                JSONObject paramObj = new JSONObject();
                if (chargeAdapter != null) {
                    // Submits only when the selected total reaches amountLimit; with a limit of
                    // 100, a selected total of 80 opens the dialog instead.
                    if (chargeAdapter.getSelectedTotal() >= amountLimit) {

                        JSONArray jarray = new JSONArray();
                        List<EtcInvoice> invoiceList = chargeAdapter.getSelectedInvoices();

                        Intent intent = new Intent(getActivity(), NewEtcInvoiceAddressActivity.class);
                        // Each consumeMoney is added to the running total through
                        // AppUtils.addAmounts, which takes the total so far as a string; the
                        // result becomes the "amount" extra.
                        float totalAount = 0;
                        try {
                            for (int i = 0; i < invoiceList.size(); i++) {

                                JSONObject jobj = new JSONObject();
                                jobj.put("orderNo", invoiceList.get(i).uniqueNo);
                                jobj.put("orderId", invoiceList.get(i).uniqueNo);
                                jobj.put("amount", invoiceList.get(i).consumeMoney);
                                totalAount = AppUtils.addAmounts(String.valueOf(totalAount), invoiceList.get(i).consumeMoney);
                                jarray.put(jobj);
                            }
                            // A JSONException is only printed, and the intent still carries
                            // whatever paramObj holds at that point.
                            paramObj.put("orders", jarray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("paramJson", paramObj.toString());

                        OpenInvoiceItem invoiceItem = new OpenInvoiceItem();

                        // With an empty selection, no title, amount or cache entries are added,
                        // but the screen can still be started.
                        if (!invoiceList.isEmpty()) {
                            String account = LoginManager.getInstance().getAccount();

                            if (account != null && account.length() > 0) {
                                intent.putExtra("title", account);
                            }
                            // The title is stored and used for the cache entries even when the
                            // account is null or empty, though only a non-empty one goes into the
                            // intent.
                            invoiceItem.title = account;

                            intent.putExtra("amount", String.valueOf(totalAount));
                            intent.putExtra("invoice_type", "1");

                            for (int i = 0; i < invoiceList.size(); i++) {
                                InvoiceCache.addInvoice(invoiceList.get(i), invoiceItem.title);
                            }
                        }
                        // Counted after the records above have been added to the cache.
                        intent.putExtra("card_type_num", InvoiceCache.countDistinctPrefixes());

                        // Tab two starts with processType "0" and needs no title. Tab three needs
                        // invoiceTitle and sends processType "1" with its invoiceCode; without a
                        // title it calls the listener and starts nothing. The screen is started
                        // from the host activity with request code 300.
                        if (requestType == 1) {
                            intent.putExtra("processType", "0");
                            getActivity().startActivityForResult(intent, 300);
                            pendingResult = true;
                        } else if (requestType == 2) {
                            if (invoiceTitle == null) {
                                if (titleMissingListener != null) {
                                    titleMissingListener.onClick(null);
                                }
                            } else {
                                intent.putExtra("processType", "1");
                                intent.putExtra("invoiceTitleId", invoiceTitle.invoiceCode);
                                getActivity().startActivityForResult(intent, 300);
                                pendingResult = true;
                            }
                        }
                    } else {
                        showBackDialog();
                    }
                }
            }
        });

        // Fresh paging state and an empty adapter, so the first load's callback starts from an
        // empty list.
        preAddTime = 0;
        preId = 0;
        reloadFromStart = true;
        chargeAdapter = new InvoiceAdapter(getActivity(), new ArrayList<EtcInvoice>());
        mLvChargeRecord.setAdapter(chargeAdapter);

        mLvChargeRecord.setRefreshFooterEnable(true);
        mLvChargeRecord.setHeaderRefreshEnalbe(true);

        // Handing the adapter the checkout button and the total text lets it update them itself
        // when rows change.
        chargeAdapter.setCheckAllButton(mBtnCheckout);
        chargeAdapter.setDisplayMode(1);
        chargeAdapter.setTotalText(mTvInvoiceAmount);


        mTvWaitNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotSyncInvoiceActivity.class);
                startActivity(intent);
            }
        });
        // Shows the last known count (0 at first) until loadWaitSyncCount answers.
        mTvWaitNum.setText(getString(R.string.wait_sync_record, String.valueOf(waitSyncCount)));
        showAmount();

        // The screen opens on tab three with the current month's table.
        requestType = 2;
        mTvMonth.setVisibility(View.VISIBLE);
        updateTabs(requestType);
        loadInvoiceRecords(true);
        loadWaitSyncCount();
    }

    /**
     * Both placeholders in the message are filled with amountLimit. The dialog cannot be dismissed
     * by itself; the left button only closes it, and the right button also finishes the host
     * activity.
     */
    private void showBackDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setDismissible(false);
        dialog.setRightButtonText(getString(R.string.go_back));
        dialog.setRightButtonColor(R.color.c8_blue_color);
        dialog
                .setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightButtonListener(
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

        dialog.setMessage(String.format(getString(R.string.open_invoice_less_5000_tip), String.valueOf(amountLimit), String.valueOf(amountLimit)));
        dialog.show();
    }

    /**
     * Sends empty parameters. The success string is parsed into waitSyncCount, and the view is
     * updated only if its field is not null.
     */
    private void loadWaitSyncCount() {


        ArrayMap<String, Object> maps = new ArrayMap<>();
        new NotSyncInvoiceCountTask(getActivity()) {
            @Override
            protected void onSucceed(String data) {
                updateWaitCount(data);
            }

            protected void updateWaitCount(String waitCount) {
                try {
                    waitSyncCount = Integer.parseInt(waitCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mTvWaitNum != null) {
                    mTvWaitNum.setText(getString(R.string.wait_sync_record, String.valueOf(waitSyncCount)));
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError();
            }

        }.execute(new TaskParams(maps));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            pendingResult = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResult) {

            preAddTime = 0;
            preId = 0;
            setCurrentMonth();
            if (requestType == 1) {
                preTable = "201712";
            }
            // 从开票页返回后重新拉取数据
            pendingResult = false;
            reloadFromStart = true;

            loadInvoiceRecords(false);
        }
    }

    /**
     * Requests pages of 10 rows. Without an invoice title it returns before sending anything,
     * after calling titleMissingListener.
     */
    private void loadInvoiceRecords(final boolean isShowProgress) {

        //网络请求
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("pageCount", 10);
        maps.put("preId", preId);
        if (preAddTime != 0) {
            maps.put("preAddTime", preAddTime);
        }
        maps.put("preTable", preTable);  // 月表 必传参数
        maps.put("requestType", requestType);
        if (invoiceTitle == null) {
            if (titleMissingListener != null) {
                titleMissingListener.onClick(null);
            }
            return;

        } else {
            maps.put("invoiceCode", invoiceTitle.invoiceCode);
        }

        new SyncPassInvoiceTask(getActivity()) {
            @Override
            protected void onSucceed(List<EtcInvoice> data) {
                handleInvoiceList(data);
            }

            // A fresh load clears the rows and re-enables the footer; an append only ends the
            // footer refresh. Each row's uniqueNo is copied to orderNo and its consumeMoney to
            // amount before the rows are added.
            protected void handleInvoiceList(List<EtcInvoice> invoices) {
                super.onSucceed(invoices);

                if (reloadFromStart) {
                    chargeAdapter.clearInvoices();
                    showAmount();
                    mLvChargeRecord.stopHeaderRefresh();
                    mLvChargeRecord.finishRefresh();
                    mLvChargeRecord.setRefreshFooterEnable(true);
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.finishRefresh();
                }

                if (invoices != null && invoices.size() > 0) {

                    for (int i = 0; i < invoices.size(); i++) {
                        invoices.get(i).orderNo = invoices.get(i).uniqueNo;
                        invoices.get(i).amount = invoices.get(i).consumeMoney;
                    }

                    chargeAdapter.addInvoices(invoices);

                    // The cursor comes from the last row and the limit from the first row of the
                    // page.
                    preAddTime = invoices.get(invoices.size() - 1).addTime;
                    preId = invoices.get(invoices.size() - 1).id;
                    preTable = invoices.get(invoices.size() - 1).preTable;
                    setAmountLimit(invoices.get(0).amountLimit);//开票金额限制

                    // A short page is the last one; for example, 7 rows with a page size of 10
                    // turns the footer off.
                    if (invoices.size() < 10) {
                        // no more data
                        mLvChargeRecord.setRefreshFooterEnable(false);
                    }
                } else {
                    // An empty page after earlier rows ends paging. An empty page with no rows
                    // leaves the footer on and shows the no-data view.
                    if (chargeAdapter.getInvoiceCount() > 0) {
                        // no more data
                        mLvChargeRecord.setRefreshFooterEnable(false);
                    }
                }

                // The selection is reset after every load, so the button image goes back to
                // unchecked to match allChecked.
                chargeAdapter.refreshCheckAllState();
                chargeAdapter.notifyDataSetChanged();
                mBtnCheckout.setBackgroundResource(R.drawable.no);
                allChecked = false;

                if (chargeAdapter.getInvoiceCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                return isShowProgress;
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                if (reloadFromStart) {
                    mLvChargeRecord.stopHeaderRefresh();
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.finishRefresh();
                }

            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if (errorCode != null && "20010049".equals(errorCode.getCode())) {
                    chargeAdapter.clearInvoices();
                    chargeAdapter.notifyDataSetChanged();
                }
                if (chargeAdapter.getInvoiceCount() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                }

                if (reloadFromStart) {
                    mLvChargeRecord.stopHeaderRefresh();
                } else {
                    mLvChargeRecord.stopFooterRefresh();
                    mLvChargeRecord.finishRefresh();
                }
            }
        }.execute(new TaskParams(maps));
    }

    /**
     * An unparsable value keeps the previous limit.
     */
    private void setAmountLimit(String amountLimit) {
        try {
            this.amountLimit = Long.parseLong(amountLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike a month pick, this empties the list at once, before the new request answers.
     */
    private void resetPaging() {
        preAddTime = 0;
        preId = 0;
        reloadFromStart = true;
        if (chargeAdapter != null) {
            chargeAdapter.clearInvoices();
            chargeAdapter.notifyDataSetChanged();
        }
    }

    protected void initListeners() {

        // Paging may have moved preTable, so a header refresh restores it: the fixed table on tab
        // two, the picked month on tab three.
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                resetPaging();
                if (requestType == 1) {
                    preTable = "201712";
                } else {
                    preTable = monthTable;
                }
                loadInvoiceRecords(false);
            }
        });
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onLoadMore() {
                // Keeps the cursor, so the request continues after the last row already shown.
                reloadFromStart = false;
                loadInvoiceRecords(false);
            }
        });

        // Switches to tab two: the fixed table is used and the month picker is hidden.
        mTvLabelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPaging();
                requestType = 1;
                preTable = "201712";
                mTvMonth.setVisibility(View.GONE);
                updateTabs(requestType);
                loadInvoiceRecords(true);
            }
        });

        // Switches to tab three with the current month, so a month picked earlier is discarded.
        mTvLabelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPaging();

                setCurrentMonth();

                requestType = 2;
                mTvMonth.setVisibility(View.VISIBLE);
                updateTabs(requestType);
                loadInvoiceRecords(true);
            }
        });
    }

    /**
     * Any value other than 1 or 2 leaves both tabs unchanged.
     */
    private void updateTabs(int requestType) {
        if (requestType == 1) {
            mTvLabelTwo.setSelected(true);
            mTvLabelThree.setSelected(false);
        } else if (requestType == 2) {
            mTvLabelTwo.setSelected(false);
            mTvLabelThree.setSelected(true);
        }
    }

    /**
     * Does not reload; the new title is used by the next load or submit.
     */
    public void setInvoiceTitle(InvoiceTitleInfo invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * The fragment calls this listener with a null view, so it must not rely on its argument.
     */
    public void setTitleMissingListener(View.OnClickListener titleMissingListener) {
        this.titleMissingListener = titleMissingListener;
    }
}
