/*
 * Reads an ETC card through CardHandleClient and then routes to the screen named by the launching
 * intent's action. A tap on the read button runs readCard, which prepares the loading dialog and
 * hands a worker runnable to AsyncTaskUtils. That runnable reads the card number and user card,
 * stores cardNumber and checks the lock state. Then, per action, it loads or uploads records,
 * reports the card and starts the next activity. Any exception raised there goes to showReadError,
 * which builds a dialog on the UI thread whose buttons retry readCard or close the screen.
 * cardHandleClient and cardNumber are shared between the UI thread and worker runnables, and
 * initViews must run before readCard because it creates loadingDialog.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.solnorix.etc.model.CardReportModel;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.DeviceLockModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.module.charge.ChargeActivity;
import com.solnorix.etc.module.charge.ChargeRecordActivity;
import com.solnorix.etc.module.charge.ChargeRecordInvoiceActivity;
import com.solnorix.etc.module.enterprise.EtcBalanceQueryActivity;
import com.solnorix.etc.module.enterprise.EtcConsumeBillDetailActivity;
import com.solnorix.etc.module.open.OpenCardVoucherActivity;
import com.solnorix.etc.module.traffic_record.TrafficRecordActivity;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etc.card2.APDUErrorCode;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.List;

public class ReadCardActivity extends BaseActivity {

    /**
     * Tag passed to ErrorReporter alongside the InitVfjSDK and ReadCard labels.
     */
    public static final String TAG = ReadCardActivity.class.getSimpleName();
    /**
     * Progress dialog used while the read runnable executes; it is created in initViews, so
     * readCard depends on that having run.
     */
    private CommonDialog loadingDialog;
    /**
     * Card client shared by the UI thread and worker runnables; it stays null when creation fails
     * and is replaced when device info is refreshed or the channel changes.
     */
    private CardHandleClient cardHandleClient;
    @Bind(R.id.btn_conform_read)
    FlatButton mBtnRead;
    @Bind(R.id.flow_view)
    HorizontalFlowChartView mFlowView;
    /**
     * Hex net number followed by the card number; it is set by the read runnable before the action
     * switch, so uploadCardRecords can attach records to it.
     */
    private String cardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device info refresh is started before the client is created; if the refresh
        // succeeds, its callback logs off the current instance and stores a new one in
        // cardHandleClient.
        refreshExpiredDeviceInfo();
        initCardClient();

        SoundPlayer.playChooseReader(activity);
    }

    private void refreshExpiredDeviceInfo() {
        // Only expired device info triggers a fetch; a failed fetch does nothing, leaving the
        // client from initCardClient in use.
        if (DeviceInfoModel.isDeviceInfoExpired()) {
            DeviceInfoModel.getInstance(DeviceInfoModel.class).fetchDeviceInfo(activity, true, new ModelCallback<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo data) {
                    try {
                        // The old instance is logged off before a new one is requested, so the
                        // field ends up holding the instance obtained after the device info
                        // refresh.
                        CardHandleClient.logoffInstance();
                        cardHandleClient = CardHandleClient.getInstance(activity);
                    } catch (Exception ex) {
                        ErrorReporter.reportException(ex, "InitVfjSDK", TAG);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                }
            });
        }
    }

    private void initCardClient() {
        // Creation errors are reported and swallowed, leaving cardHandleClient unchanged (null on
        // the first call); readCard retries creation when it finds null.
        try {
            cardHandleClient = CardHandleClient.getInstance(activity);
        } catch (Exception ex) {
            ErrorReporter.reportException(ex, "InitVfjSDK", TAG);
            ex.printStackTrace();
        }
    }

    private boolean readCard() {
        // Every attempt counts one all_read_card_time event, and each successful read below counts
        // one read_card_success_time event; both go to the read_card_success_rate category.
        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "read_card_success_rate", "all_read_card_time", 1);

        // Creation is retried if it failed in onCreate; if it fails again, the runnable's first
        // call on the null client throws NullPointerException, which the catch turns into the
        // read-error dialog.
        if (cardHandleClient == null) {
            initCardClient();
        }

        SoundPlayer.playReading(activity);
        // The dialog is set to progress 5 with the reading message before the worker is handed
        // over.
        loadingDialog.setProgress(5);
        loadingDialog.setMessage(getString(R.string.reading));

        final Runnable readCard = new Runnable() {
            @Override
            public void run() {
                try {
                    cardHandleClient.readCardNo();
                    // If isChannelChanged reports a change after the first read, the client is
                    // recreated and the card number read again on it before the user card is read.
                    if (CardHandleClient.isChannelChanged()) {
                        initCardClient();
                        cardHandleClient.readCardNo();
                    }

                    UserCard userCard = cardHandleClient.ReadUserCard(true);
                    // A null user card shows the generic un_read_your_card message with no detail,
                    // since showReadError appends nothing for a null exception.
                    if (userCard == null) {
                        showReadError(null);
                    } else {
                        SoundPlayer.playReadSuccess(activity);
                        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track",
                                "read_card_success_rate", "read_card_success_time", 1);

                        StatsReporter.report("UserCard", userCard);
                        File0015Container file0015Container = new File0015Container(userCard.getF0015());
                        // The card number is the bytes2hex form of the net-number bytes followed
                        // by the card-number string from the 0015 container; the traffic and
                        // activation branches rebuild the same string.
                        cardNumber = SimpleUtils.bytes2hex(file0015Container.getNetNo()) + file0015Container.getCardNo();
                        StatsReporter.report("CardNumber", cardNumber);

                        String action = getIntent().getAction();
                        // The lock state is read once here; the Charge, ChargeRecord and
                        // ConsumeRecord branches refuse a locked card by throwing ERROR_6983,
                        // which showReadError answers by starting an unlock and offering a
                        // re-read.
                        boolean isLocked = cardHandleClient.checkLocked(); // 再次确定vfj卡是否已上锁

                        // A null action makes this String switch throw NullPointerException, which
                        // the outer catch shows as a read error; unknown actions fall to default
                        // and leave the screen open with nothing further done.
                        switch (action) {
                            case "Charge":
                                if (isLocked) {
                                    throw new ApduException(APDUErrorCode.ERROR_6983.getmCode());
                                }

                                // Records are read on this worker thread before reporting and
                                // navigating, so ChargeActivity starts only after the read; a
                                // failed record read is swallowed and does not stop the flow.
                                fetchCardRecordsSync(); // 同步读取记录
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard(activity, userCard);
                                AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track"
                                        , "charge_success_rate", "charge_read_time", 1);


                                Intent intent = new Intent(activity, ChargeActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case "OpenInvoice":
                                // The record read runs as a separate task, so the invoice screen
                                // opens without waiting for it.
                                fetchCardRecordsAsync(); // 异步读取记录
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard(activity, userCard);

                                // 进入打开发票页面
                                Intent invoiceIntent = new Intent(activity, ChargeRecordInvoiceActivity.class);
                                invoiceIntent.putExtra("read", true);
                                startActivity(invoiceIntent);
                                finish();
                                break;

                            case "ChargeRecord":
                                if (isLocked) {
                                    throw new ApduException(APDUErrorCode.ERROR_6983.getmCode());
                                }

                                // The same asynchronous record read is used here and in
                                // OpenCardRecord; only the lock check and target screen differ
                                // between them.
                                fetchCardRecordsAsync(); // 异步
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard(activity, userCard);

                                Intent chargeRecordIntent = new Intent(activity, ChargeRecordActivity.class);
                                startActivity(chargeRecordIntent);
                                finish();
                                break;

                            case "OpenCardRecord":
                                fetchCardRecordsAsync(); // 异步
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard(activity, userCard);

                                Intent openCardIntent = new Intent(activity, OpenCardVoucherActivity.class);
                                startActivity(openCardIntent);
                                finish();
                                break;

                            case "ConsumeRecord":
                                if (isLocked) {
                                    throw new ApduException(APDUErrorCode.ERROR_6983.getmCode());
                                }

                                fetchCardRecordsSync(); // 同步读取记录
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard(activity, userCard);

                                // A failure starting the consume record screen is caught here and
                                // shown the same way the outer catch would show it.
                                try {
                                    Intent consumeRecordIntent = new Intent(activity, ConsumeRecordActivity.class);
                                    consumeRecordIntent.setAction("ConsumeRecord");
                                    startActivity(consumeRecordIntent);
                                    finish();
                                } catch (Exception e) {
                                    showReadError(e);
                                    e.printStackTrace();
                                }
                                break;
                            case "TrafficRecord":
                                // Unlike the other branches, this one does not finish, so the read
                                // screen stays behind TrafficRecordActivity; its errors are only
                                // reported and printed, with no dialog.
                                try {
                                    File0015Container file0015 = new File0015Container(userCard.getF0015());
                                    String trafficCarNumber = file0015.getLicenseNo();
                                    String trafficEtcCardNumber = file0015.getCardNo();

                                    Intent trffic_intent = new Intent(activity, TrafficRecordActivity.class);
                                    // The plate and card numbers are trimmed; the card number
                                    // follows the same hex net number plus card number formula as
                                    // cardNumber.
                                    trffic_intent.putExtra("traffic_car_number", trafficCarNumber.trim());
                                    trffic_intent.putExtra("traffic_etc_card_number", (SimpleUtils.bytes2hex(file0015.getNetNo()) + trafficEtcCardNumber).trim());

                                    startActivity(trffic_intent);

                                } catch (Exception exception) {
                                    ErrorReporter.reportException(exception, "ReadCard", TAG);
                                    exception.printStackTrace();
                                }
                                break;
                            case "Consume_update_data":
                                // uploadCardRecords reads and reports records on its own task
                                // against cardNumber, which is already set above, while the bill
                                // detail screen opens at once.
                                uploadCardRecords(); // 异步
                                Intent consumeBillDetailIntent = new Intent(activity, EtcConsumeBillDetailActivity.class);
                                consumeBillDetailIntent.setAction("Consume_update_data");
                                startActivity(consumeBillDetailIntent);
                                finish();
                                break;

                            case "Consume_Balance_data":
                                uploadCardRecords(); // 异步
                                Intent consumeBalanceIntent = new Intent(activity, EtcBalanceQueryActivity.class);
                                consumeBalanceIntent.setAction("Consume_Balance_data");
                                startActivity(consumeBalanceIntent);
                                finish();
                                break;

                            case "gx_98_active":
                                // activateGxCard runs on this worker thread and may throw; its
                                // exceptions reach the outer catch and the read-error dialog, and
                                // on success the screen is closed by the success dialog rather
                                // than here.
                                activateGxCard((SimpleUtils.bytes2hex(file0015Container.getNetNo()) + file0015Container.getCardNo()).trim());
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception ex) {
                    showReadError(ex);
                    ex.printStackTrace();
                }
            }

        };

        // The method always returns false; the read outcome is delivered through navigation or
        // showReadError, not through the return value.
        AsyncTaskUtils.executeRunnableAsyncWithDialog(readCard, loadingDialog);
        return false;
    }

    /**
     * Reads records on a background task and reports them with cardNumber; errors are only
     * printed, so a failed upload never reaches the user.
     */
    private void uploadCardRecords() {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    List<F0018Container> records = ReadCardActivity.this.cardHandleClient.readRecords();
                    CardReportModel.getInstance(CardReportModel.class).reportConsumeDetailList(activity, records, cardNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Performs the same record read as fetchCardRecordsSync but as a separate task, and the
     * returned list is discarded.
     */
    private void fetchCardRecordsAsync() {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    cardHandleClient.readRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, which in readCard is the worker, so the steps after it wait for
     * the read.
     */
    private void fetchCardRecordsSync() {
        try {
            cardHandleClient.readRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showReadError(final Exception exception) {
        // Dialog work is posted to the UI thread because the worker runnable calls this method;
        // the error report at the end runs on the caller's thread right after posting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playReread(activity);
                // Detail suffix: an exception with message m adds "(m)", and a null exception adds
                // nothing.
                String errorMsg = exception == null ? "" : "(" + exception.getMessage() + ")";

                final CommonDialog dialog = new CommonDialog(activity);
                // Default buttons: confirm dismisses and runs readCard again, and cancel dismisses
                // and closes this screen with the slide animation; the branches below may replace
                // these.
                dialog.setCancelVisible(true)
                        .setCancelText(getString(com.solnorix.mapapi.R.string.cancel))
                        .setConfirmText(getString(R.string.re_read))
                        .setConfirmTextColor(R.color.c8_blue_color)
                        .setConfirmListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                readCard();
                            }
                        })
                        .setCancelListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });

                if (exception instanceof ApduException) {
                    // ERROR_6983 is also what the lock check above throws. An unlock starts in the
                    // background while the dialog is shown, and unlock failures are only printed.
                    if (exception.getMessage().equals(APDUErrorCode.ERROR_6983.getmCode())) {
                        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    cardHandleClient.unLockCard();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // The re-read listener set here behaves the same as the default confirm
                        // listener.
                        dialog.setConfirmListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                readCard();
                            }
                        });
                        dialog.setMessage(getString(R.string.read_card_exception) + errorMsg);
                    } else if (exception.getMessage().equals(APDUErrorCode.ERROR_9303.getmCode())) {
                        dialog.setMessage(getString(R.string.card_lock) + errorMsg);
                        dialog.setCancelVisible(false);
                        dialog.setCancelable(false);
                        dialog.setConfirmListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                DeviceLockModel.lockDevice(activity, DeviceInfoModel.getDeviceInfo().gettNo());
                            }
                        });
                    } else {
                        // Other APDU codes are looked up with fromCode and shown with that entry's
                        // message plus the detail suffix.
                        APDUErrorCode error = APDUErrorCode.fromCode(exception.getMessage());
                        dialog.setMessage(error.getmMessage() + errorMsg);
                    }
                } else if (exception instanceof TdwGenPClient2.PackagePrepareException
                        || exception instanceof TdwGenPClient2.RecvDataException
                        || exception instanceof TdwGenPClient2.UnpackageException
                        || exception instanceof TdwGenPClient2.SendoutException
                        || exception instanceof TdwGenPClient2.SocketPrepareException) {
                    // Exceptions from TdwGenPClient2's packaging, socket, send and receive steps
                    // show only their own message, without the generic text.
                    dialog.setMessage(exception.getMessage());
                } else if (exception instanceof VFJException) {
                    dialog.setMessage(exception.getMessage());
                } else {
                    // Anything else, including a null exception, uses the generic
                    // un_read_your_card text plus the suffix.
                    dialog.setMessage(getString(R.string.un_read_your_card) + errorMsg);
                }

                dialog.show();
            }
        });

        ErrorReporter.reportException(exception, "ReadCard", TAG);
    }

    @Override
    protected int getTitleResId() {
        return R.string.read_card;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_read_card;
    }

    @Override
    protected void initViews() {
        super.initViews();

        loadingDialog = new CommonDialog(activity);

        // For the Charge flow, the step chart becomes visible with four circles, and the first one
        // is current.
        if ("Charge".equals(getIntent().getAction())) {
            mFlowView.setVisibility(View.VISIBLE);
            mFlowView.setText(getResources().getStringArray(R.array.flow_status));
            mFlowView.setCircleSum(4);
            mFlowView.setNowCircle(1);
        }
        // The activation flow reuses this screen with the button and title relabelled.
        if ("gx_98_active".equals(getIntent().getAction())) {
            if (null != mBtnRead) {
                mBtnRead.setText(getResources().getString(R.string.one_key_active));
            }
            titleBar.setTitleText(getResources().getString(R.string.active_etc_card));
        }
    }

    @OnClick(R.id.btn_conform_read)
    void changeReadMethod() {
        // Taps that AppUtils.isRepeatSubmit rejects are ignored, so readCard does not start for
        // them.
        if (!AppUtils.isRepeatSubmit()) {
            readCard();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The title bar's left button goes home like the back key; the right button does nothing.
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                goHome();
            }

            @Override
            public void onRightBtnClick(View v) {
            }
        });

    }

    private void goHome() {
        // Sound stops first, so prompts from this screen don't carry over to the home screen.
        SoundPlayer.stopSound();
        startActivity(new Intent(activity, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }


    /**
     * 激活卡
     *
     * @param activeCardNo 需要激活的 卡号 (ETC 卡号="卡网络号码" + "卡编号")
     */
    protected void activateGxCard(String activeCardNo) throws Exception {
        // A card whose number doesn't begin with the GUANG_XI channel's net number gets a toast
        // and no change; the check works on the hex-plus-card-number string built in readCard.
        if (!activeCardNo.startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.is_not_gx_card, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // changeLevel runs on the calling worker thread and any exception propagates to the
        // caller; the success dialog is posted to the UI thread only when it returns.
        cardHandleClient.changeLevel(activeCardNo, false, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showActivateSuccessDialog();
            }
        });

    }


    /**
     * 显示激活成功提示
     */
    private void showActivateSuccessDialog() {
        // Both buttons dismiss the dialog and finish, so the screen closes whichever one the user
        // taps.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleVisible(false);
        dialog.setConfirmText(activity.getResources().getString(com.solnorix.mapapi.R.string.ok));
        dialog.setConfirmTextColor(R.color.c8_blue_color);
        dialog.setMessage(activity.getResources().getString(R.string.active_success));
        dialog.setConfirmListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

}
