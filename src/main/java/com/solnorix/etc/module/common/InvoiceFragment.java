/*
 * Shows a paged list of charge records that can be invoiced, and lets the user select some and go
 * on to open an invoice for them. initViews binds the views, fills card details when reading from
 * a card, creates the adapter and loads the first page; loadInvoices then picks a card-number
 * query or an account query from the read flag. Paging state is shared through lastId and
 * refreshing: a pull-down resets lastId to 0 and replaces the list, while a pull-up appends after
 * lastId. The done button passes the selected records through InvoiceCache to an edit screen,
 * whose result either restarts card reading or marks the list for reload on the next resume.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.QueryOrderInvoiceByUserTask;
import com.solnorix.etc.http.task.OrderInvoiceTask;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.module.charge.InvoiceAdapter;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.etc.print.ChargeReceiptData;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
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
import java.util.Locale;

public class InvoiceFragment extends Fragment {

    @Bind(R.id.tv_balance)
    TextView mTvBalance;

    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;

    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;

    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;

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
     * Inflated once and kept, so a later onCreateView returns the same view tree instead of
     * building a new one.
     */
    private View rootView = null;

    private InvoiceAdapter chargeRecordAdapter;
    /**
     * Paging cursor: the id of the last invoice received, sent as preId. 0 asks for the first
     * page.
     */
    private long lastId = 0;
    /**
     * Page size sent as pageCount with every query.
     */
    private final int pageSize = 10;
    /**
     * Tracks the select-all toggle so each tap on the checkout view flips it and sets the matching
     * yes/no background.
     */
    private boolean checkoutSelected = false;
    /**
     * Minimum selected total needed to open an invoice. It starts at 5000 and is replaced by the
     * first record's limit on each non-empty page.
     */
    public long amountLimit = 5000L;
    /**
     * Read by the query callbacks to choose between replacing the list (true, a reload) and
     * appending to it (false, a next page).
     */
    private boolean refreshing;
    /**
     * Set by onActivityResult when the edit screen returns without result 25, so the list is
     * fetched again from the start on the next resume.
     */
    private boolean needReload = false;

    /**
     * Taken from the intent extra "read" in initViews; it selects the card-number query over the
     * account query and the card owner over the login account as the invoice title.
     */
    boolean readCard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a reused root view is returned, onViewCreated still runs initViews again, which
        // rebinds, builds a new adapter and reloads.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invoice, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setRefreshListeners();
    }

    /**
     * Shows the adapter's selected total after a yen sign; a total of 12.5 is appended as a double
     * and displays as "¥12.5".
     */
    private void updateInvoiceAmount() {
        if (chargeRecordAdapter != null) {
            mTvInvoiceAmount.setText("\u00a5" + chargeRecordAdapter.getSelectedTotal());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // lastId goes back to 0 so the reload starts from the first page, and refreshing is set so
        // the callback clears the old rows before adding new ones.
        super.onResume();
        if (needReload) {
            needReload = false;
            lastId = 0;
            loadInvoices(false);
            refreshing = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void initViews() {
        ButterKnife.bind(this, rootView);

        UserCard card = (UserCard) StatsReporter.getCard("UserCard");

        readCard = getActivity().getIntent().getBooleanExtra("read", false);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_card_info);
        if (null != linearLayout) {
            linearLayout.setVisibility(View.GONE);
        }

        mLlNoData.setVisibility(View.GONE);

        // 全选/反选
        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll receives the new toggle state, so tapping once selects every row and
                // tapping again clears them all, after which the total is recomputed.
                if (chargeRecordAdapter != null) {
                    if (checkoutSelected) {
                        v.setBackgroundResource(R.drawable.no);
                        checkoutSelected = false;
                    } else {
                        v.setBackgroundResource(R.drawable.yes);
                        checkoutSelected = true;
                    }
                    chargeRecordAdapter.selectAll(checkoutSelected);
                    updateInvoiceAmount();
                }
            }
        });

        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters out repeated taps so only one edit screen is started.
                if (FlatButton.isFastClick())
                    return;

                try {
                    // do open invoices
                    InvoiceCache.clearOpenItems();
                    if (chargeRecordAdapter != null) {
                        double total = chargeRecordAdapter.getSelectedTotal();
                        // Opening needs the selected total to reach the limit: with the limit at
                        // 5000, a total of 4999.0 shows the tip dialog and 5000.0 proceeds.
                        if (total >= amountLimit) {
                            List<EtcInvoice> invoices = chargeRecordAdapter.getSelectedInvoices();

                            Intent it = new Intent(getActivity(), EtcInvoiceEditActivity.class);
                            OpenInvoiceItem item = new OpenInvoiceItem();

                            if (invoices != null && !invoices.isEmpty()) {
                                // With a card, the owner name shown on screen becomes the title
                                // after NUL characters are stripped; an empty name leaves
                                // item.title null.
                                if (readCard) {
                                    String ownerName = mTvCardOwner.getText().toString();
                                    if (ownerName.length() > 0) {
                                        ownerName = ownerName.replaceAll("\0", "");
                                        it.putExtra("title", ownerName);
                                        item.title = ownerName;
                                    }
                                } else {
                                    // Without a card the login account is the title; item.title
                                    // takes it even when null or empty, but the extra is only put
                                    // when it has text.
                                    String account = LoginManager.getInstance().getAccount();
                                    if (account != null && account.length() > 0) {
                                        it.putExtra("title", account);
                                    }
                                    item.title = account;
                                }

                            }
                            if (invoices != null && !invoices.isEmpty()) {
                                for (int i = 0; i < invoices.size(); i++) {
                                    // Each selected record is cached with the same title, which
                                    // the edit screen can then read back.
                                    InvoiceCache.addInvoice(invoices.get(i), item.title);
                                }
                            }

                            // Request code 100 is what onActivityResult checks to handle this
                            // screen's result.
                            startActivityForResult(it, 100);
                        } else {
                            // show tip
                            CommonDialog dialog = new CommonDialog(getActivity());
                            dialog.setDialogCancelable(false);
                            dialog.setButtonColor(R.color.c8_blue_color);
                            dialog.setNegativeButton(new CommonDialog.ButtonClickListener() {

                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }

                            }).setPositiveButton(new CommonDialog.ButtonClickListener() {

                                @Override
                                public void onClick(CommonDialog dialog) {
                                    // The positive button closes both the dialog and the hosting
                                    // activity, while the negative one only closes the dialog.
                                    dialog.dismiss();
                                    getActivity().finish();
                                }

                            });
                            // The tip text's format string receives the current limit twice.
                            dialog.setMessage(String.format(getString(R.string.open_invoice_less_5000_tip), String.valueOf(amountLimit), String.valueOf(amountLimit)));
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while preparing the edit screen is printed and the tap otherwise
                    // does nothing.
                    e.printStackTrace();
                }
            }
        });

        // Card details are filled only for a card read; this must run before loadInvoices below,
        // because the card query reads its card number from mTvCardNumber.
        if (readCard && card != null) {
            try {

                File0015Container f15 = new File0015Container(card.getF0015());

                File0016Container f16 = new File0016Container(card.getF0016());
                String name = f16.getOwnerName();
                mTvCardOwner.setText(name);

                // The balance is stored in hundredths: a raw 12345 is divided by 100.0 and shown
                // as "￥123.45".
                String balance = String.format("￥%s",
                        String.format(Locale.getDefault(), "%.2f", card.getBalance() / 100.0));

                mTvBalance.setText(balance);

                String plateNumber = f15.getLicenseNo();
                mTvVehiclePlateNumber.setText(plateNumber);

                // The card number is the net number bytes as hex, followed by the card number
                // string.
                String cardNumber =
                        SimpleUtils.bytes2hex(f15.getNetNo()) + f15.getCardNo();
                mTvCardNumber.setText(cardNumber);

                ChargeReceiptData data = new ChargeReceiptData(getActivity());
                data.setBalance(balance);
                StringBuilder builder = new StringBuilder();
                // The receipt copy masks the first character of the owner name, so a
                // three-character name keeps only its last two.
                if (name.length() > 0) {
                    builder.append(name);
                    name = builder.replace(0, 1, "*").toString();
                    data.setCardOwner(name);
                }

                if (!TextUtils.isEmpty(cardNumber)) {
                    builder.setLength(0);
                    builder.append(cardNumber);
                    // Characters 8 to 15 become eight stars, so the length is kept. A number
                    // shorter than 8 characters throws, and the catch skips plate masking.
                    cardNumber = builder.replace(8, 16, "********").toString();
                    data.setCardNumber(cardNumber);
                }

                if (!TextUtils.isEmpty(plateNumber)) {
                    builder.setLength(0);
                    builder.append(plateNumber);
                    // Characters 3 and 4 of the plate become two stars; a plate shorter than 3
                    // characters throws and the catch below ends the masking.
                    plateNumber = builder.replace(3, 5, "**").toString();
                    data.setVehiclePlateNumber(plateNumber);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter starts empty and is filled by the query callbacks; setTotalText gives it the
        // total view.
        chargeRecordAdapter = new InvoiceAdapter(getActivity(), new ArrayList<EtcInvoice>());

        mLvChargeRecord.setAdapter(chargeRecordAdapter);
        chargeRecordAdapter.setTotalText(mTvInvoiceAmount);
        chargeRecordAdapter.setDisplayMode(0);

        updateInvoiceAmount();

        loadInvoices(true);
    }

    /**
     * Dispatches to the card-number query when reading from a card, else to the account query;
     * both use lastId and pageSize.
     */
    private void loadInvoices(boolean progress) {
        if (readCard) {
            fetchInvoicesByCard(progress);
        } else {
            fetchInvoices(progress);
        }
    }

    /**
     * Fetches one page of the logged-in user's records after lastId. On success a reload clears
     * the rows and resets the total and the select-all state, then the page is appended. For
     * example, a page whose last id is 31 sets lastId to 31, and the next pull-up sends preId 31.
     */
    private void fetchInvoices(boolean showProgress) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageCount", pageSize);
        params.put("preId", lastId);

        new QueryOrderInvoiceByUserTask(getActivity()) {
            @Override
            protected void onSucceed(List<EtcInvoice> invoices) {
                super.onSucceed(invoices);
                if (refreshing) {
                    chargeRecordAdapter.clearInvoices();
                    updateInvoiceAmount();
                    if (mBtnCheckout != null) {
                        mBtnCheckout.setBackgroundResource(R.drawable.no);
                        checkoutSelected = false;
                    }
                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.stopLoadMore();
                }

                if (null != invoices && invoices.size() > 0) {
                    chargeRecordAdapter.addInvoices(invoices);
                    // The last record's id advances the cursor and the first record's limit
                    // updates amountLimit; an empty page changes neither.
                    lastId = invoices.get(invoices.size() - 1).id;
                    setAmountLimit(invoices.get(0).amountLimit);
                }
                chargeRecordAdapter.notifyDataSetChanged();

                // The empty-data view follows the adapter's count after the page is merged, so it
                // only appears when no rows remain.
                if (chargeRecordAdapter.getInvoiceCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                return showProgress;
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                if (refreshing) {
                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.onLoadError();
                    mLvChargeRecord.stopLoadMore();
                }

            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // This one error code clears the displayed rows before the spinners are stopped;
                // other codes keep what is shown.
                if (errorCode != null && "20010049".equals(errorCode.getCode())) {
                    chargeRecordAdapter.clearInvoices();
                    chargeRecordAdapter.notifyDataSetChanged();
                }
                if (refreshing) {
                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.onLoadError();
                    mLvChargeRecord.stopLoadMore();
                }
            }
        }.setShowProgressDialog(showProgress).execute(new TaskParams(params));
    }

    /**
     * Parses the limit sent with the records; a null or non-numeric value throws, is printed, and
     * leaves the previous limit in place, while "3000" sets 3000.
     */
    private void setAmountLimit(String amountLimit) {
        try {
            this.amountLimit = Long.parseLong(amountLimit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paging and merge logic as the account query, but the card number shown on screen is
     * sent as cardNo.
     */
    private void fetchInvoicesByCard(boolean progress) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageCount", pageSize);
        params.put("cardNo", mTvCardNumber.getText().toString());
        params.put("preId", lastId);

        new OrderInvoiceTask(getActivity()) {
            @Override
            protected void onSucceed(List<EtcInvoice> invoices) {
                super.onSucceed(invoices);
                if (refreshing) {
                    chargeRecordAdapter.clearInvoices();
                    updateInvoiceAmount();
                    if (mBtnCheckout != null) {
                        mBtnCheckout.setBackgroundResource(R.drawable.no);
                        checkoutSelected = false;
                    }

                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.stopLoadMore();
                }

                if (null != invoices && invoices.size() > 0) {
                    chargeRecordAdapter.addInvoices(invoices);
                    lastId = invoices.get(invoices.size() - 1).id;
                    setAmountLimit(invoices.get(0).amountLimit);
                }

                chargeRecordAdapter.notifyDataSetChanged();

                if (chargeRecordAdapter.getInvoiceCount() > 0) {
                    mLlNoData.setVisibility(View.GONE);
                } else {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                return progress;
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if (null != errorCode && "20010049".equals(errorCode.getCode())) {
                    chargeRecordAdapter.clearInvoices();
                    chargeRecordAdapter.notifyDataSetChanged();
                }

                // Unlike the account query, an error here also shows the empty-data view whenever
                // no rows are left.
                if (0 == chargeRecordAdapter.getInvoiceCount()) {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
                if (refreshing) {
                    mLvChargeRecord.stopRefresh();
                } else {
                    mLvChargeRecord.onLoadError();
                    mLvChargeRecord.stopLoadMore();
                }
            }
        }.setShowProgressDialog(progress).execute(new TaskParams(params));
    }

    /**
     * The pull-down resets the cursor to 0 and marks the load as a reload; the pull-up keeps the
     * cursor so the next page follows the last loaded record.
     */
    protected void setRefreshListeners() {
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                lastId = 0L;
                loadInvoices(false);
                refreshing = true;

            }
        });
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onLoadMore() {
                loadInvoices(false);
                refreshing = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the edit screen started with request code 100 is handled here.
        if (requestCode == 100) {
            // Result 25 hands over to a card reader screen with action "OpenInvoice" and closes
            // this activity; any other result only marks the list for reload in onResume.
            if (25 == resultCode) {
                Intent intent = getReaderIntent();
                intent.setAction("OpenInvoice");
                startActivity(intent);
                getActivity().finish();
            } else {
                needReload = true;
            }
        }
    }

    /**
     * Chooses the reader screen: a POS device reads directly, no registered ObuDevice leads to
     * choosing one, and otherwise the Bluetooth reader is used.
     */
    private Intent getReaderIntent() {
        if (POSReaderManager.isPos()) {
            return new Intent(getActivity(), ReadCardActivity.class);
        } else if (StatsReporter.getDevice("ObuDevice") == null) {
            return new Intent(getActivity(), ChooseObuActivity.class);
        } else {
            return new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
        }
    }
}
