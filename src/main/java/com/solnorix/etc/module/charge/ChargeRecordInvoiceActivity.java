package com.solnorix.etc.module.charge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.ChooseObuActivity;
import com.solnorix.etc.module.common.EtcBluetoothReadCardActivity;
import com.solnorix.etc.module.common.ReadCardActivity;
import com.solnorix.etc.module.open.EtcInvoiceEditActivity;
import com.solnorix.etc.print.ChargeReceiptData;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.LoginManager;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 开票界面activity
 */
public class ChargeRecordInvoiceActivity extends BaseActivity {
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
    LinearLayout mLlNodata;

    private ChargeRecordInvoiceAdapter adapter;
    private long lastInvoiceId = 0;
    private final int pageSize = 10;
    private boolean isRefreshing;

    private boolean isAllChecked = false;

    public long openAmountLimit = 5000; // 默认5000
    private boolean isLoaded = false;
    private boolean wasStopped = false;
    private UserCard userCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void updateInvoiceAmount() {
        if (adapter != null) {
            mTvInvoiceAmount.setText("\u00a5" + adapter.getSelectedTotal());
        }
    }

    private boolean isReadCard = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (wasStopped) {
            lastInvoiceId = 0;
            loadRecords(true);
            isRefreshing = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
        isReadCard = getIntent().getBooleanExtra("read", false);
        LinearLayout llCardInfo = (LinearLayout) findViewById(R.id.ll_card_info);
        if (llCardInfo != null) {
            llCardInfo.setVisibility(View.GONE);
        }
        isLoaded = true;
        mLlNodata.setVisibility(View.GONE);

        mBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (isAllChecked) {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
                        isAllChecked = false;
                    } else {
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yes));
                        isAllChecked = true;
                    }
                    adapter.selectAll(isAllChecked);
                    updateInvoiceAmount();
                }
            }
        });

        mBtnDoneOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FlatButton.isFastClick()) {
                    return;
                }
                try {
                    InvoiceCache.clearOpenItems();
                    if (adapter != null) {
                        if (adapter.getSelectedTotal() >= openAmountLimit) {
                            final List<EtcInvoice> list = adapter.getSelectedInvoices();
                            Intent intent = new Intent(context, EtcInvoiceEditActivity.class);
                            OpenInvoiceItem openInvoiceItem = new OpenInvoiceItem();
                            if ((list != null) && (!list.isEmpty())) {
                                if (isReadCard) {
                                    String title = LoginManager.getInstance().getAccount();
                                    if (title != null && title.length() > 0) {
                                        intent.putExtra("title", title);
                                    }
                                    openInvoiceItem.title = title;
                                } else {
                                    String title = mTvCardOwner.getText().toString();
                                    if (title.length() > 0) {
                                        title = title.replaceAll("\u0000", "");
                                        intent.putExtra("title", title);
                                        openInvoiceItem.title = title;
                                    }
                                }
                            }
                            if ((list != null) && (!list.isEmpty())) {
                                for (int i = 0; i < list.size(); i++) {
                                    InvoiceCache.addInvoice(list.get(i),openInvoiceItem.title);
                                }
                            }
                            startActivityForResult(intent, 100);
                        } else {
                            CommonDialog dialog = new CommonDialog(context);
                            dialog.setDialogCancelable(false);

                            dialog.setPositiveText(getString(R.string.go_back));
                            dialog.setPositiveTextColor(R.color.c8_blue_color);
                            dialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.setMessage(String.format(getString(R.string.open_invoice_less_5000_tip), String.valueOf(openAmountLimit), String.valueOf(openAmountLimit)));
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (isReadCard && userCard != null) {
            try {
                File0015Container file0015 = new File0015Container(userCard.getF0015());
                File0016Container file0016 = new File0016Container(userCard.getF0016());

                String ownerName = file0016.getOwnerName();
                mTvCardOwner.setText(ownerName);
                String balanceYuan = String.format(Locale.getDefault(), "%.2f", userCard.getBalance() / 100.0);
                mTvBalance.setText(String.format("￥%s", balanceYuan));
                String licenseNo = file0015.getLicenseNo();
                mTvVehiclePlateNumber.setText(licenseNo);
                String cardNo = SimpleUtils.bytes2hex(file0015.getNetNo()) + file0015.getCardNo();
                mTvCardNumber.setText(cardNo);

                ChargeReceiptData receiptData = new ChargeReceiptData(context);
                StringBuilder ownerBuilder = new StringBuilder();
                receiptData.setBalance(balanceYuan);
                if (ownerName.length() > 0) {
                    ownerBuilder.append(ownerName);
                    receiptData.setCardOwner(ownerBuilder.replace(0, 1, "*").toString());
                }
                if (!TextUtils.isEmpty(cardNo)) {
                    ownerBuilder.setLength(0);
                    ownerBuilder.append(cardNo);
                    receiptData.setCardNumber(ownerBuilder.replace(8, 16, "********")
                            .toString());
                }
                if (!TextUtils.isEmpty(licenseNo)) {
                    ownerBuilder.setLength(0);
                    receiptData.setVehiclePlateNumber(ownerBuilder.append(licenseNo).replace(3, 5, "**").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter = new ChargeRecordInvoiceAdapter(context, new ArrayList<EtcInvoice>());
        mLvChargeRecord.setAdapter(adapter);
        adapter.setTotalView(mTvInvoiceAmount);
        if (isLoaded) {
            adapter.setShowPlateNumber(true);
        } else {
            adapter.setShowPlateNumber(false);
        }
        updateInvoiceAmount();
        loadRecords(true);
        titleBar.setRightBtnVisibility(View.VISIBLE);
        titleBar.setRightBtnText(this.getResources().getString(R.string.title_invoice_order));
        titleBar.setRightBtnTextColor(Color.DKGRAY);

    }

    // 读卡时按卡号加载充值记录，否则按当前用户加载
    private void loadRecords(boolean isOverriedLoading) {
        if (isReadCard) {
            loadCardChargeRecords(isOverriedLoading);
        } else {
            loadChargeRecords(isOverriedLoading);
        }
    }

    private void loadChargeRecords(boolean shouldShowLoading) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", pageSize);
        params.put("preId", isRefreshing ? 0L : lastInvoiceId);
        QueryOrderInvoiceByUserTask queryOrderInvoiceByUserTask = new QueryOrderInvoiceByUserTask(this) {
            @Override
            protected void onSucceed(List<EtcInvoice> result) {
                handleInvoices(result);
            }

            protected void handleInvoices(List<EtcInvoice> list) {
                super.onSucceed(list);
                if (isRefreshing) {
                    adapter.clearInvoices();
                    lastInvoiceId = 0;
                    updateInvoiceAmount();
                    if (mBtnCheckout != null) {
                        mBtnCheckout.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
                        isAllChecked = false;
                    }
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshComplete();
                }
                // 确认是否有数据
                if ((list != null) && !(list.isEmpty())) {
                    adapter.addInvoices(list);
                    lastInvoiceId = list.get(list.size() - 1).id;

                    setOpenAmountLimit(list.get(0).amountLimit); // 设置默认可开票的限制最低金额，从服务器端获取
                }
                adapter.notifyDataSetChanged();
                // 判断是否有数据，赋暂无数据值
                if (adapter.getInvoiceCount() > 0) {
                    mLlNodata.setVisibility(View.GONE);
                } else {
                    mLlNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if (errorCode != null && "20010049".equals(errorCode.getCode())) {
                    adapter.clearInvoices();
                    lastInvoiceId = 0;
                    adapter.notifyDataSetChanged();
                }
                if (adapter.getInvoiceCount() == 0) {
                    mLlNodata.setVisibility(View.VISIBLE);
                }
                if (isRefreshing) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterLoadFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }


            }
        };

        queryOrderInvoiceByUserTask.setShowProgressDialog(shouldShowLoading);
        queryOrderInvoiceByUserTask.execute(new TaskParams(params));
    }

    private void setOpenAmountLimit(String limitString) {
        try {
            openAmountLimit = Long.parseLong(limitString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCardChargeRecords(boolean shouldShowLoading) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", pageSize);
        params.put("cardNo", mTvCardNumber.getText().toString());
        params.put("preId", isRefreshing ? 0L : lastInvoiceId);
        OrderInvoiceTask orderInvoiceTask = new OrderInvoiceTask(this) {
            @Override
            protected void onSucceed(List<EtcInvoice> result) {
                handleInvoices(result);
            }

            protected void handleInvoices(List<EtcInvoice> list) {
                super.onSucceed(list);
                if (isRefreshing) {
                    adapter.clearInvoices();
                    lastInvoiceId = 0;
                    updateInvoiceAmount();
                    if (mBtnCheckout != null) {
                        mBtnCheckout.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
                        isAllChecked = false;
                    }
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshComplete();
                }
                if (list != null && list.size() > 0) {
                    adapter.addInvoices(list);
                    lastInvoiceId = list.get(list.size() - 1).id;
                    setOpenAmountLimit(list.get(0).amountLimit); // 设置默认可开票的限制最低金额，从服务器端获取
                }
                adapter.notifyDataSetChanged();
                if (adapter.getInvoiceCount() > 0) {
                    mLlNodata.setVisibility(View.GONE);
                } else {
                    mLlNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                if (errorCode != null && "20010049".equals(errorCode.getCode())) {
                    adapter.clearInvoices();
                    lastInvoiceId = 0;
                    adapter.notifyDataSetChanged();
                }
                if (adapter.getInvoiceCount() == 0) {
                    mLlNodata.setVisibility(View.VISIBLE);
                }
                if (isRefreshing) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterLoadFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }
        };

        orderInvoiceTask.setShowProgressDialog(shouldShowLoading);
        orderInvoiceTask.execute(new TaskParams(params));

    }

    @Override
    protected void initViews2() {
        super.initViews2();
        userCard = (UserCard) StatsReporter.getParam("UserCard");

    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                //结束当前activity
                ChargeRecordInvoiceActivity.this.finish();
                ChargeRecordInvoiceActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                /**
                 * 转场动画：
                 * 入场： 划入上一个Activity，退场：滑出当前Activity
                 */
            }

            @Override
            public void onRightBtnClick(View v) {
                Intent intent = new Intent(ChargeRecordInvoiceActivity.this, InvoiceOrdersActivity.class);
                context.startActivity(intent);
            }
        });

        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // lastInvoiceId is kept until the refreshed page arrives, so a failed refresh
                // leaves the cursor matching the rows still shown.
                isRefreshing = true;
                loadRecords(false);
            }
        });

        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                isRefreshing = false;
                loadRecords(false);
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.open_invoice_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_open;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else if (25 == resultCode) {
                Intent intent = createReaderIntent();
                intent.setAction("OpenInvoice");
                startActivity(intent);
                finish();
            }
        }
    }

    private Intent createReaderIntent() {
        return POSReaderManager.isPos() ? new Intent(context, ReadCardActivity.class) :
                StatsReporter.getCached("ObuDevice") == null ?
                        new Intent(context, ChooseObuActivity.class) :
                        new Intent(context, EtcBluetoothReadCardActivity.class);
    }
}
