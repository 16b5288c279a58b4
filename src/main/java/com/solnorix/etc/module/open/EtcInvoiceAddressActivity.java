/*
 * Collects the postal details for an invoice request, creates a postage order on the server and
 * hands that order to payment. initViews reads the total amount, the card-type count and the
 * replace_pay flag from the launching intent, and initData attaches the sheet-count stepper,
 * region picker, tip overlay and submit handlers. Each onResume re-queries the postage fee.
 * Submitting validates the form, turns the invoice items shared through InvoiceCache into a JSON
 * order list and, once the server has created the order, starts payment. Both the payment answer
 * and the region answer arrive in onActivityResult.
 */
package com.solnorix.etc.module.open;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.PostageMoneyTask;
import com.solnorix.etc.http.task.SavePostageOrderTask;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.model.entities.PostageOrderReturnBean;
import com.solnorix.etc.module.charge.PostageOrderPayResultActivity;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PluginLauncher;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EtcInvoiceAddressActivity extends BaseActivity {

    @Bind(R.id.et_username)
    EditText mEtUserName;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.et_mobile)
    EditText mEtMobile;
    @Bind(R.id.et_contact_address)
    EditText mEtAddress;
    @Bind(R.id.tv_postage)
    TextView mTvPostFee;
    @Bind(R.id.et_taxpayer_num)
    EditText mEtTaxpayerNum;
    @Bind(R.id.tv_sheet_number)
    TextView mTvSheetNumber;
    @Bind(R.id.tv_select_region)
    TextView mTvSelectRegion;
    @Bind(R.id.et_bill_title)
    EditText mEtBillTitle;
    @Bind(R.id.rl_invoice_tip)
    RelativeLayout mRlInvoiceTip;
    @Bind(R.id.tv_fee_tip)
    TextView mTvFeeTip;

    /**
     * Set only after the server has created an order; from then on the submit button ignores
     * clicks.
     */
    private boolean submitting = false;
    /**
     * Read from the replace_pay extra. When true, each order line keeps its own invoice title
     * instead of the one typed here, and the flag is passed back to the edit screen.
     */
    private boolean replacePay = false;

    /**
     * Number of sheets requested. The stepper keeps it within 1..maxInvoiceCount, and it is sent
     * on each order and at the top level.
     */
    private int invoiceCount = 1;
    /**
     * Upper bound for invoiceCount, derived from the amount extra in initViews. It stays 1 when no
     * amount is given or the amount fails to parse.
     */
    private int maxInvoiceCount = 1;
    /**
     * Region text chosen in RegionSelectActivity. It is empty until then, which blocks submission
     * while the online config requires a region.
     */
    private String region = "";
    /**
     * Built when an order is created and opened after payment returns, carrying the order extras
     * plus the payment outcome.
     */
    private Intent payIntent;
    /**
     * Value passed as card_type_num; it scales the displayed postage and fills the fee tip.
     */
    private int cardTypeNum = 1;

    @Override
    protected int getTitleResId() {
        return R.string.addressee_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_address;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Reports cancelled to any caller waiting on a result; nothing in this class sets another
        // result.
        setResult(Activity.RESULT_CANCELED);
        replacePay = this.getIntent().getBooleanExtra("replace_pay", false);
        if (getIntent().getStringExtra("amount") != null) {
            String amountStr = getIntent().getStringExtra("amount");
            TextView etcInvoiceAmountTv = (TextView) findViewById(R.id.tv_invoice_amount);
            etcInvoiceAmountTv.setText(String.format(getString(R.string.etc_amount_format), amountStr));
            try {
                // The cast applies to the parsed float before the division, so this is integer
                // division on the truncated amount: "350.80" gives 350 / 100 = 3 sheets at most.
                // The result is then clamped to 1..15. A non-numeric amount is caught below and
                // leaves maxInvoiceCount at 1.
                maxInvoiceCount = (int) Float.parseFloat(amountStr) / 100;
                if (maxInvoiceCount > 15) {
                    maxInvoiceCount = 15;
                } else if (maxInvoiceCount == 0) {
                    maxInvoiceCount = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Defaults to 1 when the extra is absent.
        cardTypeNum = getIntent().getIntExtra("card_type_num", 1);
    }

    @Override
    protected void initData() {
        super.initData();
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once an order exists, further clicks do nothing.
                if (!submitting) {
                    checkFormAndSubmit();
                }
            }
        });

        // The left title-bar button behaves like back and reopens the edit screen; the right
        // button does nothing.
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                returnToEdit();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });

        TextView mTvAdd = (TextView) findViewById(R.id.tv_add);
        TextView mTvSubtract = (TextView) findViewById(R.id.tv_subtract);
        mTvSheetNumber = (TextView) findViewById(R.id.tv_sheet_number);
        mTvSheetNumber.setText(String.valueOf(invoiceCount));
        mTvSelectRegion = (TextView) findViewById(R.id.tv_select_region);

        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Increments only up to maxInvoiceCount; further clicks are ignored.
                if (invoiceCount < maxInvoiceCount) {
                    invoiceCount++;
                    mTvSheetNumber.setText(String.valueOf(invoiceCount));
                }
            }
        });

        mTvSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below one sheet.
                if (invoiceCount > 1) {
                    invoiceCount--;
                    mTvSheetNumber.setText(String.valueOf(invoiceCount));
                }
            }
        });

        mTvSelectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EtcInvoiceAddressActivity.this, RegionSelectActivity.class);
                // Request code 99 routes the picked region back to onActivityResult.
                startActivityForResult(intent, 99);
            }
        });


        findViewById(R.id.tv_bill_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // tv_bill_title shows the explanation overlay, and tv_know hides it again.
                mRlInvoiceTip.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mRlInvoiceTip.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Checks the fields in this order: bill title, contact, mobile, address, then region. It shows
     * a message for the first empty one and stops there. The bill title is saved to
     * InvoiceCache.title as soon as it is non-empty, even if a later field fails, and
     * submitPostageOrder reads it from there. The region is required only while the online config
     * etc_invoice_fill_region reads "true", which is also the fallback passed in.
     */
    private void checkFormAndSubmit() {

        if (TextUtils.isEmpty(mEtBillTitle.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.fill_bill_title);
        } else {
            InvoiceCache.title = mEtBillTitle.getText().toString();

            if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                Toast.makeText(this, R.string.invoice_please_input_contact, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mEtMobile.getText().toString())) {
                Toast.makeText(this, R.string.please_input_mobile, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
                Toast.makeText(this, R.string.invoice_please_input_address, Toast.LENGTH_SHORT).show();
            } else if ("true".equals(AppUtils.getOnlineConfig("etc_invoice_fill_region", "true"))
                    && TextUtils.isEmpty(region)) {
                Toast.makeText(this, R.string.invoice_please_input_region, Toast.LENGTH_SHORT).show();
            } else {
                submitPostageOrder();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the region picker, so the displayed fee
        // is refetched each time.
        queryPostage();
    }

    /**
     * Fetches the base postage with empty parameters. An empty response or an error shows a
     * failure toast and closes the screen.
     */
    private void queryPostage() {
        new PostageMoneyTask(this) {
            @Override
            protected void onSucceed(String data) {
                showPostage(data);
            }

            protected void showPostage(String data) {
                super.onSucceed(data);
                if (TextUtils.isEmpty(data)) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.text_query_postage_failed), Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                } else {
                    // The displayed fee is AppUtils.multiplyAmounts of the base postage and
                    // cardTypeNum; the same value fills the tip below.
                    String postageValue = AppUtils.multiplyAmounts(data, String.valueOf(cardTypeNum));
                    mTvPostFee.setText(String.format(
                            EtcInvoiceAddressActivity.this.getResources().getString(R.string.text_postage_yuan),
                            postageValue));

                    try {
                        // The tip format takes four arguments in this order: card count, base
                        // postage, card count again, total postage. Newlines become <br/> because
                        // Html.fromHtml treats a plain newline as whitespace. A format failure is
                        // caught, so the fee line above still shows.
                        String tip = String.format(EtcInvoiceAddressActivity.this.getString(R.string.open_invoice_info_tip),
                                String.valueOf(cardTypeNum), data, String.valueOf(cardTypeNum), postageValue);
                        mTvFeeTip.setText(Html.fromHtml(tip.replace("\n", "<br/>")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.text_query_postage_failed), Toast.LENGTH_SHORT).show();
                mActivity.finish();
            }
        }.execute(new TaskParams(new HashMap<String, Object>()));
    }

    /**
     * Builds one JSON order per EtcInvoice under each cached OpenInvoiceItem, skipping items with
     * no invoices. It then wraps the orders with the region, contact fields, taxpayer id and sheet
     * count, and sends the whole object as a single paramJson string. If no order was collected,
     * including when building threw before the first one, only a toast is shown and no request is
     * made.
     */
    private void submitPostageOrder() {

        //创建邮费订单
        JSONObject parentJsonObject = new JSONObject();
        JSONArray orderJsonArray = new JSONArray();
        //传递准备的参数
        try {
            if (InvoiceCache.openItems.size() > 0) {
                for (OpenInvoiceItem item : InvoiceCache.openItems) {
                    if (item.invoices != null && item.invoices.size() > 0) {
                        for (EtcInvoice invoice : item.invoices) {
                            JSONObject obj = new JSONObject();
                            obj.put("orderNo", invoice.orderNo);
                            obj.put("amount", invoice.amount);
                            // With replace_pay, each order keeps the invoice's own title.
                            // Otherwise it uses the title typed on this screen, which
                            // checkFormAndSubmit cached.
                            if (replacePay) {
                                obj.put("title", invoice.title);
                            } else {
                                obj.put("title", InvoiceCache.title);
                            }
                            if (item.printVum != null && item.printVum.length() > 0) {
                                // NUL characters are stripped and written back to the cached item,
                                // so later invoices of the same item see the cleaned value.
                                item.printVum = item.printVum.replaceAll("\0", "");
                            }
                            obj.put("printVum", item.printVum);
                            obj.put("etcCard", item.etcCard);
                            // vanNumber gets the same NUL stripping and write-back.
                            if (item.vanNumber != null && item.vanNumber.length() > 0) {
                                item.vanNumber = item.vanNumber.replaceAll("\0", "");
                            }
                            obj.put("vanNumber", item.vanNumber);

                            // Taxpayer id and sheet count are repeated on every order as well as
                            // at the top level below.
                            obj.put("taxpayerId", mEtTaxpayerNum.getText().toString());
                            obj.put("invoiceNum", invoiceCount);

                            orderJsonArray.put(obj);

                        }
                    }
                }
            }
            parentJsonObject.put("provinces", region);
            parentJsonObject.put("orders", orderJsonArray);
            parentJsonObject.put("username", mEtUserName.getText().toString());
            parentJsonObject.put("phone", mEtMobile.getText().toString());
            parentJsonObject.put("address", mEtAddress.getText().toString());
            parentJsonObject.put("taxpayerId", mEtTaxpayerNum.getText().toString());
            parentJsonObject.put("invoiceNum", invoiceCount);

        } catch (Exception e) {
            e.printStackTrace();

        }
        if (orderJsonArray.length() == 0) {
            Toast.makeText(this, R.string.invoice_no_items, Toast.LENGTH_SHORT).show();
        } else {

            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("paramJson", parentJsonObject.toString());

            new SavePostageOrderTask(this) {
                @Override
                protected void onSucceed(PostageOrderReturnBean data) {
                    onOrderCreated(data);
                }

                // The cache is cleared as soon as the server answers, before the result is
                // checked. After a null result, a new submit finds no items and only shows the
                // empty-order toast.
                protected void onOrderCreated(PostageOrderReturnBean result) {
                    super.onSucceed(result);
                    InvoiceCache.clearOpenItems();

                    Log.e("CreatePostageOrderTask", (result == null ? "null" : result.toString()));
                    if (result != null) {

                        // Locks the submit button and stores the order details on payIntent for
                        // the result screen before launching payment.
                        submitting = true;
                        payIntent = new Intent(EtcInvoiceAddressActivity.this, PostageOrderPayResultActivity.class);
                        payIntent.putExtra("orderId", result.tradeNo);
                        payIntent.putExtra("amount", result.amount);
                        payIntent.putExtra("payee", result.seller);
                        payIntent.putExtra("sourceId", result.sourceId);
                        startPayment(result.tradeNo, result.amount, result.seller, result.sourceId);
                    }
                }

                @Override
                protected void onError(TaskResult.Status status) {
                    super.onError(status);
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.text_submit_fail), Toast.LENGTH_SHORT).show();
                }

            }.execute(new TaskParams(paramsMap));

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10000 is handled as the payment answer: either outcome opens the pay-result
        // screen with a boolean result extra and closes this one. Request 99 carries the chosen
        // region in the address extra.
        switch (requestCode) {
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    payIntent.putExtra("result", true);
                    openPayResult();
                } else {
                    payIntent.putExtra("result", false);
                    openPayResult();
                }
                break;
            case 99:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // region takes the returned value even when it is empty, but the label changes
                    // only for a non-empty value.
                    region = data.getStringExtra("address");

                    if (!TextUtils.isEmpty(region)) {
                        mTvSelectRegion.setText(region);
                    }
                }
                break;
            default:
                break;
        }
    }


    private void startPayment(String orderId, String amount, String payee, String sourceId) {
        // Passes the order fields to PluginLauncher along with a fixed last argument.
        PluginLauncher.launch(this, orderId, amount, payee, sourceId, "100009");
    }

    /**
     * EtcInvoiceEditActivity finished itself when it opened this screen, so it is started afresh,
     * carrying replace_pay, and rebuilds its list from InvoiceCache.
     */
    private void returnToEdit() {
        Intent intent = new Intent(context, EtcInvoiceEditActivity.class);
        intent.putExtra("replace_pay", replacePay);
        startActivity(intent);
        finish();
    }

    private void openPayResult() {
        startActivity(payIntent);
        finish();
    }

    /**
     * Back does not just close this screen; it reopens the edit screen.
     */
    @Override
    public void onBackPressed() {
        returnToEdit();
    }
}
