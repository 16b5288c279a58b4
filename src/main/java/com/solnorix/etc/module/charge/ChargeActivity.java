/*
 * Drives an ETC card top-up screen. It shows the cached card's owner, balance, plate and number,
 * then creates or resumes a payment order for the entered amount and hands payment to the pay
 * flow. After payment it re-reads the card, asks the server to approve the write, loads the money
 * and reports the outcome. Control runs checkOrderAndCharge, then createTradeOrder or
 * startPayment, then onActivityResult and handlePosResult, then applyWriteCardWithPayInfo,
 * readCardAndLoad and verifyAndLoadCard, whose CardHandleClient.process call answers through
 * onResult or onError and ends in writeChargeRecord and finishChargeSuccess. Card I/O runs in
 * background runnables while dialogs and navigation are posted to the UI thread, and the steps
 * pass state through shared fields such as tradeOrder, cardBalance, chargeAmount, payAccount and
 * the single progressDialog.
 */
package com.solnorix.etc.module.charge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.tidewater.gpc.TdwGenPClient2;
import com.tidewater.util.SimpleUtils;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.common.wiget.HorizontalFlowChartView;
import com.solnorix.etc.card2.APDUErrorCode;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.card2.ReadCallback;
import com.solnorix.etc.http.task.UnionpayRateTask;
import com.solnorix.etc.model.CardReportModel;
import com.solnorix.etc.model.CheckOrderModel;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.DeviceLockModel;
import com.solnorix.etc.model.DepositSuccessModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.PayFirstModel;
import com.solnorix.etc.model.WriteCardModel;
import com.solnorix.etc.model.entities.ApplyWriteCard;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.CheckOrder;
import com.solnorix.etc.model.entities.GxChangeLevelResult;
import com.solnorix.etc.model.entities.TradeOrder;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.receiver.PosPayReceiver;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etc.widget.Gx98View;
import com.solnorix.etc.http.task.DepositSuccessTask;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.date.thirdparty.DateUtil;
import com.solnorix.widget.toast.ToastManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the card client's ReadCallback in initViews2, so the load started in
 * verifyAndLoadCard reports back through onResult, onError and onCardRead below.
 */
public class ChargeActivity extends BaseActivity implements ReadCallback{

    public final static String LOG_TAG = ChargeActivity.class.getSimpleName();

    /**
     * 确认在pos上进行了支付流程，需重新读卡写卡。
     */
    private boolean posPayConfirmed;

    /**
     * 加载发生错误时是否需要重新加载
     */
    private boolean loadRetryPending;

    /**
     * Receives broadcasts for the action registered in startPosPayment and startPayment; each of
     * those unregisters the previous instance before registering a new one, and onDestroy
     * unregisters the last, so at most one instance is registered at a time.
     */
    private PosPayReceiver posPayReceiver;
    /**
     * Single dialog slot shared by every step: applyWriteCardWithPayInfo, readCardAndLoad and
     * activateCardAndFinish each replace it, and the error, success and failure paths dismiss
     * whatever it currently holds.
     */
    private CommonDialog progressDialog;
    /**
     * Pay identify code and order number from the last same-order check; startPayment uses them
     * directly, and again when request code 19 returns.
     */
    private String payIdentifyCode;
    private String orderNo;

    /**
     * Filled by writeChargeRecord once a load is confirmed and handed to the success screen;
     * verifyAndLoadCard passes whatever it currently holds when the balance has already changed.
     */
    private ChargeRecord chargeRecord;
    /**
     * Panel whose activate button opens the card-read screen and whose recharge button charges the
     * fixed amount "5000"; it is also asked for the card's first order using expectedCardNo.
     */
    private Gx98View gx98View;

    /**
     * Order being paid and loaded: set from the pay-first response in createTradeOrder, rebuilt in
     * startPayment for an unpaid order, or rebuilt in checkOrderAndCharge for an already paid one.
     * The write step does nothing further while it is null.
     */
    private TradeOrder tradeOrder;
    /**
     * Card client singleton bound in initViews2; the background steps call initViews2 again when
     * it is null or when the client reports a channel change.
     */
    private CardHandleClient cardClient;
    /**
     * Fee rate from the server; 0 means no fee is shown on the button, and a value that fails to
     * parse leaves the previous rate in place.
     */
    public float serviceFeeRate = 0;
    /**
     * Fee amount returned with an order, as text; startPosPayment and startPayment add it to the
     * order amount only when it parses to a value above 0.
     */
    private String ratedAmount="0";

    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;
    @Bind(R.id.tv_balance)
    TextView mTvBalance;
    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;
    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;
    @Bind(R.id.flow_view)
    HorizontalFlowChartView mFlowView;
    @Bind(R.id.et_money)
    EditText mEtMoney;
    @Bind(R.id.btn_submit)
    FlatButton mBtnSubmit;

    /**
     * Card balance in hundredths, shown divided by 100. applyWriteCardWithPayInfo overwrites it
     * with a fresh read, and that value is the baseline every later load check compares against.
     */
    private int cardBalance=0;
    /**
     * traceNo, payAccount and payType come from the POS result bundle in handlePosResult;
     * payAccount is resent on every retry while retries send pay type and trade bill empty.
     */
    private String traceNo="";
    private String payAccount="";
    private String payType="";
    /**
     * Payment source id, taken from the checked order or the pay-first result; ensureSourceId
     * fills a configured fallback when it is empty.
     */
    private String sourceId = "";
    /**
     * Seller passed to payment when the order carries none; startPayment uses it every time.
     */
    private final String defaultSeller = "1_1";
    /**
     * True on POS hardware: the submit button is always shown there, the fee rate is not loaded
     * and the fee text on the button is not updated.
     */
    private boolean posMode = false;

    //卡上的卡号，用于加载时在检验。
    private String expectedCardNo = "";
    /**
     * Amount text from the input field; the load steps parse it with Integer.parseInt and multiply
     * by 100, so "50" becomes 5000 in balance units.
     */
    private String chargeAmount = "";
    /**
     * Cleared only when the online config "pos_pay" is the string "false", which hides the submit
     * button off POS devices.
     */
    private boolean posPayEnabled = true;

    /**
     * Set in onDestroy so showReadErrorDialog, which background work may call late, builds no
     * dialog for a torn-down activity.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the page-entry analytics event, then registers the Bluetooth receiver that
        // onDestroy unregisters.
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track",
                "charge_success_rate","fill_charge_page_time",1);
        registerBluetoothReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The payment receiver exists only once a payment was started, since it is registered
        // lazily in startPosPayment or startPayment.
        if (posPayReceiver != null) {
            unregisterReceiver(posPayReceiver);
        }
        unregisterBluetoothReceiver();
        destroyed = true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.etc_charge;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (PackageUtils.isPosDevice(this)){
            posMode = true;
        }
        //read card number
        UserCard userCard = (UserCard) StatsReporter.get("UserCard");
        // The header is filled from the card cached under "UserCard"; a missing card leaves the
        // header blank and expectedCardNo empty, and a parse failure is reported while the screen
        // still opens.
        if (userCard != null){
            try {
                File0015Container f0015 = new File0015Container(userCard.getF0015());
                File0016Container f0016 = new File0016Container(userCard.getF0016());

                mTvCardOwner.setText(f0016.getOwnerName());
                cardBalance = userCard.getBalance();
                // Balance is stored in hundredths, so 12345 displays as ￥123.45.
                mTvBalance.setText("￥"+String.format(Locale.getDefault(),"%.2f",cardBalance / 100.0));

                mTvVehiclePlateNumber.setText(f0015.getLicenseNo());

                // Card number is the network number in hex followed by the card number;
                // checkCardNumber compares every later read against this exact string.
                expectedCardNo = SimpleUtils.bytes2hex(f0015.getNetNo()) + f0015.getCardNo();
                mTvCardNumber.setText(expectedCardNo);
            }catch (Exception e){
                ErrorReporter.reportException(e,"ReadCard",LOG_TAG);
                e.printStackTrace();
            }
        }
        // The flow chart has four steps; this screen marks step 2, starting payment moves it to 3
        // and a confirmed payment to 4.
        mFlowView = (HorizontalFlowChartView) findViewById(R.id.flow_view);
        mFlowView.setVisibility(View.VISIBLE);
        mFlowView.setText(getResources().getStringArray(R.array.flow_status));
        mFlowView.setCircleSum(4);
        mFlowView.setNowCircle(2);

        gx98View = (Gx98View) findViewById(R.id.gx_98_view);
        gx98View.setCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_98_active:
                        Intent intent = getReadCardIntent();
                        intent.setAction("gx_98_active");
                        startActivity(intent);
                        break;
                    case R.id.btn_98_recharge:
                        // Recharge fills the field with 5000 and starts the same order check the
                        // submit button uses, but skips the repeat-submit guard and amount
                        // validation.
                        chargeAmount = "5000";
                        if (mEtMoney != null){
                            mEtMoney.setText(chargeAmount);
                        }
                        checkOrderAndCharge(chargeAmount);
                        break;
                }
            }
        });
        if (gx98View != null){
            // Queried with expectedCardNo, which is still empty when no cached card was found.
            gx98View.queryFirstOrder(expectedCardNo);
        }

        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The fee text is only kept in sync off POS devices, matching where the fee rate
                // is loaded.
                if (!posMode){
                    updateSubmitButtonText();
                }
            }
        });

        if (posMode){
            mBtnSubmit.setVisibility(View.VISIBLE);
        }else {
            // Off POS devices the button hides only when pos_pay is exactly "false"; a missing
            // config keeps it shown.
            String posPayConfig = AppUtils.getOnlineConfig("pos_pay");
            if ("false".equals(posPayConfig)){
                posPayEnabled = false;
            }
            if (posPayEnabled){
                mBtnSubmit.setVisibility(View.VISIBLE);
            }else {
                mBtnSubmit.setVisibility(View.GONE);
            }
            loadServiceFeeRate();
        }
    }

    private void loadServiceFeeRate(){

        // The request carries no parameters; the rate arrives as text and is parsed in onSucceed.
        final Map params = new HashMap();

        UnionpayRateTask task = new UnionpayRateTask(ChargeActivity.this) {
            @Override
            protected void onSucceed(String rate) {
                super.onSucceed(rate);
                try {
                    // A parse failure keeps the previous rate, which starts at 0 and so shows no
                    // fee.
                    serviceFeeRate = Float.valueOf(rate);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
            }
        };
        task.execute(new TaskParams(params));
    }

    private void updateSubmitButtonText(){
        String money = mEtMoney.getText().toString();
        float price = 0;
        try {
            // Empty or unparseable input counts as 0.
            if (!"".equals(money)){
                price = Float.valueOf(money);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (serviceFeeRate > 0){
            // The total includes the fee: 100 entered with a rate of 0.25 gives 125.0, shown as
            // "125.00", and the rate is shown multiplied by 1000 as "250.0".
            float charge = price * (1 + serviceFeeRate);
            String chargeStr = String.format(Locale.getDefault(),"%.2f",charge);
            mBtnSubmit.setText(String.format(getString(R.string.driver_pay_btn_tip_1),chargeStr,String.valueOf(serviceFeeRate * 1000)));
        }else {
            // Without a fee the entered price is shown as a float string, so 100 appears as
            // "100.0".
            mBtnSubmit.setText(String.format(getString(R.string.driver_pay_btn_tip_3),String.valueOf(price)));
        }
    }
    @Override
    protected void initViews2() {
        super.initViews2();
        try {
            // Also called from the background steps to rebind the client; if getInstance fails the
            // error is reported and cardClient keeps its previous value.
            cardClient = CardHandleClient.getInstance(activity);
            cardClient.setCallback(this);
        }catch (Exception e){
            ErrorReporter.reportException(e,"InitVfjSDK",LOG_TAG);
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_submit)
    void clickSubmitButton(){

        // Rapid repeat taps are dropped, and a failed amount validation leaves the flow unstarted.
        if (AppUtils.isRepeatSubmit()){
            return;
        }
        chargeAmount = mEtMoney.getText().toString();
        if (AppUtils.validateChargeAmount(activity,chargeAmount)){
            checkOrderAndCharge(chargeAmount);
        }


    }

    /**
     * Asks the server whether an order already exists for this card number and amount, then picks
     * the next step by status: no order number or an already charged order starts a new order, an
     * unpaid order resumes payment, and a paid or write-applied order skips straight to writing
     * the card. A null result or a failure does nothing.
     */
    private void checkOrderAndCharge(final String chargeAmount) {
        CheckOrderModel.getInstance(CheckOrderModel.class).checkSameOrder(activity, mTvCardNumber.getText().toString(),
                chargeAmount, new ModelCallback<CheckOrder>() {
                    @Override
                    public void onSuccess(CheckOrder checkOrder) {
                        if (checkOrder != null) {
                            orderNo = checkOrder.getOrderNo();
                            ratedAmount = checkOrder.getRated();
                            payIdentifyCode = checkOrder.getPayIdentifyCode();
                            if (TextUtils.isEmpty(orderNo) || checkOrder.getStatus() == CheckOrder.Status.CHARGE_SUCCESS.ordinal()) {
                                createTradeOrder();
                            } else if (checkOrder.getStatus() == CheckOrder.Status.UN_PAY.ordinal()) {
                                // When POSReaderManager.isUbxPos() is true, the remove-card tip
                                // opens first with request code 19, and onActivityResult then
                                // calls startPayment with the stored order fields.
                                sourceId = checkOrder.sourceId;
                                if (POSReaderManager.isUbxPos()) {
                                    Intent intent = new Intent(activity, OperationTipActivity.class);
                                    intent.setAction("remove_etc");
                                    startActivityForResult(intent, 19);
                                } else {
                                    mFlowView.setNowCircle(3);
                                    startPayment(orderNo, payIdentifyCode, mEtMoney.getText().toString());
                                }

                            } else if (checkOrder.getStatus() == CheckOrder.Status.PAYED.ordinal()
                                    || checkOrder.getStatus() == CheckOrder.Status.APPLY_WRITE_CARD.ordinal()) {
                                // The order is already paid, so only its number and amount are
                                // kept and the write step runs with the stored pay account and
                                // empty pay type and bill.
                                tradeOrder = new TradeOrder();
                                tradeOrder.setAmount(chargeAmount);
                                tradeOrder.setOrderNo(orderNo);
                                applyWriteCardWithPayInfo(payAccount, "", "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {

                    }
                });
    }


    private void createTradeOrder() {
        // posPayConfirmed is set once a POS payment result arrives, so a repeated call goes
        // straight to writing the card instead of creating another order.
        if (posPayConfirmed){
            applyWriteCardWithLastInfo();
        } else{
            final Intent intent = new Intent(activity, OperationTipActivity.class);
            intent.setAction("remove_etc");

            try {
                // Uses the cached card if present, otherwise reads one now; any read or parse
                // failure is reported and nothing else happens.
                UserCard userCard = (UserCard) StatsReporter.get("UserCard");
                if (userCard == null) {
                    userCard = cardClient.ReadUserCard(true);
                }
                File0015Container f0015 = new File0015Container(userCard.getF0015());
                ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("cardNo", SimpleUtils.bytes2hex(f0015.getNetNo()) + f0015.getCardNo());
                params.put("price", mEtMoney.getText().toString());
                params.put("cardNetNo", SimpleUtils.bytes2hex(f0015.getNetNo()));
                // Balance is sent as text with two decimals: 12345 becomes "123.45".
                params.put("blance", String.format(Locale.getDefault(), "%.2f", userCard.getBalance() / 100.0));
                params.put("channel", "3");
                params.put("vanNumber", f0015.getLicenseNo().trim());
                params.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
                params.put("deviceTime", new Date().getTime());

                PayFirstModel.getInstance(PayFirstModel.class).payFirstCheckDeposit(activity, params, new ModelCallback<TradeOrder>() {
                    @Override
                    public void onSuccess(TradeOrder result) {
                        tradeOrder = result;
                        ratedAmount = result.getRated();
                        // The trade number becomes the order number used by payment, the write
                        // application and the reports.
                        tradeOrder.setOrderNo(result.getTradeNo());
                        if (POSReaderManager.isUbxPos()) {
                            startActivityForResult(intent, 17);
                        }else {
                            mFlowView.setNowCircle(3);
                            startPosPayment(tradeOrder);
                        }
                    }

                    @Override
                    public void onFailure(ErrorCode error) {
                        // Only an existing-order error continues, paying with whatever tradeOrder
                        // already holds; startPosPayment does nothing when that is null, and other
                        // errors end the flow silently.
                        if (error.getCode().equals(com.solnorix.etc.constanct.ErrorCode.EXISTS_ORDER.getmCode()))
                        {
                            if (POSReaderManager.isUbxPos()) {
                                startActivityForResult(intent, 17);
                            }else {
                                mFlowView.setNowCircle(3);
                                startPosPayment(tradeOrder);
                            }
                        }
                    }
                });
            }catch (Exception e){
                ErrorReporter.reportException(e,"ReadCard",LOG_TAG);
                e.printStackTrace();
            }
        }
    }
    /**
     * Launches payment for a newly created order: registers the payment receiver, adds the rated
     * fee, picks the pay channel by device type, and checks the order number and source id before
     * calling startPaymentWithCoupon.
     */
    private void startPosPayment(TradeOrder result) {
        if (result != null) {
            Bundle pospay = new Bundle();
            // onlyPospay is true only when POSReaderManager.isPos() reports a POS reader.
            if (POSReaderManager.isPos()){
                pospay.putBoolean("onlyPospay",true);
            }else{
                pospay.putBoolean("onlyPospay",false);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("hcb.wallet.pos.fi");
            // Unregister first so re-entering payment never leaves two receivers registered.
            if (posPayReceiver != null) {
                unregisterReceiver(posPayReceiver);
            }
            posPayReceiver = new PosPayReceiver();
            registerReceiver(posPayReceiver, intentFilter);
            float rateFee = 0;
            String amount = result.getAmount();
            try {
                // The fee is added to the order amount: ratedAmount "0.50" and amount "100" give
                // "100.5". If either value fails to parse, the plain order amount is sent.
                rateFee = Float.valueOf(ratedAmount);
                if (rateFee > 0){
                    amount = String.valueOf(rateFee+Float.valueOf(result.getAmount()).floatValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String payChannelId = "100016";
            // The channel id depends only on PackageUtils.isPosDevice.
            if (PackageUtils.isPosDevice(activity)){
                payChannelId = "100018";
            }
            if (TextUtils.isEmpty(result.getOrderNo())) {
                Toast.makeText(activity,"订单号为空，请重试！",Toast.LENGTH_SHORT).show();
            }else {
                // The order's own source id replaces any earlier one before ensureSourceId checks
                // it.
                sourceId = result.getSourceId();
                if (ensureSourceId()) {
                    if (TextUtils.isEmpty(result.getSeller())) {
                        result.setSeller(defaultSeller);
                    }
                    startPaymentWithCoupon(activity, result.getOrderNo(), String.valueOf(amount), result.getSeller(), sourceId, payChannelId, pospay);
                }
            }
        }
    }
    /**
     * Resumes payment for an unpaid order found by checkOrderAndCharge. It builds tradeOrder from
     * the order number and the amount before the fee, passes fiNo in the bundle, and unlike
     * startPosPayment uses the default seller and the sourceId stored from the check.
     */
    private void startPayment(String tradeNo,String fiNo, String amount){
        tradeOrder = new TradeOrder();
        tradeOrder.setOrderNo(tradeNo);
        tradeOrder.setAmount(amount);
        Bundle pospay = new Bundle();
        if (POSReaderManager.isPos()){
            pospay.putBoolean("onlyPospay",true);
        }else{
            pospay.putBoolean("onlyPospay",false);
        }
        pospay.putString("fiNo",fiNo);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hcb.wallet.pos.fi");
        if (posPayReceiver != null) {
            unregisterReceiver(posPayReceiver);
        }
        posPayReceiver = new PosPayReceiver();
        registerReceiver(posPayReceiver, intentFilter);

        float rateFee = 0;
        try {
            // Only the amount sent to payment includes the fee; tradeOrder keeps the amount as
            // entered.
            rateFee = Float.valueOf(ratedAmount);
            if (rateFee > 0){
                amount = String.valueOf(rateFee+Float.valueOf(amount).floatValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String payChannelId = "100016";
        if (PackageUtils.isPosDevice(activity)){
            payChannelId = "100018";
        }
        if (ensureSourceId()){
            startPaymentWithCoupon(activity,tradeNo,String.valueOf(amount),defaultSeller,sourceId,payChannelId,pospay);

        }
    }

    /**
     * Returns true when a source id is present, or when the etc_default_source_pay config is
     * "true", in which case a fixed fallback id is stored; otherwise it shows a toast and the
     * caller skips payment.
     */
    private boolean ensureSourceId(){
        if (TextUtils.isEmpty(sourceId)){
            String config = AppUtils.getOnlineConfig("etc_default_source_pay");
            if ("true".equals(config)){
                sourceId = "188888888888";
            }else {
                Toast.makeText(activity, R.string.pay_source_id_null, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the payment result: only RESULT_OK with origin_request_code 1001 counts as
        // paid; any other outcome clears posPayConfirmed so the next order check creates a new
        // order. A null intent changes nothing.
        if (requestCode == 10000){
            if (data != null){
                int original = data.getIntExtra("origin_request_code", 0);
                if (resultCode == RESULT_OK && original == 1001){
                    mFlowView.setNowCircle(4);
                    handlePosResult(data);
                }else{
                    posPayConfirmed = false;
                }
            }
        }else if (requestCode == 17 && resultCode == 17 ){
            mFlowView.setNowCircle(3);
            startPosPayment(tradeOrder);
        }else if(requestCode == 19){
            mFlowView.setNowCircle(3);
            startPayment(orderNo, payIdentifyCode, mEtMoney.getText().toString());
        }
    }

    /**
     * Marks the payment confirmed, stores trace number, paying card number and pay type from the
     * "pos" bundle, then starts the write step with them; a missing bundle keeps the previous
     * values.
     */
    private void handlePosResult(Intent data) {
        if (data != null) {
            posPayConfirmed = true;
            Bundle payResult = data.getBundleExtra("pos");
            if (payResult != null) {
                traceNo = payResult.getString("traceNo");
                payAccount = payResult.getString("cardNo");
                payType = payResult.getString("payType");
            }
            applyWriteCardWithPayInfo(payAccount,payType,traceNo);
            AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track",
                    "charge_success_rate","charge_success_time",1);
        }
    }


    /**
     * Used by createTradeOrder after a confirmed payment; only the pay account is resent, with
     * empty pay type and trade bill.
     */
    private void applyWriteCardWithLastInfo(){
        applyWriteCardWithPayInfo(payAccount,"","");
    }

    /**
     * Re-reads the card in the background, checks it is the expected card and that its records are
     * readable, reports it, then asks the server to approve writing tradeOrder to it; on approval
     * readCardAndLoad continues. Every retry button in the error dialogs comes back here with the
     * stored pay account.
     */
    private void applyWriteCardWithPayInfo(final String payAccount, final String payType, final String tradeBill){

        // On readers other than POS, an OBU read mode with no OBU connection broadcasts a
        // disconnect and stops before any dialog opens.
        if (POSReaderManager.isPos()){
            //手机手机pos不用判断蓝牙连接
        }else {
            if (ReadCardWayHelper.isObuReadWay()) {
                if (!ObuConnectHelper.getInstance((Context) activity).isConnected()) {
                    sendBroadcast(new Intent("com.solnorix.etc.action.OUB_DISCONNECT"));
                    return;
                }
            }
        }

        progressDialog = new CommonDialog(activity, 5);
        progressDialog.setMessage(getString(R.string.reading));
        progressDialog.setPositiveText(getString(com.solnorix.mapapi.R.string.cancel));
        progressDialog.setCancelable(false);
        progressDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        progressDialog.show();
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {

                    // Rebind the client if needed, and read again when the reported channel
                    // changed, so the reads below go through the current channel.
                    if (cardClient == null) {
                        initViews2();
                    }
                    cardClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        initViews2();
                        cardClient.readCardNo();
                    }
                    final UserCard card = cardClient.ReadUserCard(true);
                    // This fresh balance becomes the baseline that verifyAndLoadCard,
                    // writeChargeRecord and onError compare with.
                    cardBalance = card.getBalance();
                    File0015Container f15 = new File0015Container(card.getF0015());
                    // Same format as expectedCardNo; checkCardNumber shows its own dialog on a
                    // mismatch, so returning right after it needs no further handling.
                    final String cardNo = SimpleUtils.bytes2hex(f15.getNetNo()) + f15.getCardNo();

                    //校验卡号
                    if (!checkCardNumber(cardNo)) {
                        return;
                    }
                    //读0018
                    List<F0018Container> f0018record;
                    // A record read failure shows the read error dialog, but the flow goes on with
                    // no records.
                    try {
                        f0018record = cardClient.readRecords();
                    } catch (Exception e) {
                        showReadErrorDialog(e);
                        e.printStackTrace();
                        f0018record = null;
                    }
                    // With a positive balance, a card number not starting with the GUANG_DONG
                    // network number, and etc_force_check_0018 set to "true", missing records stop
                    // the flow with the balance in the message: 12345 is shown as "123.45".
                    if (cardBalance > 0 && !cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_DONG.getNetNo()) && "true".equals(AppUtils.getOnlineConfig("etc_force_check_0018"))){

                        if (f0018record == null || f0018record.size() < 1){
                            String blance = String.valueOf(cardBalance / 100);
                            try {
                                blance = String.format(Locale.getDefault(),"%.2f",cardBalance / 100f);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            String message = getString(R.string.read_0018_fail) + "余额:" + blance;
                            showErrorDialog(message);
                            return;
                        }
                    }
                    // The card report is posted separately and its failures are only printed, so
                    // it cannot stop the write application.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard(activity, card);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Nothing is applied when no order is held; the progress dialog is
                            // still dismissed.
                            if (tradeOrder != null) {
                                // Expired device info sends the user home and closes this screen
                                // instead of applying.
                                if (DeviceInfoModel.isDeviceInfoExpired())
                                {
                                    Toast.makeText(activity, getString(R.string.device_invalid_tip), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(activity,HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }

                                ApplyWriteCard applyWriteCard = new ApplyWriteCard();
                                applyWriteCard.setApplyTime((new Date()).getTime());
                                applyWriteCard.setOrderNo(tradeOrder.getOrderNo());
                                applyWriteCard.setPayAccount(payAccount);
                                applyWriteCard.setPayType(payType);
                                applyWriteCard.setTradeBill(tradeBill);
                                applyWriteCard.setCardNo(cardNo);
                                applyWriteCard.blance = AppUtils.formatFenToYuan(cardBalance);

                                WriteCardModel.getInstance(WriteCardModel.class).applyWriteCard(activity, applyWriteCard, new ModelCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        readCardAndLoad();
                                    }

                                    @Override
                                    public void onFailure(ErrorCode errorCode) {
                                        // A failure with no message shows a toast; one with a
                                        // message shows a dialog whose retry restarts this step.
                                        if (errorCode == null || TextUtils.isEmpty(errorCode.getMessage())) {
                                            ToastManager.getPrimaryManager().show(getString(R.string.apply_load_fail));
                                        } else {
                                            showErrorDialog(errorCode.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    });

                } catch (Exception e) {
                    showReadErrorDialog(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a failure dialog from any thread after dismissing the progress dialog; its retry
     * button re-runs applyWriteCardWithPayInfo with the stored pay account and empty pay type and
     * bill.
     */
    protected void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 try {
                                                                 if (progressDialog != null) {
                                                                     progressDialog.dismiss();
                                                                 }
                                                                 SoundPlayer.playChargeFail(activity);

                                                                 final CommonDialog dialog = new CommonDialog(activity, 7);
                                                                 dialog.setCancelable(false);
                                                                 dialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                                                                 dialog.setMessage(message)
                                                                         .setNegativeVisible(true)
                                                                         .setPositiveText(getString(R.string.re_try))
                                                                         .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                                                                         .setPositiveTextColor(R.color.c8_blue_color)
                                                                         .setPositiveListener(new CommonDialog.ButtonClickListener() {
                                                                             @Override
                                                                             public void onClick(CommonDialog dia) {
                                                                                 dialog.dismiss();
                                                                                 applyWriteCardWithPayInfo(payAccount, "", "");
                                                                 }
                                                             }).show();
                                                                 } catch (Exception e) {
                                                                     e.printStackTrace();
                                                                 }
                                                             }
                                                         });
    }

    /**
     * Called after the server approves the write. It repeats the OBU connection check, re-reads
     * the card in the background and passes it to verifyAndLoadCard; a null card or a read failure
     * opens the read error dialog.
     */
    private void readCardAndLoad(){
        if (POSReaderManager.isPos()){
            //手机手机pos不用判断蓝牙连接
        }else {
            if (ReadCardWayHelper.isObuReadWay()) {
                if (!ObuConnectHelper.getInstance((Context) activity).isConnected()) {
                    LogUtil.logInfo("isConnected", " readCard  OBU_DISCONNECT");
                    sendBroadcast(new Intent("com.solnorix.etc.action.OUB_DISCONNECT"));
                    return;
                }
            }
        }
        // Clearing this flag makes a retry from the read error dialog restart the write-card
        // application instead of calling onError.
        loadRetryPending = false;
        progressDialog = new CommonDialog(activity, 5);
        progressDialog.setMessage(getString(R.string.reading));
        progressDialog.setPositiveText(getString(com.solnorix.mapapi.R.string.cancel));
        progressDialog.setCancelable(false);
        progressDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        progressDialog.show();
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardClient == null) {
                        initViews2();
                    }
                    cardClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        initViews2();
                        cardClient.readCardNo();
                    }
                    UserCard card = cardClient.ReadUserCard(true);
                    if (card == null) {
                        showReadErrorDialog(null);
                    }else {
                        verifyAndLoadCard(card);
                    }
                }catch (Exception e){
                    showReadErrorDialog(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the background thread from readCardAndLoad, so every UI change is posted. It
     * compares the fresh card with the card cached under "UserCard" rather than expectedCardNo,
     * revalidates the amount, then reads the balance once more: unchanged means the money is not
     * on the card yet, so process loads it; changed means a load already landed and the screen
     * goes straight to success.
     */
    private void verifyAndLoadCard(final UserCard card)throws Exception{
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null){
                    progressDialog.setMessage(getString(R.string.writting));
                    progressDialog.setCancelable(false);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        });
        UserCard cachedCard =  (UserCard) StatsReporter.get("UserCard");
        File0015Container f15 = new File0015Container(cachedCard.getF0015());
        final String cardNo = SimpleUtils.bytes2hex(f15.getNetNo()) +f15.getCardNo();

        File0015Container newF15 = new File0015Container(card.getF0015());
        final String newCardNo = SimpleUtils.bytes2hex(newF15.getNetNo()) +newF15.getCardNo();
        // A different card was presented; the re-read button re-applies from the start rather than
        // loading this card.
        if (!cardNo.equals(newCardNo)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    SoundPlayer.playReread(activity);
                    final CommonDialog dialog = new CommonDialog(activity);
                    dialog.setMessage(getString(R.string.this_card_is_not_charge_previous_card)).setNegativeVisible(true).setPositiveText(getString(R.string.re_read)).setPositiveTextColor(R.color.c8_blue_color).setNegativeText(getString(com.solnorix.mapapi.R.string.cancel)).setPositiveListener( new CommonDialog.ButtonClickListener(){
                        @Override
                        public void onClick(CommonDialog d){
                            d.dismiss();
                            applyWriteCardWithPayInfo(payAccount, "", "");
                        }
                    }).show();
                }
            });
            return;
        }

        if (!AppUtils.validateChargeAmount(activity, chargeAmount)){
            return;
        }
        LogUtil.logWarn(LOG_TAG, "Load before balance  is %d " + cardBalance);
        // Second balance read, compared with the baseline taken in applyWriteCardWithPayInfo.
        int afterBalance = cardClient.readUserCard().getBalance();
        LogUtil.logWarn(LOG_TAG, "Read card balance  is %d " + afterBalance);
        if (cardBalance == afterBalance) {
            // The amount is converted to balance units, so "50" loads 5000; the outcome arrives
            // through onResult or onError.
            cardClient.process(Integer.parseInt(chargeAmount) * 100, tradeOrder.getOrderNo());//元转分
        } else {
            // No report params are passed, so finishChargeSuccess takes its DepositSuccessModel
            // branch.
            finishChargeSuccess(chargeRecord, null);
        }
    }

    /**
     * Returns true only for an exact match with expectedCardNo; otherwise it posts a dialog
     * showing both numbers, whose re-read button restarts the write application, and returns
     * false. It can be called from a background thread.
     */
    private boolean checkCardNumber(final String cardNo){
        if (expectedCardNo.equals(cardNo)){
            return true;
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SoundPlayer.playReread(activity);
                    final CommonDialog dialog = new CommonDialog(activity);
                    dialog.setMessage(String.format(getString(R.string.not_one_card_tip),cardNo,expectedCardNo)).setNegativeVisible(true).setPositiveText(getString(R.string.re_read)).setPositiveTextColor(R.color.c8_blue_color).setNegativeText(getString(com.solnorix.mapapi.R.string.cancel)).setPositiveListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            applyWriteCardWithPayInfo(payAccount, "", "");
                        }
                    }).show();
                }
            });
            return false;
        }
    }

    private void showReadErrorDialog(final Exception error){
        // showReadErrorDialog picks its message by exception type, reports the error, and lets
        // cancel close the screen.
        if (destroyed) {
            return;
        }
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if(progressDialog!=null){
                progressDialog.dismiss();
            }
                              SoundPlayer.playReread(activity);
            // The detail is wrapped in parentheses, such as "(timeout)"; a null error gives "()"
            // after the generic unread text.
            String message = "(" + (error == null ? "" : error.getMessage()) + ")";
            final CommonDialog dialog = new CommonDialog(activity);
                              dialog.setNegativeVisible(true).setPositiveText(getString(R.string.re_read))
                                      .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                                      .setPositiveTextColor(R.color.c8_blue_color)
                                      .setPositiveListener(new CommonDialog.ButtonClickListener() {
                                                               @Override
                                                               public void onClick(CommonDialog dia) {
                                                     dialog.dismiss();
                                    // When a load retry is pending, retry re-checks the balance
                                    // through onError instead of repeating the write-card
                                    // application.
                                    if (loadRetryPending) {
                                        onError(null);
                                    }else {
                                        applyWriteCardWithPayInfo(payAccount, "", "");
                                                                   }
                                                               }
                                                           })
                                      .setNegativeListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dia) {
                                    finish();
                                }
                            });
            if (error instanceof ApduException){
                // The two named APDU codes get the card_lock text with the cancel button hidden
                // and the dialog not cancelable; other APDU codes get the message
                // APDUErrorCode.fromCode maps them to.
                if (error.getMessage().equals(APDUErrorCode.ERROR_9303.getmCode()) || error.getMessage().equals(APDUErrorCode.ERROR_6983.getmCode()) ){
                    dialog.setMessage(getString(R.string.card_lock) + message);
                    dialog.setNegativeVisible(false);
                    dialog.setCancelable(false);
                    dialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dia) {
                            DeviceLockModel.lockDevice(activity,DeviceInfoModel.getDeviceInfo().gettNo());
                        }
                    });
                }else{
                    APDUErrorCode errorCode = APDUErrorCode.fromCode(error.getMessage());
                    dialog.setMessage(errorCode.getmMessage() + message);
                }
            }else if (error instanceof TdwGenPClient2.PackagePrepareException || error instanceof TdwGenPClient2.RecvDataException || error instanceof TdwGenPClient2.UnpackageException || error instanceof TdwGenPClient2.SendoutException || error instanceof TdwGenPClient2.SocketPrepareException){
                              dialog.setMessage(error.getMessage());
                          }else if (error instanceof VFJException){
                dialog.setMessage(error.getMessage());
                          }else {
                dialog.setMessage(getString(R.string.un_read_your_card) + message);
            }
                              dialog.show();
            // Reporting happens even for a null error.
            ErrorReporter.reportException(error, "ReadCard", LOG_TAG);
        }
    });
    }
    /**
     * Load success callback from the card client; the map carries TAC, SystemTrace and
     * TerminalTrace, which writeChargeRecord copies into the report.
     */
    @Override
    public void onResult(Map result) {
        writeChargeRecord(result);
    }

    /**
     * Confirms a load by reading the balance back, builds the deposit report and the charge
     * record, and passes both to finishChargeSuccess; a balance that did not rise opens the charge
     * failed dialog.
     */
    private void writeChargeRecord(Map result) {
        //check blance
        try {
            UserCard card = cardClient.readUserCard();
            int afterBlance = card.getBalance();
            // Success when the balance rose by exactly the amount, as 12345 plus "50" giving
            // 17345, or rose at all; an empty chargeAmount relies only on the second test.
            if ((!TextUtils.isEmpty(chargeAmount) && (afterBlance == cardBalance + Integer.parseInt(chargeAmount) * 100)) || afterBlance > cardBalance) {
                ArrayMap<String, Object> param = new ArrayMap<>();
                long depositTime = System.currentTimeMillis();
                File0015Container f15 = new File0015Container(card.getF0015());
                final String cardNo = SimpleUtils.bytes2hex(f15.getNetNo()) + f15.getCardNo();
                // Cards outside the GUANG_DONG network take the deposit time and transaction track
                // from record 1 of the 0018 file, joining date and time and parsing them as
                // yyyyMMdd HHmmss; GUANG_DONG cards use the current time and send no cardBill.
                if (!cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_DONG.getNetNo())) {
                    F0018Container f0018 = new F0018Container(cardClient.ReadRecord(1));
                    depositTime = DateUtil.parse(f0018.getTransactionDate() + " " + f0018.getTransactionTime(), "yyyyMMdd HHmmss").getTime();

                    //交易明细
                    param.put("cardBill", f0018.getTransactionTrack());
                }
                param.put("depositTime", depositTime);
                param.put("orderNo", tradeOrder.getOrderNo());
                param.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
                param.put("result", 1);
                // A null result comes from the onError path, where the load call failed but the
                // balance still rose. In that case "00" is sent in place of the TAC and the trace
                // numbers.
                if (result == null){
                    param.put("tacNo","00");
                }else{
                    param.put("tacNo",result.get("TAC"));
                }
                if (result == null) {
                    param.put("sysTrace", "00");
                    param.put("terminalTrace", "00");
                }else {
                    param.put("sysTrace", result.get("SystemTrace"));
                    param.put("terminalTrace", result.get("TerminalTrace"));
                }

                chargeRecord = new ChargeRecord();
                chargeRecord.setAmount(String.valueOf(tradeOrder.getAmount()));
                chargeRecord.setOrderNo(tradeOrder.getOrderNo());
                chargeRecord.setTime(depositTime);

                finishChargeSuccess(chargeRecord, param);
            }else{
                showChargeFailedDialog();
            }
        } catch (Exception e) {
            ErrorReporter.reportException(e, "ReadCard", LOG_TAG);
            e.printStackTrace();
            // The card may already hold the money at this point, so the flag makes the dialog
            // retry only recheck the balance.
            loadRetryPending = true;
            showReadErrorDialog(e);
        }
    }

    /**
     * Posted to the UI thread: plays the success sound and updates the cached card's balance. It
     * then either reports through DepositSuccessTask and activates a GUANG_XI card, or reports
     * through DepositSuccessModel and opens the success screen.
     */
    private void finishChargeSuccess(final ChargeRecord chargeRecord, final ArrayMap<String,Object> params ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                SoundPlayer.playChargeSuccess(activity);
                UserCard usercard = (UserCard) StatsReporter.get("UserCard");
                try {
                    // The cached balance becomes the entered amount times 100 plus the baseline,
                    // so "50" and 12345 give 17345; a parse failure leaves the cached balance as
                    // it was.
                    usercard.setBalance(Integer.parseInt(mEtMoney.getText().toString()) * 100 + cardBalance);
                }catch (Exception e){
                    e.printStackTrace();
                }
                StatsReporter.put("UserCard",usercard);
                // Only GUANG_XI cards with report params take the task path; if the task fails,
                // the success screen still opens, just without activation.
                if (params!=null && cardClient.readCardNo2().startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
                    params.put("depositHistory", CardHandleClient.buildRecordsJson(cardClient.readCardNo2()));
                    params.put("cardNo",cardClient.readCardNo2());
                    DepositSuccessTask task = new DepositSuccessTask(activity) {
                        @Override
                        protected void onSucceed(Void result) {
                            super.onSucceed(result);
                            activateCardAndFinish(chargeRecord);
                        }

                        @Override
                        protected void onError() {
                            super.onError();
                            Intent intent = new Intent(mActivity, ChargeSucceedActivity.class);
                            intent.putExtra("ChargeRecord",chargeRecord);
                            startActivity(intent);
                            ChargeActivity.this.finish();
                        }
                    };
                    task.execute(new TaskParams(params));
                }else {
                    // reportDepositSuccess takes no callback, so the success screen opens right
                    // after the call.
                    DepositSuccessModel.getInstance(DepositSuccessModel.class).reportDepositSuccess(activity, params, cardClient.readCardNo2());
                    Intent intent = new Intent(activity, ChargeSucceedActivity.class);
                    intent.putExtra("ChargeRecord", chargeRecord);
                    startActivity(intent);
                    ChargeActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onCardRead(UserCard userCard) {

    }

    @Override
    public void onError(final Exception error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so a later read error retries the write application, unless writeChargeRecord
        // sets it again.
        loadRetryPending = false;
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    int afterBalance = cardClient.readUserCard().getBalance();
                    if (afterBalance > cardBalance){
                        writeChargeRecord(null);
                        return;
                    }
                    ErrorReporter.reportException(error, "LOAD", LOG_TAG);
                    showChargeFailedDialog();
                } catch (Exception e) {
                    showChargeFailedDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the failure to the server, then offers re-read, which restarts from
     * clickSubmitButton with the amount now in the field, or cancel, which closes the screen.
     */
    private void showChargeFailedDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                reportChargeFailure();
                SoundPlayer.playChargeFail(activity);
                final CommonDialog dialog = new CommonDialog(activity, 7);
                dialog.setMessage(getString(R.string.charge_failed))
                        .setNegativeVisible(true)
                        .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                        .setPositiveTextColor(R.color.c8_blue_color)
                        .setPositiveText(getString(R.string.re_read))
                        .setNegativeListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                finish();
                            }
                        })
                        .setPositiveListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dia) {
                                dialog.dismiss();
                                clickSubmitButton();
                            }
                        })
                        .show();
            }
        });
    }


    /**
     * Sends result 0 for the current order; missing device info sends the text "null", and a
     * missing client sends an empty card number.
     */
    private void reportChargeFailure() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderNo", tradeOrder.getOrderNo());
        if (DeviceInfoModel.getDeviceInfo() == null) {
            params.put("deviceNo", "null");
        } else {
            params.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
        }
        params.put("result", 0);
        String cardNo = "";
        if (cardClient != null){
            cardNo = cardClient.readCardNo2();
        }
        DepositSuccessModel.getInstance(DepositSuccessModel.class).reportDepositSuccess(activity, params, cardNo);
    }

    /**
     * After a GUANG_XI deposit report succeeds, runs changeLevel on the card in the background and
     * then opens the success screen; on success it adds the result's info as activeTitle, and on
     * failure it opens the success screen without it.
     */
    protected void activateCardAndFinish(final ChargeRecord chargeRecord) {
        progressDialog = new CommonDialog(activity, 5);
        progressDialog.setMessage(getString(R.string.active_ing));
        progressDialog.setPositiveText(getString(com.solnorix.mapapi.R.string.cancel));
        progressDialog.setCancelable(false);
        progressDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        progressDialog.show();
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cardClient == null){
                        initViews2();
                    }
                    cardClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        initViews2();
                        cardClient.readCardNo();
                    }
                    // Reads the card number again for changeLevel after the same rebind steps the
                    // write flow uses.
                    final GxChangeLevelResult result = cardClient.changeLevel(cardClient.readCardNo2(),true,false);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(activity, ChargeSucceedActivity.class);
                            intent.putExtra("ChargeRecord", chargeRecord);
                            if (result != null) {
                                intent.putExtra("activeTitle", result.info);
                            }
                            startActivity(intent);
                            ChargeActivity.this.finish();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(activity, ChargeSucceedActivity.class);
                            intent.putExtra("ChargeRecord", chargeRecord);
                            startActivity(intent);
                            ChargeActivity.this.finish();
                        }
                    });
                }


            }
        });

    }
}
