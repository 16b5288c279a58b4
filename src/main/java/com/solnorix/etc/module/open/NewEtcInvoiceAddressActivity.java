package com.solnorix.etc.module.open;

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

/**
 * @description 开具推票邮寄界面
 */
public class NewEtcInvoiceAddressActivity extends BaseActivity {
    private static final int REQUEST_REGION = 99;
    @Bind(R.id.et_username)
    EditText mEtUserName;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.rl_invoice_tip)
    RelativeLayout mRlInvoiceTip;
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
    @Bind(R.id.tv_fee_tip)
    TextView mTvFeeTip;
    @Bind(R.id.invoice_tip)
    TextView mTvInvoiceTip;
    private boolean submitted = false;
    private Intent resultIntent;
    private int sheetCount = 1;    // 票据张数
    private int maxSheetCount = 1;    // 最大票据张数
    private String region = "";    // 省市信息
    private int cardType = 1;   // etc card数量
    // 补开标识
    private String processType = "0";
    // 补开的发票抬头id
    private String invoiceTitleId;
    // 发票类型
    private String invoiceType = "0";
    private String paramJson = "";

    @Override
    protected int getTitleResId() {
        return R.string.addressee_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_address_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        readIntentExtras();

        initInvoiceTypeViews();
    }

    /**
     * 根据补开标识和发票类型初始化界面
     */
    private void initInvoiceTypeViews() {
        if ("0".equals(processType)) {
            findViewById(R.id.ll_invoice_type).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_tax_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_invoice_num).setVisibility(View.VISIBLE);
            // 发票抬头
            findViewById(R.id.ll_invoice_title_info).setVisibility(View.VISIBLE);
            mTvInvoiceTip.setVisibility(View.VISIBLE);
        } else if ("1".equals(processType)) {
            findViewById(R.id.ll_invoice_type).setVisibility(View.VISIBLE);
            mTvInvoiceTip.setVisibility(View.GONE);
            findViewById(R.id.ll_tax_num).setVisibility(View.GONE);
            findViewById(R.id.ll_invoice_num).setVisibility(View.GONE);
            findViewById(R.id.ll_invoice_title_info).setVisibility(View.GONE);
        }

        // 发票类型
        TextView tvInvoiceType = (TextView) findViewById(R.id.tv_invoice_type);
        if ("0".equals(invoiceType)) {
            tvInvoiceType.setText(getString(R.string.recharge_invoice));
        } else if ("1".equals(invoiceType)) {
            tvInvoiceType.setText(getString(R.string.consume_invoice));
        }

        if (getIntent().getStringExtra("title") != null) {
            mEtBillTitle.setText(getIntent().getStringExtra("title"));
        }

        mTvSheetNumber = (TextView) findViewById(R.id.tv_sheet_number);
        mTvSheetNumber.setText(String.valueOf(sheetCount));

        mTvSelectRegion = (TextView) findViewById(R.id.tv_select_region);

        titleBar.setRightBtnText(getString(R.string.invoice_explain));
    }

    /**
     * 读取从上一个页面传递过来的信息
     */
    private void readIntentExtras() {
        paramJson = getIntent().getStringExtra("paramJson");
        processType = getIntent().getStringExtra("processType");
        invoiceTitleId = getIntent().getStringExtra("invoiceTitleId");
        invoiceType = getIntent().getStringExtra("invoice_type");
        if (getIntent().getStringExtra("amount") != null) {
            String amount = getIntent().getStringExtra("amount");
            TextView amountView = (TextView) findViewById(R.id.tv_invoice_amount);
            amountView.setText(String.format(getString(R.string.etc_amount_format), amount));
            try {
                float amountF = Float.parseFloat(amount);
                // 截取整数部分后按100取整
                maxSheetCount = (int) amountF / 100;
                if (maxSheetCount > 15) {
                    maxSheetCount = 15;    // 票据数量不能超过15
                } else if (maxSheetCount == 0) {
                    maxSheetCount = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cardType = getIntent().getIntExtra("card_type_num", 1);
    }

    @Override
    protected void initData() {
        super.initData();

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitted) {
                    submit();
                }
            }
        });
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {
                String url = AppUtils.getOnlineConfig("etc_invoice_explain_url", "");
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.openWebPage(NewEtcInvoiceAddressActivity.this, url);
                }
            }
        });

        // 添加数量
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetCount < maxSheetCount) {
                    sheetCount++;
                    mTvSheetNumber.setText(String.valueOf(sheetCount));
                }
            }
        });
        // 减少数量
        findViewById(R.id.tv_subtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetCount > 1) {
                    sheetCount--;
                    mTvSheetNumber.setText(String.valueOf(sheetCount));
                }
            }
        });
        // 地区选择
        mTvSelectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewEtcInvoiceAddressActivity.this, RegionSelectActivity.class);
                startActivityForResult(intent, REQUEST_REGION);
            }
        });
        // 发票抬头选择
        findViewById(R.id.tv_bill_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlInvoiceTip.setVisibility(View.VISIBLE);
            }
        });
        // 我知道了
        findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlInvoiceTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 提交邮寄地址
     */
    private void submit() {
        if ("0".equals(processType) && TextUtils.isEmpty(mEtBillTitle.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.fill_bill_title);
        } else if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
            Toast.makeText(this, R.string.invoice_please_input_contact, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtMobile.getText().toString())) {
            Toast.makeText(this, R.string.please_input_mobile, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isEmptyOrMobile(mEtMobile.getText().toString())) {
            Toast.makeText(this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
            Toast.makeText(this, R.string.invoice_please_input_address, Toast.LENGTH_SHORT).show();
        } else if ("true".equals(AppUtils.getOnlineConfig("etc_invoice_fill_region", "true")) && TextUtils.isEmpty(region)) {
            Toast.makeText(this, R.string.invoice_please_input_region, Toast.LENGTH_SHORT).show();
        } else {
            InvoiceCache.title = mEtBillTitle.getText().toString();

            createPostageOrder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryPostage();
    }

    /**
     * 查询邮费
     */
    private void queryPostage() {
        PostageMoneyTask queryPostageTask = new PostageMoneyTask(this) {
            @Override
            protected void onSucceed(String result) {
                onPostageResult(result);
            }

            protected void onPostageResult(String postage) {
                super.onSucceed(postage);
                if (TextUtils.isEmpty(postage)) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.text_query_postage_failed), Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                } else {
                    String postFee = AppUtils.multiplyAmounts(postage, String.valueOf(cardType));
                    mTvPostFee.setText(String.format(NewEtcInvoiceAddressActivity.this.getResources().getString(R.string.text_postage_yuan), postFee));
                    try {
                        String feeTip = String.format(getString(R.string.open_invoice_info_tip),
                                String.valueOf(cardType),
                                postage,
                                String.valueOf(cardType),
                                postFee
                        );
                        mTvFeeTip.setText(Html.fromHtml(feeTip.replace("\n", "<br/>")));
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
        };
        queryPostageTask.execute(new TaskParams(new HashMap<String, Object>()));
    }

    /**
     * 创建推票邮寄订单
     */
    private void createPostageOrder() {

        JSONArray paramArr = new JSONArray();
        JSONObject paramObj = new JSONObject();
        try {
            if (InvoiceCache.openItems.size() > 0)
                for (OpenInvoiceItem item : InvoiceCache.openItems) {
                    if (item.invoices != null && item.invoices.size() > 0) {
                        for (EtcInvoice invoice : item.invoices) {
                            JSONObject jsonInObeject = new JSONObject();
                            jsonInObeject.put("orderNo", invoice.orderNo);
                            jsonInObeject.put("amount", invoice.amount);
                            jsonInObeject.put("title", InvoiceCache.title);
                            if (item.printVum != null && item.printVum.length() > 0) {
                                item.printVum = item.printVum.replaceAll("\u0000", "");
                            }
                            jsonInObeject.put("printVum", item.printVum);
                            jsonInObeject.put("etcCard", item.etcCard);
                            if (item.vanNumber != null && item.vanNumber.length() > 0) {
                                item.vanNumber = item.vanNumber.replaceAll("\u0000", "");
                            }
                            jsonInObeject.put("vanNumber", item.vanNumber);
                            jsonInObeject.put("taxpayerId", mEtTaxpayerNum.getText().toString());
                            jsonInObeject.put("invoiceNum", sheetCount);

                            paramArr.put(jsonInObeject);
                        }
                    }
                }
            // 邮寄参数
            paramObj.put("provinces", region);
            paramObj.put("orders", paramArr);
            paramObj.put("username", mEtUserName.getText().toString());
            paramObj.put("phone", mEtMobile.getText().toString());
            paramObj.put("address", mEtAddress.getText().toString());
            paramObj.put("taxpayerId", mEtTaxpayerNum.getText().toString());
            paramObj.put("invoiceNum", sheetCount);
            paramObj.put("processType", processType);
            if ("1".equals(processType)) {
                paramObj.put("invoiceTitleOrderId", invoiceTitleId);
            } else {
                paramObj.put("title", InvoiceCache.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paramArr.length() == 0) {
            Toast.makeText(this, R.string.invoice_no_items, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> taskParam = new HashMap<>();
            taskParam.put("paramJson", paramObj.toString());
            new SavePostageOrderTask(this) {
                @Override
                protected void onSucceed(PostageOrderReturnBean result) {
                    onOrderCreated(result);
                }

                protected void onOrderCreated(PostageOrderReturnBean bean) {
                    super.onSucceed(bean);
                    InvoiceCache.clearOpenItems();
                    Log.e("CreatePostageOrderTask", bean == null ? "null" : bean.toString());
                    if (bean != null) {
                        submitted = true;
                        resultIntent = new Intent(NewEtcInvoiceAddressActivity.this, PostageOrderPayResultActivity.class);
                        resultIntent.putExtra("orderId", bean.tradeNo);
                        resultIntent.putExtra("amount", bean.amount);
                        resultIntent.putExtra("payee", bean.seller);
                        resultIntent.putExtra("sourceId", bean.sourceId);

                        startPayment(bean.tradeNo, bean.amount, bean.seller, bean.sourceId);
                    }
                }

                @Override
                protected void onError(TaskResult.Status status) {
                    super.onError(status);
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.text_submit_fail), Toast.LENGTH_SHORT).show();
                }
            }.execute(new TaskParams(taskParam));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REGION:
                if (resultCode == RESULT_OK && data != null) {
                    region = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(region)) {
                        mTvSelectRegion.setText(region);
                    }
                }
                break;
            case 10000:
                // 支付结果返回
                if (resultCode == RESULT_OK) {
                    resultIntent.putExtra("result", true);
                    goToPayResult();
                } else {
                    resultIntent.putExtra("result", false);
                    goToPayResult();
                }
                break;
        }

    }

    /**
     * 拉起支付
     *
     * @param orderId  交易单号
     * @param amount   交易金额
     * @param merchant 收款方
     * @param sourceId 来源Id
     */
    private void startPayment(String orderId, String amount, String merchant,
                              String sourceId) {
        PluginLauncher.launch(this, orderId, amount, merchant, sourceId,
                "100009");
    }

    private void goToPayResult() {
        startActivity(resultIntent);
        finish();
    }
}
