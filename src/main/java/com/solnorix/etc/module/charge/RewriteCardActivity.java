/*
 * Runs a screen that takes payment for an order where needed and then loads the order's amount
 * onto the card read through CardHandleClient. initViews fills the views from the card cached in
 * StatsReporter and from the intent extras. For the "repay" action it starts payment at once, or
 * opens OperationTipActivity first on POS devices. A submit or a POS payment result leads to
 * applyWriteCardWithPayInfo, which reads and checks the card on a worker thread and asks the
 * server to allow the write. Next, readCardForWrite and writeCard either start the load or skip to
 * balance checking. The load's result comes back through onResult or onError into
 * buildChargeRecord, which checks the new balance and hands over to saveChargeAndNavigate. The
 * steps share the baseline balance, the cached card number, the order, the stored POS payment
 * fields and the one progress dialog held in mDialog.
 */
package com.solnorix.etc.module.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.UserCard;
import com.tdw.utils.ApduException;
import com.tdw.utils.VFJException;
import com.tidewater.util.SimpleUtils;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.HorizontalFlowChartView;
import com.solnorix.etc.http.task.DepositSuccessTask;
import com.solnorix.etc.model.CardReportModel;
import com.solnorix.etc.model.DepositSuccessModel;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.WriteCardModel;
import com.solnorix.etc.model.entities.ApplyWriteCard;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.GxChangeLevelResult;
import com.solnorix.etc.model.entities.TradeOrder;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.utils.AmountUtils;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etc.card2.APDUErrorCode;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.date.thirdparty.DateUtil;
import com.solnorix.widget.toast.ToastManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ReadCallback so that, once initViews2 calls setCallback(this), CardHandleClient
 * delivers load results to onResult and load failures to onError.
 */
public class RewriteCardActivity extends BaseActivity implements ReadCallback {
    public static final String TAG = RewriteCardActivity.class.getSimpleName();
    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;
    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;
    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;
    @Bind(R.id.et_money)
    EditText mEtMoney;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.tv_balance)
    TextView mTvBalance;
    @Bind(R.id.flow_view)
    HorizontalFlowChartView mFlowView;
    private CommonDialog mDialog;
    private CardHandleClient cardHandleClient;
    /**
     * Card balance in the card's integer unit, shown divided by 100, so 12345 displays as ￥123.45.
     * It is first taken from the cached card, then overwritten with a fresh read in
     * applyWriteCardWithPayInfo. That fresh value is the baseline that writeCard,
     * buildChargeRecord and onError compare the post-load balance against.
     */
    private int balance = 0;

    /**
     * Built in initViews from the "orderId" and "time" extras; its order number is sent with the
     * write request, the load itself and every success or failure report.
     */
    private TradeOrder tradeOrder;
    /**
     * When true, the re-read button of the read-error dialog goes to onError instead of restarting
     * applyWriteCardWithPayInfo; readCardForWrite resets it to false before each read.
     */
    private boolean readRetry;
    /**
     * Order id, amount text and rate are copied from the intent extras in initViews, so a missing
     * extra leaves null here rather than the empty default.
     */
    private String orderId = "";
    private String amount = "";
    /**
     * If the "rated" extra is missing, rate becomes null and Float.parseFloat throws inside the
     * try blocks that build paymentAmount, so the payment falls back to the plain amount.
     */
    private String rate = "0";
    /**
     * Set only by buildChargeRecord.
     */
    private ChargeRecord chargeRecord;
    // 标记是否已经用pos机的卡刷过钱
    private boolean posPaid = false;
    // 本地卡号
    private String cardNumber = "";
    // pos终端流水号
    private String traceNo = "";
    // pos卡号
    private String posCardNo = "";
    /**
     * Set together with posCardNo and traceNo from a POS payment result. Every retry dialog passes
     * these stored fields back into applyWriteCardWithPayInfo, so they stay empty unless
     * onActivityResult filled them.
     */
    private String payType = "";

    /**
     * An empty sourceId is replaced by a fixed default when the online config allows it; see
     * ensureSourceId.
     */
    private String sourceId = "";
    // 重新写卡时产品代码，写死1_1
    private String productType = "1_1";

    /**
     * Registers the Bluetooth receiver that onDestroy unregisters, and records a page-open
     * tracking event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "charge_success_rate",
                "fill_charge_page_time", 1);
        registerBluetoothReceiver();
    }

    @Override
    protected int getTitleResId() {
        return R.string.goto_write;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rewrite;
    }

    /**
     * Reads the cached card for display, copies the order data from the intent and, for the
     * "repay" action, starts the payment step before the user taps anything.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The card cached under the key "UserCard" feeds the views. If none is cached, the views
        // stay empty and cardNumber stays "", and verifyCardNumber later compares the freshly read
        // number against that.
        UserCard userCard = (UserCard) StatsReporter.getObject("UserCard");
        if (userCard != null) {
            try {
                File0015Container file0015Container = new File0015Container(userCard.getF0015());
                File0016Container file0016Container = new File0016Container(userCard.getF0016());
                mTvCardOwner.setText(file0016Container.getOwnerName());
                balance = userCard.getBalance();
                mTvBalance.setText(String.format("￥%s", String.format(Locale.getDefault(), "%.2f", balance / 100.0)));
                mTvVehiclePlateNumber.setText(file0015Container.getLicenseNo());
                // The card number is the hex network number followed by the card serial.
                // applyWriteCardWithPayInfo, writeCard and buildChargeRecord build the same form,
                // so the strings can be compared directly.
                cardNumber = SimpleUtils.bytes2hex(file0015Container.getNetNo()) + file0015Container.getCardNo();
                mTvCardNumber.setText(cardNumber);
            } catch (Exception e) {
                ErrorReporter.reportException(e, "ReadCard", TAG);
                e.printStackTrace();
            }
        }

        amount = (String) getIntent().getSerializableExtra("amount");
        mEtMoney.setText(amount);
        tradeOrder = new TradeOrder();
        orderId = (String) getIntent().getSerializableExtra("orderId");
        rate = (String) getIntent().getSerializableExtra("rated");
        tradeOrder.setOrderNo(orderId);
        // A missing "time" extra gives a create time of 0.
        tradeOrder.setCreateTime(getIntent().getLongExtra("time", 0));
        sourceId = getIntent().getStringExtra("sourceId");

        // The "repay" action pays before writing. A POS device first shows OperationTipActivity
        // under request code 17, whose result onActivityResult handles. Other devices go straight
        // to startPaymentWithCoupon.
        if ("repay".equals(getIntent().getAction())) {
            if (POSReaderManager.isPos()) {
                Intent intent = new Intent(mActivity, OperationTipActivity.class);
                intent.setAction("remove_etc");
                startActivityForResult(intent, 17);
            } else {
                Bundle data = new Bundle();
                data.putBoolean("onlyPospay", false);

                String paymentAmount = amount;
                try {
                    // The rate is added to the amount as floats, so amount "50" with rate "0.5"
                    // charges "50.5". A rate of zero or less, or text that will not parse, leaves
                    // the amount unchanged.
                    float dRate = Float.parseFloat(rate);
                    if (dRate > 0.0f) {
                        paymentAmount = String.valueOf(dRate + Float.parseFloat(amount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String appId = "100016";
                // The app id passed to payment depends only on PackageUtils.isNewChannel.
                boolean isNew = PackageUtils.isNewChannel(mActivity);
                if (isNew) {
                    appId = "100018";
                }
                // Skips payment when no source id can be set. The toast is the only
                // feedback.
                if (ensureSourceId()) {
                    startPaymentWithCoupon(mActivity, orderId, paymentAmount, productType, sourceId, appId, data);
                }
            }
            mBtnSubmit.setText(R.string.repay);
        }

        // The flow chart has four steps and starts on step 2; a repay submit moves it to 3, and
        // starting the card read moves it to 4.
        mFlowView.setText(getResources().getStringArray(R.array.flow_status));
        mFlowView.setVisibility(View.VISIBLE);
        mFlowView.setCircleSum(4);
        mFlowView.setNowCircle(2);
    }

    /**
     * Gets the card client through getInstance and registers this activity as its callback. The
     * worker threads call it again when the client is null or the card channel has changed. On
     * failure the error is reported and cardHandleClient keeps its previous value.
     */
    @Override
    protected void initViews2() {
        super.initViews2();
        try {
            cardHandleClient = CardHandleClient.getInstance(mActivity);
            cardHandleClient.setCallback(this);
        } catch (Exception e) {
            ErrorReporter.reportException(e, "InitVfjSDK", TAG);
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_submit)
    void clickSubmitButton() {
        // Drops taps that AppUtils treats as repeats, so one press cannot start two payments or
        // two card reads.
        if (AppUtils.isRepeatSubmit()) {
            return;
        }
        // After a POS payment has succeeded, a submit skips payment and goes straight to the write
        // request with the stored POS data.
        if (posPaid) {
            applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
        } else {
            // Repay without a finished POS payment repeats the payment start from initViews, and
            // also moves the flow chart to step 3.
            if ("repay".equals(getIntent().getAction())) {
                mFlowView.setNowCircle(3);
                if (POSReaderManager.isPos()) {
                    Intent intent = new Intent(mActivity, OperationTipActivity.class);
                    intent.setAction("remove_etc");
                    startActivityForResult(intent, 17);
                } else {
                    Bundle data = new Bundle();
                    data.putBoolean("onlyPospay", false);

                    String paymentAmount = amount;
                    try {
                        float dRate = Float.parseFloat(rate);
                        if (dRate > 0.0f) {
                            paymentAmount = String.valueOf(dRate + Float.parseFloat(amount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String appId = "100016";
                    boolean isNew = PackageUtils.isNewChannel(mActivity);
                    if (isNew) {
                        appId = "100018";
                    }
                    // Stops here without starting payment when ensureSourceId has already shown
                    // its toast.
                    if (!ensureSourceId()) return;
                    startPaymentWithCoupon(mActivity, orderId, paymentAmount, productType, sourceId, appId, data);
                }
            } else {
                // Any other action means the order is already paid, so the write is requested with
                // empty payment fields.
                applyWriteCardWithPayInfo("", "", "");
            }
        }
    }

    /**
     * Returns true when sourceId is non-empty. Otherwise it substitutes a fixed id only when the
     * online config "etc_default_source_pay" equals "true" exactly; a missing or different value
     * shows a toast and returns false. Because the field is updated in place, later calls pass
     * without checking the config again.
     */
    private boolean ensureSourceId() {
        if (TextUtils.isEmpty(sourceId)) {
            String defaultSourcePay = AppUtils.getOnlineConfig("etc_default_source_pay");
            if (!"true".equals(defaultSourcePay)) {
                Toast.makeText(mActivity, R.string.pay_source_id_null, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                sourceId = "188888888888";
            }
        }
        return true;
    }

    /**
     * 读卡校验卡号后申请写卡
     */
    private void applyWriteCardWithPayInfo(final String payAccount, final String type, final String payNo) {
        // When a phone reads through an OBU that is not connected, only a disconnect broadcast is
        // sent, and no dialog or read is started. The POS reader skips this check.
        if (!POSReaderManager.isPos() && ReadCardWayHelper.isObuReadWay()
                && !ObuConnectHelper.getInstance((Context) mActivity).isConnected()) {
            sendBroadcast(new Intent("com.solnorix.etc.action.OUB_DISCONNECT"));
            return;
        }
        LogUtil.logWarn(TAG, "applyWriteCardWithPayInfo()");
        mFlowView.setNowCircle(4);

        // Type-5 progress dialog that cannot be dismissed by back. Its cancel button only closes
        // the dialog; the worker read below keeps running.
        mDialog = new CommonDialog(mActivity, 5);
        mDialog.setMessage(getString(R.string.reading));
        mDialog.setPositiveText(getString(com.solnorix.mapapi.R.string.cancel));
        mDialog.setCancelable(false);
        mDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        mDialog.show();

        // Card I/O runs on a background thread, and each UI change inside is posted back with
        // runOnUiThread.
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardHandleClient == null) {
                        initViews2();
                    }
                    // The card number is read first. If CardHandleClient reports a channel change,
                    // the client is rebuilt and the number read again, so the full read below uses
                    // the client for the new channel.
                    cardHandleClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        //渠道切换
                        initViews2();
                        //再读cardNum
                        cardHandleClient.readCardNo();
                    }
                    // The fresh balance replaces the baseline, so the later load check measures
                    // growth from the balance at this moment, not from the cached card.
                    final UserCard userCard = cardHandleClient.ReadUserCard(true);
                    balance = userCard.getBalance();
                    File0015Container file0015Container = new File0015Container(userCard.getF0015());
                    String netNumber = SimpleUtils.bytes2hex(file0015Container.getNetNo());
                    final String cardNo = netNumber + file0015Container.getCardNo();
                    // On a mismatch verifyCardNumber has already posted its own re-read dialog, so
                    // a false result simply ends this worker with nothing more done.
                    boolean successReadFlag = verifyCardNumber(cardNo);
                    List<F0018Container> f0018ContainerList = null;
                    if (successReadFlag) {
                        // A failure reading the transaction records shows the read-error dialog
                        // and leaves the list null, which the check below treats like an empty
                        // list.
                        try {
                            f0018ContainerList = cardHandleClient.readRecords();
                        } catch (Exception e) {
                            handleReadError(e);
                            e.printStackTrace();
                        }
                        // The card report runs on the UI thread and its exceptions are only
                        // printed, so it never stops the write request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CardReportModel.getInstance(CardReportModel.class).reportEtcCard(mActivity, userCard);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        //非广东卡余额大于0且开启强制校验时，0018记录为空不应该通过校验
                        boolean isGuangDong = cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_DONG.getNetNo());
                        boolean force_check_0018 = "true".equals(AppUtils.getOnlineConfig("etc_force_check_0018"));
                        // Guangdong cards are exempt. For example, balance 500 on a non-Guangdong
                        // card, with "etc_force_check_0018" set to "true" and no records read,
                        // shows the 0018 failure dialog with "余额:5.00". If any one of those
                        // conditions fails, the write request goes ahead.
                        if (balance > 0 && !isGuangDong && force_check_0018 && (f0018ContainerList == null || f0018ContainerList.size() < 1)) {
                            // The integer division fallback gives "5" for 550. The formatted value
                            // "5.50" replaces it unless formatting throws.
                            String value = String.valueOf(balance / 100);
                            try {
                                value = String.format(Locale.getDefault(), "%.2f", balance / 100f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showErrorDialog(getString(R.string.read_0018_fail) + "余额:" + value);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    if (tradeOrder != null) {
                                        ApplyWriteCard applyWriteCard = new ApplyWriteCard();
                                        applyWriteCard.setApplyTime(new Date().getTime());
                                        applyWriteCard.setOrderNo(tradeOrder.getOrderNo());
                                        applyWriteCard.setPayAccount(payAccount);
                                        applyWriteCard.setPayType(type);
                                        applyWriteCard.setTradeBill(payNo);
                                        applyWriteCard.setCardNo(cardNo);
                                        // The request carries the payment fields passed in, the
                                        // verified card number and the current balance converted
                                        // with formatFenToYuan.
                                        applyWriteCard.blance = AppUtils.formatFenToYuan(balance);

                                        // Server approval comes first: success starts
                                        // readCardForWrite for the actual load. Failure shows the
                                        // server's message in the retry dialog, or a generic toast
                                        // when there is no message.
                                        WriteCardModel.getInstance(WriteCardModel.class).applyWriteCard(mActivity, applyWriteCard, new ModelCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void nil) {
                                                readCardForWrite();
                                            }

                                            @Override
                                            public void onFailure(ErrorCode errorCode) {
                                                if (errorCode != null && !TextUtils.isEmpty(errorCode.getMessage())) {
                                                    showErrorDialog(errorCode.getMessage());
                                                } else {
                                                    ToastManager.getPrimaryManager().show(getString(R.string.apply_load_fail));
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    handleReadError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Safe to call from a worker thread because all work is posted to the UI thread. It closes the
     * progress dialog, plays the failure sound and offers a retry that restarts
     * applyWriteCardWithPayInfo with the stored POS fields.
     */
    protected void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                SoundPlayer.playChargeFail(mActivity);
                final CommonDialog dialog = new CommonDialog(mActivity, 7);
                dialog.setCancelable(false);
                dialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                dialog.setMessage(message).setCancelButtonVisible(true)
                        .setPositiveText(getString(R.string.re_try))
                        .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                        .setButtonColor(R.color.c8_blue_color)
                        .setPositiveListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog1) {
                                dialog.dismiss();
                                applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
                            }
                        }).show();
            }
        });
    }

    /**
     * Called on the worker thread and returns at once: true when the read number equals the cached
     * cardNumber. Otherwise it returns false and posts a dialog showing both numbers, whose
     * re-read button restarts the whole write request.
     */
    private boolean verifyCardNumber(final String cardNo) {
        boolean isCardNotChange = true;
        if (!cardNumber.equals(cardNo)) {
            isCardNotChange = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    SoundPlayer.playReread(mActivity);
                    CommonDialog dialog = new CommonDialog(mActivity);
                    dialog.setMessage(String.format(getString(R.string.not_one_card_tip), cardNo, cardNumber));
                    dialog.setCancelButtonVisible(true);
                    dialog.setPositiveText(getString(R.string.re_read));
                    dialog.setButtonColor(R.color.c8_blue_color);
                    dialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                    dialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            isCardNotChange = true;
        }
        return isCardNotChange;
    }

    /**
     * Second card read, started only after the server has approved the write. It repeats the
     * OBU-connection guard and the channel-change handling of applyWriteCardWithPayInfo before
     * passing the card to writeCard.
     */
    private void readCardForWrite() {
        if (!POSReaderManager.isPos() && ReadCardWayHelper.isObuReadWay()
                && !ObuConnectHelper.getInstance((Context) mActivity).isConnected()) {
            LogUtil.logInfo("isConnected", " readCard  OBU_DISCONNECT");
            sendBroadcast(new Intent("com.solnorix.etc.action.OUB_DISCONNECT"));
            return;
        }
        LogUtil.logWarn(TAG, "readCard()");
        // Clears the flag that makes the error dialog's re-read call onError instead of retrying
        // the read.
        readRetry = false;

        // A new progress dialog replaces the one mDialog held, so later dismiss calls close this
        // one.
        mDialog = new CommonDialog(mActivity, 5);
        mDialog.setMessage(getString(R.string.reading));
        mDialog.setPositiveText(getString(com.solnorix.mapapi.R.string.cancel));
        mDialog.setCancelable(false);
        mDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });

        mDialog.show();

        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardHandleClient == null) {
                        initViews2();
                    }
                    cardHandleClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        //渠道切换
                        initViews2();
                        //再读cardNum
                        cardHandleClient.readCardNo();
                    }
                    final UserCard userCard = cardHandleClient.ReadUserCard(true);
                    // A null card goes to handleReadError with no exception, which shows the
                    // generic unread-card message with "()" appended.
                    if (userCard == null) {
                        handleReadError(null);
                    } else {
                        writeCard(userCard);
                    }
                } catch (Exception e) {
                    handleReadError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the worker thread. Any exception, including one from a missing cached card,
     * propagates to readCardForWrite's catch and becomes a read-error dialog. The progress dialog
     * is switched to the writing message and shown again if it had been closed.
     */
    private void writeCard(final UserCard userCard) throws Exception {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.setMessage(getString(R.string.writting));
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
            }
        });

        UserCard cachedUserCard = (UserCard) StatsReporter.getObject("UserCard");
        File0015Container cachedCardInfo = new File0015Container(cachedUserCard.getF0015());
        String cachedCardNo = SimpleUtils.bytes2hex(cachedCardInfo.getNetNo()) + cachedCardInfo.getCardNo();

        File0015Container currentCardInfo = new File0015Container(userCard.getF0015());
        // 网络号取自缓存的卡，只比较卡序号
        String currentCardNo = SimpleUtils.bytes2hex(cachedCardInfo.getNetNo()) + currentCardInfo.getCardNo();
        //再判断余额
        if (cachedCardNo.equals(currentCardNo)) {
            LogUtil.logWarn(TAG, "Load before balance  is %d " + balance);
            // The balance is read once more just before the load, and compared with the baseline
            // taken during the write request.
            UserCard latestCard = cardHandleClient.readUserCard();
            int blanceNow = latestCard.getBalance();
            LogUtil.logWarn(TAG, "Read card balance  is %d " + blanceNow);
            // An unchanged balance means this order has not been loaded yet, so the load runs with
            // the amount in fen and the order number. Its outcome comes back through onResult or
            // onError. A changed balance goes to buildChargeRecord with no terminal result, which
            // reports success only if the balance rose by the ordered amount.
            if (balance == blanceNow) {
                // The load amount comes from the amount field converted with yuanToFen, so "50"
                // gives 5000, together with the order number.
                cardHandleClient.process(Integer.parseInt(AmountUtils.yuanToFen((Object) mEtMoney.getText().toString())),
                        tradeOrder.getOrderNo());
            } else {
                buildChargeRecord(null);
            }
        } else {
            // A different card from the cached one gets a re-read dialog that restarts the whole
            // write request from applyWriteCardWithPayInfo.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    SoundPlayer.playReread(mActivity);
                    CommonDialog dialog = new CommonDialog(mActivity);
                    dialog.setMessage(getString(R.string.this_card_is_not_rewrite_previous_card));
                    dialog.setCancelButtonVisible(true);
                    dialog.setPositiveText(getString(R.string.re_read));
                    dialog.setButtonColor(R.color.c8_blue_color);
                    dialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                    dialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Builds the read-error dialog on the UI thread and picks its message from the exception type.
     * By default re-read restarts the write request, or calls onError when readRetry is set, and
     * cancel finishes the activity. The exception, which may be null, is reported after the dialog
     * is shown.
     */
    private void handleReadError(Exception e) {
        final Exception finalE = e;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                SoundPlayer.playReread(mActivity);
                // The exception message is appended in brackets: a message "timeout" gives
                // "(timeout)", a null exception gives "()", and an exception with a null message
                // gives "(null)".
                final String exceptionStr = "(" + (finalE != null ? finalE.getMessage() : "") + ")";
                CommonDialog dialog = new CommonDialog(mActivity);
                dialog.setCancelButtonVisible(true);
                dialog.setPositiveText(getString(R.string.re_read));
                dialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                dialog.setButtonColor(R.color.c8_blue_color);
                dialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        if (readRetry) {
                            LogUtil.logWarn(TAG, "loadFailed");
                            onError(null);
                        } else {
                            applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
                        }
                    }
                }).setNegativeListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        finish();
                    }
                });
                // VFJException messages are shown as they are, with no bracketed suffix.
                if (finalE instanceof VFJException) {
                    dialog.setMessage(finalE.getMessage());
                } else if (finalE instanceof ApduException) {

                    if (finalE.getMessage() != null) {
                        // For this code the card is unlocked on a background thread while the
                        // dialog shows. The positive listener is replaced so that re-read always
                        // restarts the write request, whatever readRetry is.
                        if (finalE.getMessage().equals(APDUErrorCode.ERROR_6983.getmCode())) {
                            AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        cardHandleClient.unLockCard();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            dialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                    applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
                                }
                            });
                            dialog.setMessage(getString(R.string.read_card_exception) + exceptionStr);
                        } else if (finalE.getMessage().equals(APDUErrorCode.ERROR_9303.getmCode())) {
                            dialog.setMessage(getString(R.string.card_lock) + exceptionStr);
                            dialog.setCancelButtonVisible(false);
                            dialog.setCancelable(false);
                            dialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    startActivity(new Intent(mActivity, HomeActivity.class));
                                    finish();
                                }
                            });
                        } else {
                            // Any other APDU code takes its text from the APDUErrorCode lookup. An
                            // ApduException with a null message sets no message at all.
                            dialog.setMessage(APDUErrorCode.fromCode(finalE.getMessage()).getmMessage() + exceptionStr);
                        }
                    }
                } else {

                    // Any other exception type, or none at all, gets the generic unread-card
                    // message.
                    dialog.setMessage(getString(R.string.un_read_your_card) + exceptionStr);
                }

                dialog.show();
                ErrorReporter.reportException(finalE, "ReadCard", TAG);
            }
        });
    }

    /**
     * Load-complete callback from CardHandleClient. The map's "TAC", "SystemTrace" and
     * "TerminalTrace" entries are the values buildChargeRecord copies into the success report.
     */
    @Override
    public void onResult(Map resultMap) {
        buildChargeRecord(resultMap);
    }

    /**
     * Runs on the thread that delivers the load result or on the onError worker. It reads the
     * card again before building anything.
     */
    private void buildChargeRecord(Map resultMap) {
        // Splits the catch below: an exception before the balance check counts as a failed write,
        // and one after it still counts as a success, recorded with minimal data.
        boolean balanceVerified = false;
        try {
            UserCard latestCard = cardHandleClient.readUserCard();
            int blanceNow = latestCard.getBalance();
            // Success requires the new balance to equal the baseline plus the amount: baseline
            // 12345 with amount "50" needs exactly 17345. An empty amount, or any other balance,
            // shows the write-failed dialog.
            if (TextUtils.isEmpty(amount)
                    || blanceNow != this.balance + Integer.parseInt(AmountUtils.yuanToFen((Object) amount))) {
                showWriteFailed();
                return;
            }
            balanceVerified = true;

            ArrayMap<String, Object> paymentInfo = new ArrayMap<>();
            // The deposit time defaults to now. For non-Guangdong cards it comes from record 1,
            // parsed from its date and time joined as "yyyyMMdd HHmmss", and that record's
            // transaction track is sent as "cardBill".
            long f0018Time = System.currentTimeMillis();
            File0015Container file0015Container = new File0015Container(latestCard.getF0015());
            String cardNo = SimpleUtils.bytes2hex(file0015Container.getNetNo()) + file0015Container.getCardNo();
            if (!cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_DONG.getNetNo())) {
                F0018Container f0018Container = new F0018Container(cardHandleClient.ReadRecord(1));
                f0018Time = DateUtil.parseDate(f0018Container.getTransactionDate()
                        + " " + f0018Container.getTransactionTime(), "yyyyMMdd HHmmss").getTime();
                paymentInfo.put("cardBill", f0018Container.getTransactionTrack());
            }
            paymentInfo.put("depositTime", f0018Time);
            paymentInfo.put("orderNo", tradeOrder.getOrderNo());
            // Throws if DeviceInfoModel has no device info. Because the balance is already
            // verified, the catch then saves a record with the current time and no payment info.
            paymentInfo.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
            paymentInfo.put("result", 1);

            // With no terminal result, as from onError, the TAC and trace fields are sent as
            // "00".
            if (resultMap != null) {
                paymentInfo.put("tacNo", resultMap.get("TAC"));
                paymentInfo.put("sysTrace", resultMap.get("SystemTrace"));
                paymentInfo.put("terminalTrace", resultMap.get("TerminalTrace"));
            } else {
                paymentInfo.put("tacNo", "00");
                paymentInfo.put("sysTrace", "00");
                paymentInfo.put("terminalTrace", "00");
            }

            // The only place outside the catch that sets the chargeRecord field, which then
            // travels to ChargeSucceedActivity through saveChargeAndNavigate.
            chargeRecord = new ChargeRecord();
            chargeRecord.setAmount(amount);
            chargeRecord.setOrderNo(tradeOrder.getOrderNo());
            chargeRecord.setTime(f0018Time);
            saveChargeAndNavigate(chargeRecord, paymentInfo);

        } catch (Exception e) {
            e.printStackTrace();
            if (!balanceVerified) {
                showWriteFailed();
                return;
            }
            // Fallback success path with no payment info, so saveChargeAndNavigate takes its
            // reporting branch that does not involve DepositSuccessTask.
            chargeRecord = new ChargeRecord();
            chargeRecord.setAmount(amount);
            chargeRecord.setOrderNo(tradeOrder.getOrderNo());
            chargeRecord.setTime(new Date().getTime());
            saveChargeAndNavigate(chargeRecord, null);
        }
    }

    /**
     * Runs on the UI thread after a verified load. It plays the success sound, updates the cached
     * card, then reports and moves on to ChargeSucceedActivity.
     */
    private void saveChargeAndNavigate(final ChargeRecord chargeRecord, final ArrayMap<String, Object> paymentInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                SoundPlayer.playChargeSuccess(mActivity);
                UserCard userCard = (UserCard) StatsReporter.getObject("UserCard");
                try {
                    // The cached balance becomes the amount in fen plus the old balance, so
                    // "50" and 12345 give 17345. Text that cannot be converted throws, and the
                    // cached balance keeps its old value.
                    userCard.setBalance(Integer.parseInt(AmountUtils.yuanToFen((Object) mEtMoney.getText().toString())) + balance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The updated card is stored back, so later reads of "UserCard" see the new
                // balance.
                StatsReporter.putObject("UserCard", userCard);
                // GUANG_XI cards with payment info are reported through DepositSuccessTask with
                // their deposit history and card number. Success then goes to activateCard, and an
                // error goes straight to the success page.
                if (paymentInfo != null && cardHandleClient.getCardNum()
                        .startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
                    paymentInfo.put("depositHistory", CardHandleClient.buildRecordsJson(cardHandleClient.getCardNum()));
                    paymentInfo.put("cardNo", cardHandleClient.getCardNum());
                    new DepositSuccessTask(mActivity) {
                        @Override
                        protected void onSucceed(Void nil) {
                            super.onSucceed(nil);
                            activateCard(chargeRecord);
                        }

                        @Override
                        protected void onError() {
                            super.onError();
                            Intent intent = new Intent(mActivity,
                                    ChargeSucceedActivity.class);
                            intent.putExtra("ChargeRecord", chargeRecord);
                            startActivity(intent);
                            finish();
                        }
                    }.execute(new TaskParams(paymentInfo));
                } else {
                    // Every other case reports through DepositSuccessModel, which may receive null
                    // payment info from the fallback path, and opens the success page at once
                    // without waiting for the report.
                    DepositSuccessModel.getInstance(DepositSuccessModel.class).reportDepositSuccess(mActivity, paymentInfo, cardHandleClient.getCardNum());
                    Intent intent = new Intent(mActivity,
                            ChargeSucceedActivity.class);
                    intent.putExtra("ChargeRecord", chargeRecord);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Load-failure callback. The card is read again on a worker thread, because the load may have
     * reached the card even though it reported an error. If the balance rose by exactly the
     * amount, it is treated as a success with no terminal result. Otherwise the failure is logged
     * and reported and the write-failed dialog shows, as it also does when the read itself fails.
     */
    @Override
    public void onError(final Exception e) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    UserCard latestCard = cardHandleClient.readUserCard();
                    int blanceNow = latestCard.getBalance();
                    if (!TextUtils.isEmpty(amount) && blanceNow == balance + Integer.parseInt(AmountUtils.yuanToFen((Object) amount))) {
                        buildChargeRecord(null);
                    } else {
                        LogUtil.logWarn(TAG, "loadFailed" + e.getMessage());
                        ErrorReporter.reportException(e, "LOAD", TAG);
                        showWriteFailed();
                    }
                } catch (Exception ex) {
                    showWriteFailed();
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Not used on this screen; card data arrives through the explicit reads in the worker threads.
     */
    @Override
    public void onCardRead(UserCard userCard) {

    }

    /**
     * Reports the failure before showing the dialog. Its re-read button calls clickSubmitButton,
     * so what happens next depends on posPaid and the intent action, and the repeat-submit guard
     * still applies.
     */
    private void showWriteFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                reportWriteFailure();
                SoundPlayer.playChargeFail(mActivity);
                final CommonDialog dialog = new CommonDialog(mActivity, 7);
                dialog.setMessage(getString(R.string.write_card_fail))
                        .setCancelButtonVisible(true)
                        .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel)).setButtonColor(R.color.c8_blue_color)
                        .setPositiveText(getString(R.string.re_read))
                        .setPositiveListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog1) {
                                dialog.dismiss();
                                clickSubmitButton();
                            }
                        }).show();
            }
        });
    }

    /**
     * Sends a report with result 0 carrying the order number, the device number, or the text
     * "null" when there is no device info, and the card number, or "" before the card client
     * exists.
     */
    private void reportWriteFailure() {
        ArrayMap<String, Object> paymentInfo = new ArrayMap<>();
        paymentInfo.put("orderNo", tradeOrder.getOrderNo());
        if (DeviceInfoModel.getDeviceInfo() != null) {
            paymentInfo.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
        } else {
            paymentInfo.put("deviceNo", "null");
        }
        paymentInfo.put("result", 0);
        final String cardNum = cardHandleClient != null ? cardHandleClient.getCardNum() : "";
        DepositSuccessModel.getInstance(DepositSuccessModel.class).reportDepositSuccess(mActivity, paymentInfo, cardNum);
    }

    /**
     * posPaid is cleared on every result, so it is true only after a request 10000 result that
     * carried a "pos" bundle. Missing data or a missing bundle leaves the screen unpaid and idle.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        posPaid = false;
        if (requestCode == 10000) {
            if (data != null) {
                Bundle extras = data.getBundleExtra("pos");
                if (extras != null) {
                    traceNo = extras.getString("traceNo");
                    posCardNo = extras.getString("cardNo");
                    payType = extras.getString("payType");
                    // The stored POS card number, pay type and trace number go into the write
                    // request and are kept for every later retry.
                    applyWriteCardWithPayInfo(posCardNo, payType, traceNo);
                    AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "charge_success_rate",
                            "charge_success_time", 1);
                    posPaid = true;
                    mBtnSubmit.setText(R.string.goto_write);
                }
            }
        } else if (requestCode == 17) {
            if (resultCode != 17) {
                return;
            }
            Bundle extras = new Bundle();
            if (POSReaderManager.isPos()) {
                extras.putBoolean("onlyPospay", true);//之后的调用支持pos机的，只启用poSpay
                extras.putString("fiNo", (String) getIntent().getSerializableExtra("fiNo"));
            } else {
                extras.putBoolean("onlyPospay", false);
            }

            String paymentAmount = amount;
            try {
                float dRate = Float.parseFloat(rate);
                if (dRate > 0.0f) {
                    paymentAmount = String.valueOf(dRate + Float.parseFloat(amount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String appId = "100016";
            boolean isNew = PackageUtils.isNewChannel(mActivity);
            if (isNew) {
                appId = "100018";
            }
            if (!ensureSourceId()) return;
            startPaymentWithCoupon(mActivity, orderId, paymentAmount, productType, sourceId, appId, extras);
        }
    }

    /**
     * 激活
     */
    protected void activateCard(final ChargeRecord chargeRecord) {
        // Runs after a GUANG_XI deposit report succeeds. It shows the activation progress dialog,
        // then reads the card on a worker thread and calls changeLevel with the card number.
        mDialog = new CommonDialog(mActivity, 5);
        mDialog.setMessage(getString(R.string.active_ing));
        mDialog.setPositiveText(getString(com.solnorix.mapapi.R.string.cancel));
        mDialog.setCancelable(false);
        mDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        mDialog.show();

        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardHandleClient == null) {
                        initViews2();
                    }
                    cardHandleClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        //渠道切换
                        initViews2();
                        //再读cardNum
                        cardHandleClient.readCardNo();
                    }
                    // The activation result's info, when present, is passed to the success page as
                    // "activeTitle".
                    final GxChangeLevelResult result = cardHandleClient.changeLevel(cardHandleClient.getCardNum(), true, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            Intent intent = new Intent(mActivity,
                                    ChargeSucceedActivity.class);
                            intent.putExtra("ChargeRecord", chargeRecord);
                            if (result != null) {
                                intent.putExtra("activeTitle", result.info);
                            }
                            startActivity(intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            Intent intent = new Intent(mActivity,
                                    ChargeSucceedActivity.class);
                            intent.putExtra("ChargeRecord", chargeRecord);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBluetoothReceiver();
    }
}
