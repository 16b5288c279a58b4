/*
 * Runs one ETC card charge from amount entry through payment to the card-write request.
 * clickSubmitButton checks the amount, and checkOrder asks the server whether a matching order
 * already exists. Depending on the returned status, the screen opens the success screen, pays the
 * existing order with startPosPayForAmount, or builds a new pre-pay order in createPrePayOrder and
 * pays it with startPosPay. The payment result comes back through onActivityResult, which saves
 * the POS details and calls applyWriteCardWithPayInfo to ask the server to load the charge onto
 * the card. orderNo, tradeOrder, sourceId and posPayed carry state between these asynchronous
 * steps; the write-card request does nothing until tradeOrder has been set by a payment path.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.CheckOrderModel;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.PayFirstModel;
import com.solnorix.etc.model.WriteCardModel;
import com.solnorix.etc.model.entities.ApplyWriteCard;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.CheckOrder;
import com.solnorix.etc.model.entities.TradeOrder;
import com.solnorix.etc.module.charge.ChargeActivity;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.receiver.PosPayReceiver;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etc.card2.CardHandleClient.EtcChannel;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.widget.toast.ToastManager;

import java.io.Serializable;
import java.util.Date;

public class CreateChargeOrderActivity extends BaseActivity {

    /**
     * Tag passed to ErrorReporter when building the pre-pay order throws.
     */
    public static final String logTag = ChargeActivity.class
            .getSimpleName();

    /**
     * Default seller: startPosPay uses it when the trade order has none, and startPosPayForAmount
     * always sends it.
     */
    private final String seller = "1_1";

    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;
    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;
    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;
    @Bind(R.id.et_money)
    EditText mEtMoney;

    private String orderNo;// 根据卡号和充值金额，生成的充值订单号
    /**
     * The next three fields are filled from the POS result in onPosPayResult. They are kept so
     * that createPrePayOrder can resend the write-card request for an order that is already paid,
     * without paying again.
     */
    private String traceNo = "";
    private String payCardNo = "";
    private String payType = "";
    private String cardNo = "";
    /**
     * Set true by a successful POS result and false by any other result that comes back with data;
     * createPrePayOrder reads it to skip a second payment.
     */
    private boolean posPayed;

    /**
     * Comes from the order check and is sent as the "fiNo" extra when paying an existing unpaid
     * order.
     */
    private String payIdentifyCode;
    private ChargeCardInfo chargeCardInfo;

    /**
     * The order that payment and the write-card request act on. It is replaced on each pre-pay
     * success or in startPosPayForAmount, and an EXISTS_ORDER failure reuses the previous one.
     */
    private TradeOrder tradeOrder;

    /**
     * Created and registered the first time either payment path runs, then shared by later
     * payments; onDestroy unregisters it only if it was created.
     */
    private PosPayReceiver posPayReceiver;

    /**
     * Filled from the check result or the trade order; checkSourceId may replace an empty value
     * with a default.
     */
    private String sourceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics event recording that the charge form was opened.
        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "charge_success_rate", "fill_charge_page_time", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != posPayReceiver) {
            unregisterReceiver(posPayReceiver);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.etc_charge;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_enterprise_charge;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Without a "chargeCardInfo" extra, nothing is filled in and cardNo stays empty.
        Serializable serializable = getIntent().getSerializableExtra("chargeCardInfo");
        if (null != serializable) {
            chargeCardInfo = (ChargeCardInfo) serializable;
            cardNo = chargeCardInfo.getCardNo();
            mTvCardNumber.setText(cardNo);
            mTvCardOwner.setText(chargeCardInfo.getCardUserName());
            mTvVehiclePlateNumber.setText(chargeCardInfo.getVanNumber());
            String amount = getIntent().getStringExtra("amount");
            // If the caller passes a fixed amount, it is shown and the field is locked, so the
            // order is checked against that amount only.
            if (null != amount) {
                mEtMoney.setText(amount);
                //设置充值金额不可编辑
                mEtMoney.setEnabled(false);
            }
        }
    }

    @OnClick(R.id.btn_submit)
    void clickSubmitButton() {
        String money = mEtMoney.getText().toString();
        // If validation fails, nothing else happens here; any message to the user comes from
        // AppUtils.
        boolean validate = AppUtils
                .validateChargeAmount(mContext, money);
        if (validate) {
            checkOrder(money);
        }
    }

    private void checkOrder(String money) {
        //检查订单
        final ModelCallback<CheckOrder> callback = new ModelCallback<CheckOrder>() {

            // With a non-empty orderNo and a status other than CHARGE_SUCCESS: UN_PAY pays that
            // order, PAYED or APPLY_WRITE_CARD opens the success screen, and any other status does
            // nothing. An empty orderNo or CHARGE_SUCCESS creates a new pre-pay order. A null
            // result does nothing. Statuses are compared by enum ordinal, so reordering
            // CheckOrder.Status changes these branches.
            @Override
            public void onSuccess(CheckOrder data) {
                if (data != null) {
                    // These are stored even when the branch below goes on to create a new pre-pay
                    // order.
                    orderNo = data.getOrderNo();
                    payIdentifyCode = data.getPayIdentifyCode();
                    if (!TextUtils.isEmpty(orderNo) && data.getStatus() != CheckOrder.Status.CHARGE_SUCCESS.ordinal()) {
                        sourceId = data.sourceId;
                        if (data.getStatus() == CheckOrder.Status.UN_PAY.ordinal()) {
                            //如果是待支付状态，根据所充话费直接调取pos机支付
                            startPosPayForAmount(orderNo, payIdentifyCode, mEtMoney.getText().toString());

                        } else if (data.getStatus() == CheckOrder.Status.PAYED.ordinal() || data.getStatus() == CheckOrder.Status.APPLY_WRITE_CARD.ordinal()) {
                            navigateToSucceed();
                        }
                    } else {
                        createPrePayOrder();
                    }
                }
            }

            // A failed check does nothing; no message is shown and the user can submit again.
            @Override
            public void onFailure(ErrorCode errorCode) {
            }
        };
        // The card number is read from the text view, which initViews set to the same value as
        // cardNo.
        CheckOrderModel.getInstance(CheckOrderModel.class).checkSameOrder(mContext, mTvCardNumber.getText().toString(), money, callback);
    }

    /**
     * After a successful POS payment this only repeats the write-card application; otherwise it
     * creates a pre-pay order and starts POS payment.
     */
    private void createPrePayOrder() {
        // Only this path resends a write-card request for an already-paid order. It runs when the
        // check returns an empty orderNo or CHARGE_SUCCESS, and it uses the last POS trace, card
        // and pay type.
        if (posPayed) {
            applyWriteCardWithPayInfo(payCardNo, payType, traceNo);
        } else {
            try {
                //生成预支付订单
                final ArrayMap<String, Object> params = new ArrayMap<>();
                params.put("cardNo", mTvCardNumber.getText().toString());
                params.put("price", mEtMoney.getText().toString());
                String cardNumber = mTvCardNumber.getText().toString();
                // The first channel whose net number is a prefix of the card number sets
                // cardNetNo, so the order of these checks matters if one net number starts
                // another. A card that matches none is sent without cardNetNo.
                if (cardNumber.startsWith(EtcChannel.GUI_ZHOU.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.GUI_ZHOU.getNetNo());

                } else if (cardNumber.startsWith(EtcChannel.SHAN_XI.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.SHAN_XI.getNetNo());

                } else if (cardNumber.startsWith(EtcChannel.JIANG_SU.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.JIANG_SU.getNetNo());
                } else if (cardNumber.startsWith(EtcChannel.GUANG_XI.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.GUANG_XI.getNetNo());

                } else if (cardNumber.startsWith(EtcChannel.SHAN_DONG.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.SHAN_DONG.getNetNo());

                } else if (cardNumber.startsWith(EtcChannel.SHAN_DONG_02.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.SHAN_DONG_02.getNetNo());

                } else if (cardNumber.startsWith(EtcChannel.GUANG_DONG.getNetNo())) {
                    params.put("cardNetNo", EtcChannel.GUANG_DONG.getNetNo());
                }
                params.put("blance", "0");
                params.put("channel", "1");
                params.put("vanNumber", mTvVehiclePlateNumber.getText().toString());
                params.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
                // Device time is sent as epoch milliseconds.
                params.put("deviceTime", new Date().getTime());
                ModelCallback<TradeOrder> callback = new ModelCallback<TradeOrder>() {

                    @Override
                    public void onSuccess(TradeOrder data) {
                        // The server's trade number becomes the order number that payment and the
                        // write-card request use. The order is kept so a later EXISTS_ORDER
                        // failure can pay it.
                        tradeOrder = data;
                        tradeOrder.setOrderNo(data.getTradeNo());
                        //直接调取pos机支付
                        startPosPay(tradeOrder);
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {
                        // Only EXISTS_ORDER starts payment, using the tradeOrder kept from an
                        // earlier success. Every other case shows the server message, if any.
                        if (errorCode.getCode().equals(com.solnorix.etc.constanct.ErrorCode.EXISTS_ORDER.getmCode()) && null != tradeOrder) {
                            //如果已经存在预支付订单，直接调取pos机支付
                            startPosPay(tradeOrder);
                        } else if (!TextUtils.isEmpty(errorCode.getMessage())) {
                            ToastManager.getPrimaryManager().show(errorCode.getMessage());
                        }
                    }
                };
                PayFirstModel.getInstance(PayFirstModel.class).payFirstCheckDeposit(mContext, params, callback);
            } catch (Exception e) {
                ErrorReporter.reportException(e, "ReadCard", logTag);
                e.printStackTrace();
            }
        }
    }

    private void startPosPay(TradeOrder tradeOrder) {
        Bundle extras = new Bundle();
        extras.putBoolean("onlyPospay", true);

        // The receiver is registered only once, so repeated payments do not add duplicate
        // registrations.
        if (null == posPayReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("hcb.wallet.pos.fi");
            posPayReceiver = new PosPayReceiver();
            registerReceiver(posPayReceiver, filter);
        }

        // Payment stops here with a toast if the order number is empty.
        if (TextUtils.isEmpty(tradeOrder.getOrderNo())) {
            Toast.makeText(mContext, "订单号为空，请重试！", Toast.LENGTH_SHORT).show();
        } else {
            // The trade order's source id replaces any value from the check, even if it is empty;
            // checkSourceId then decides whether payment can go ahead.
            sourceId = tradeOrder.getSourceId();
            if (checkSourceId()) {
                if (TextUtils.isEmpty(tradeOrder.getSeller())) {
                    tradeOrder.setSeller(seller);
                }
                // The amount is passed as a string with String.valueOf, and "100016" is passed as
                // it stands.
                startPaymentWithCoupon(mContext, tradeOrder.getOrderNo(), String.valueOf(tradeOrder.getAmount()),
                        tradeOrder.getSeller(), sourceId, "100016", extras);
            }
        }
    }

    private void startPosPayForAmount(String orderNo, String payIdentifyCode, String amount) {
        // A local trade order is built so applyWriteCardWithPayInfo later has an order number. The
        // amount is the raw text from the amount field.
        tradeOrder = new TradeOrder();
        tradeOrder.setOrderNo(orderNo);
        tradeOrder.setAmount(amount);

        Bundle extras = new Bundle();
        extras.putBoolean("onlyPospay", true);
        extras.putString("fiNo", payIdentifyCode);

        if (null == posPayReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("hcb.wallet.pos.fi");
            posPayReceiver = new PosPayReceiver();
            registerReceiver(posPayReceiver, filter);
        }

        // sourceId here still holds the value stored from the order-check result.
        if (checkSourceId()) {
            startPaymentWithCoupon(mContext, orderNo, String.valueOf(amount),
                    seller, sourceId, "100016", extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10000 with non-null data is handled. A missing "origin_request_code" reads
        // as 0 and counts as a failed payment.
        if (requestCode == 10000 && null != data) {
            int originRequestCode = data.getIntExtra("origin_request_code", 0);
            if (resultCode == RESULT_OK && originRequestCode == 1001) {
                onPosPayResult(data);
            } else {
                posPayed = false;
            }
        }
    }

    private boolean checkSourceId() {
        // Returns true when a source id is present or the default was filled in. Returns false
        // after a toast, and then payment is not started.
        if (TextUtils.isEmpty(sourceId)) {
            // fall back to the default pay source only when the online config allows it
            if ("true".equals(AppUtils.getOnlineConfig("etc_default_source_pay"))) {
                sourceId = "188888888888";
            } else {
                Toast.makeText(mContext, R.string.pay_source_id_null,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    private void onPosPayResult(Intent data) {
        if (null != data) {
            posPayed = true;
            // Without a "pos" bundle, the trace, card and pay type from any earlier result are
            // sent again; a bundle without a key stores null for that field.
            Bundle bundle = data.getBundleExtra("pos");
            if (null != bundle) {
                traceNo = bundle.getString("mTraceNo");
                payCardNo = bundle.getString("mCardNo");
                payType = bundle.getString("mPayType");
            }
            applyWriteCardWithPayInfo(payCardNo, payType, traceNo);
            // This event fires once the write-card request is sent, not when it succeeds.
            AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "charge_success_rate", "charge_success_time", 1);
        }
    }

    private void applyWriteCardWithPayInfo(String payAccount, String payType, String tradeBill) {
        // With no trade order set, no request is made and nothing is shown.
        if (null != tradeOrder) {
            final ApplyWriteCard applyWriteCard = new ApplyWriteCard();
            applyWriteCard.setApplyTime(new Date().getTime());
            applyWriteCard.setOrderNo(tradeOrder.getOrderNo());
            applyWriteCard.setPayAccount(payAccount);
            applyWriteCard.setPayType(payType);
            applyWriteCard.setTradeBill(tradeBill);
            // The balance is sent as "0" and cardNo comes from the launching intent.
            applyWriteCard.blance = "0";
            applyWriteCard.cardNo = cardNo;

            // On failure posPayed stays true, so a later check that leads to createPrePayOrder
            // retries this request instead of paying again.
            WriteCardModel.getInstance(WriteCardModel.class).applyWriteCard(mContext, applyWriteCard, new ModelCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    navigateToSucceed();
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                    if (null != errorCode && !TextUtils.isEmpty(errorCode.getMessage())) {
                        ToastManager.getPrimaryManager().show(errorCode.getMessage());
                    } else {
                        ToastManager.getPrimaryManager().show(getString(R.string.apply_load_fail));
                    }
                }
            });
        }
    }

    private void navigateToSucceed() {
        // The UI work is posted to the main thread because this runs from model callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playChargeSuccess(mContext);

                Intent intent = new Intent(mContext, EnterpriseChargeSucceedActivity.class);
                startActivity(intent);
                // The form is closed so that Back from the success screen does not return to a
                // finished order.
                CreateChargeOrderActivity.this.finish();
            }
        });
    }
}
