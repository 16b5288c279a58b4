/*
 * Drives reading an ETC card through a Bluetooth OBU reader, then hands off to the screen chosen
 * by the launching Intent's action. initViews2 checks BLE support, may ask the user to enable
 * Bluetooth, and obtains the shared CardHandleClient. initViews picks the OBU device type from the
 * stored "ObuDevice" value and wires the connect button, which connects through ObuConnectHelper
 * and then calls readCard. readCard does the card I/O on a background task behind a progress
 * dialog, keeps the card number in a field, and branches on the action; any failure goes to
 * showReadError, which shapes the message and retry button by exception type. The Bluetooth
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.solnorix.etc.module.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.stats.reporter.StatsReporter;
import com.tdw.gz.hcb.UserCard;
import com.tdw.utils.ApduException;
import com.tdw.utils.VFJException;
import com.tidewater.util.SimpleUtils;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.common.wiget.HorizontalFlowChartView;
import com.solnorix.etc.exception.ObuAckException;
import com.solnorix.etc.model.CardReportModel;
import com.solnorix.etc.module.charge.ChargeActivity;
import com.solnorix.etc.module.charge.ChargeRecordActivity;
import com.solnorix.etc.module.charge.ChargeRecordInvoiceActivity;
import com.solnorix.etc.module.enterprise.EtcBalanceQueryActivity;
import com.solnorix.etc.module.enterprise.EtcConsumeBillDetailActivity;
import com.solnorix.etc.module.open.OpenCardVoucherActivity;
import com.solnorix.etc.module.traffic_record.TrafficRecordActivity;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etc.card2.APDUErrorCode;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etcobureader.reader.BluetoothConnectCallback;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.List;

public class EtcBluetoothReadCardActivity extends BaseActivity {
    /**
     * Assigned only in initViews2 and only when BLE is supported; it stays null if getInstance
     * throws, and every read path in this class calls through it.
     */
    private CardHandleClient cardHandleClient;
    private ImageView blueIcon;
    private ImageView findingIcon;
    private FlatButton connectButton;
    private TextView changeReaderText;
    /**
     * Loaded in initViews; showScanning checks it for null before starting it on the finding icon.
     */
    private Animation findAnimation = null;
    /**
     * True only when the package manager reports the BLE feature and the API level is above
     * JELLY_BEAN_MR1. It gates device-type selection in initViews and every press of the connect
     * button.
     */
    private boolean bluetoothSupported;
    /**
     * Network number bytes as hex followed by the card number from file 0015, refreshed on each
     * successful read; loadConsumeRecords sends it along with the consume records it reports.
     */
    private String cardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterBluetoothReceiver in onDestroy, so the receiver lives exactly as
        // long as this activity instance.
        registerBluetoothReceiver();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initViews2() {
        super.initViews2();

        // SDK_INT above JELLY_BEAN_MR1 means JELLY_BEAN_MR2 or later, the level named in
        // @TargetApi, where the Android BLE APIs first appear.
        bluetoothSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;

        ReadCardWayHelper.selectObuReadWay();

        // Records the Bluetooth reader type for stats before any support check, so it is stored
        // even when the device then turns out to be unsupported.
        StatsReporter.put("ReaderType", CardHandleClient.ReaderType.BLUETOOTH.displayText);

        if (!bluetoothSupported) {
            showBluetoothUnsupportedDialog();
        } else {

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // getDefaultAdapter returns null when the hardware has no Bluetooth adapter; the
            // dialog cannot be dismissed by touch or back, and its only button leaves through
            // onBackPressed, which goes home.
            if (bluetoothAdapter == null) {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setMessage(getString(R.string.device_not_support_obu));
                dialog.setCancelable(false);
                dialog.setRightButtonVisible(false);
                dialog.setLeftButtonText(getString(com.solnorix.mapapi.R.string.cancel));
                dialog.setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
                dialog.show();
            } else if (!bluetoothAdapter.isEnabled()) {
                // The outcome arrives in onActivityResult, which starts an OBU connection when the
                // user accepts; request code 1 is not checked there.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 1);
            }

            // The client is requested even when the adapter is missing or disabled; a failure is
            // only printed, leaving cardHandleClient null for later reads.
            try {
                cardHandleClient = CardHandleClient.getInstance(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown both from initViews2 and from the connect button whenever BLE is unsupported; the
     * close button finishes the activity instead of going home.
     */
    private void showBluetoothUnsupportedDialog() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(getString(R.string.device_not_support_bluetooth_4));
        dialog.setCancelable(true);
        dialog.setLeftButtonText(getString(com.solnorix.mapapi.R.string.cancel));
        dialog.setRightButtonText(getString(com.solnorix.commons.R.string.close));
        dialog.setRightButtonTextColor(R.color.c8_blue_color);
        dialog.setRightButtonListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                EtcBluetoothReadCardActivity.this.finish();
            }
        });
        dialog.show();
    }

    @SuppressLint("CutPasteId")
    private boolean readCard() {
        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track",
                "read_card_success_rate",
                "all_read_card_time", 1);

        SoundPlayer.playReading(activity);

        final Dialog dialog = new Dialog(activity, R.style.progress_dialog);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog,
                new LinearLayout(activity), false);
        TextView message = (TextView) rootView.findViewById(R.id.message);
        message.setText(getString(R.string.reading));
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        AsyncTaskUtils.executeRunnableAsyncWithDialog(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        /**
                         * 延迟一会儿再去访问插件，防止插件初始化未结束
                         */
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The card number is read first; if the client reports a changed channel,
                    // initViews2 runs again to fetch a client for it and the number is read a
                    // second time before the full read.
                    cardHandleClient.readCardNo();
                    if (CardHandleClient.isChannelChanged()) {
                        initViews2();
                        cardHandleClient.readCardNo();
                    }
                    // The OBU reader's card is reset before ReadUserCard, so the full read starts
                    // after the number reads above.
                    ObuConnectHelper.getInstance(activity).getObuReader().resetCard();
                    /**
                     * 默认先授权后读取0015文件
                     */
                    final boolean authorized = true;
                    final UserCard card = cardHandleClient.ReadUserCard(authorized);
                    // A null card goes to showReadError(null), which shows the generic OBU message
                    // followed by "()" because the error text is empty.
                    if (card == null) {
                        showReadError(null);
                    } else {
                        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track",
                                "read_card_success_rate",
                                "read_card_success_time", 1);

                        StatsReporter.put("UserCard", card);
                        LogUtil.logWarnMessage(String.format("%s", card));

                        File0015Container f0015 = new File0015Container(card.getF0015());

                        // Built as hex of getNetNo() followed by getCardNo(); the TrafficRecord
                        // and gx_98_active branches rebuild the same string and trim it.
                        cardNumber = SimpleUtils.bytes2hex(f0015.getNetNo()) + f0015.getCardNo();

                        StatsReporter.put("CardNumber", cardNumber);

                        SoundPlayer.playReadSuccess(activity);

                        String action = getIntent().getAction();
                        // The unlock runs before any branch; if it throws, the outer catch reports
                        // the error and no navigation happens.
                        if (cardHandleClient.checkLocked()) {
                            cardHandleClient.unLockCard();
                        }
                        // Most branches start the next activity and finish this one; ConsumeRecord
                        // finishes only when its record read succeeds, gx_98_active finishes
                        // through its success dialog, and an unlisted action stays on this screen.
                        switch (action) {
                            case "ChargeRecord":
                                Intent chargeIntent = new Intent(activity, ChargeRecordActivity.class);
                                chargeIntent.setAction("ChargeRecord");
                                startActivity(chargeIntent);
                                finish();
                                break;
                            case "ConsumeRecord":
                                openConsumeRecord(card, dialog);
                                break;
                            case "OpenInvoice":
                                Intent openIntent = new Intent(activity, ChargeRecordInvoiceActivity.class);
                                openIntent.setAction("OpenInvoice");
                                openIntent.putExtra("read", true);
                                startActivity(openIntent);
                                finish();
                                break;
                            case "OpenCardRecord":
                                // The record read is started asynchronously and not awaited, so
                                // the voucher screen opens while it may still be running.
                                loadOpenCardRecords();
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard
                                        (activity, card);
                                Intent openCardIntent = new Intent(activity, OpenCardVoucherActivity
                                        .class);
                                startActivity(openCardIntent);
                                finish();
                                break;
                            case "TrafficRecord":
                                Intent trafficIntent = new Intent(activity, TrafficRecordActivity
                                        .class);
                                // The licence number is trimmed before it is passed on to the
                                // traffic screen.
                                trafficIntent.putExtra(
                                        "traffic_car_number",
                                        f0015.getLicenseNo().trim()
                                );
                                trafficIntent.putExtra(
                                        "traffic_etc_card_number",
                                        (SimpleUtils.bytes2hex(f0015.getNetNo())
                                                + f0015.getCardNo()).trim()
                                );
                                startActivity(trafficIntent);
                                finish();
                                break;
                            case "Charge":
                                // A failed record read is only printed; the card is still reported
                                // and ChargeActivity still opens.
                                try {
                                    cardHandleClient.readRecords();
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                                CardReportModel.getInstance(CardReportModel.class).reportEtcCard
                                        (activity, card);
                                AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track",
                                        "charge_success_rate",
                                        "charge_read_time", 1);
                                Intent intent = new Intent(activity, ChargeActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case "Consume_update_data":
                                // Runs in the background with the cardNumber set above; the detail
                                // screen starts without waiting for it.
                                loadConsumeRecords();
                                Intent updateIntent = new Intent(activity, EtcConsumeBillDetailActivity.class);
                                updateIntent.setAction("Consume_update_data");
                                startActivity(updateIntent);
                                finish();
                                break;
                            case "Consume_Balance_data":
                                loadConsumeRecords();
                                Intent balanceIntent = new Intent(activity, EtcBalanceQueryActivity.class);
                                balanceIntent.setAction("Consume_Balance_data");
                                startActivity(balanceIntent);
                                finish();
                                break;
                            case "gx_98_active":
                                // Reaches activateCard on this background thread; an exception
                                // from it lands in the outer catch and shows the read error
                                // dialog.
                                activateCard((SimpleUtils.bytes2hex(f0015.getNetNo())
                                        + f0015.getCardNo()).trim());
                                break;
                            default:
                                break;
                        }

                    }
                } catch (Exception e) {
                    // Every exception from the reads, the unlock or a branch ends here, so
                    // showReadError decides the message from its type.
                    showReadError(e);
                    e.printStackTrace();
                }

                // The progress dialog was made non-cancelable for the read; once the task body
                // ends it can be canceled by the user.
                if (dialog != null) {
                    dialog.setCancelable(true);
                }
            }
        }, dialog);
        return false;
    }

    /**
     * Runs synchronously on readCard's background thread. On success it reports the card and opens
     * the consume record screen; on failure it dismisses the progress dialog on the UI thread and
     * toasts the failure text with the exception message appended.
     */
    private void openConsumeRecord(final UserCard card, final Dialog dialog) {
        try {
            cardHandleClient.readRecords();
            CardReportModel.getInstance(CardReportModel.class).reportEtcCard
                    (activity, card);
            Intent intent = new Intent(activity, ConsumeRecordActivity.class);
            intent.setAction("ConsumeRecord");
            startActivity(intent);
            finish();
        } catch (final Exception exception) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null
                            && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (exception == null) {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.read_consume_record_fail),
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.read_consume_record_fail)
                                        + exception.getMessage(),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            });
            exception.printStackTrace();
        }
    }

    /**
     * Reads records off the calling thread and reports the list with the current cardNumber;
     * failures are printed and nothing is shown to the user.
     */
    private void loadConsumeRecords() {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<F0018Container> lastest10Records =
                            cardHandleClient.readRecords();

                    CardReportModel.getInstance(CardReportModel.class)
                            .reportConsumeDetailList(activity, lastest10Records, cardNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only triggers a record read; the result is discarded and errors are printed.
     */
    private void loadOpenCardRecords() {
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
     * Builds the error dialog on the UI thread with a re-read button, which reads again if the OBU
     * is still connected and otherwise disconnects, then adjusts message and buttons by exception
     * type. The cancel listener set first is replaced near the end, so cancel only dismisses the
     * dialog and stays on this screen.
     */
    private void showReadError(final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playReread(activity);
                // For an exception whose message is "X" this gives "(X)"; for a null exception it
                // gives "()".
                String errorMsg = "(" + (exception == null ? "" : exception.getMessage()) + ")";
                final CommonDialog dialog = new CommonDialog(activity);
                dialog.setRightButtonVisible(true)
                        .setLeftButtonText(getString(com.solnorix.mapapi.R.string.cancel))
                        .setRightButtonText(getString(R.string.re_read))
                        .setRightButtonTextColor(R.color.c8_blue_color)
                        .setRightButtonListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                ObuConnectHelper connectHelper = ObuConnectHelper.getInstance(activity);
                                if (connectHelper.isConnected()) {
                                    readCard();
                                } else {
                                    connectHelper.disconnect();
                                }
                            }
                        }).setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        backToHome();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });

                if (exception instanceof ApduException) {
                    // For an ApduException the message holds the status code, so it is matched
                    // against APDUErrorCode codes by string equality.
                    if (exception.getMessage().equals(APDUErrorCode.ERROR_6983.getmCode())) {
                        // For 6983 an unlock is started in the background while the dialog shows.
                        // The re-read button is replaced with one that dismisses the dialog and
                        // reads again.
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
                        dialog.setRightButtonListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                ObuConnectHelper connectHelper = ObuConnectHelper.getInstance(activity);
                                if (connectHelper.isConnected()) {
                                    readCard();
                                } else {
                                    connectHelper.disconnect();
                                }
                            }
                        });
                        // The ERROR_6983 case shows the read-card exception text followed by the
                        // code in parentheses.
                        dialog.setMessage(getString(R.string.read_card_exception) + errorMsg);
                    } else if (exception.getMessage().equals(APDUErrorCode.ERROR_9303.getmCode())) {
                        // For ERROR_9303 no re-read is offered and back cannot cancel the dialog;
                        // only the cancel button closes it.
                        dialog.setMessage(getString(R.string.card_lock) + errorMsg);
                        dialog.setRightButtonVisible(false);
                        dialog.setCancelable(false);
                    } else {
                        // Any other APDU code is mapped through fromCode to its message, and the
                        // raw code follows in parentheses.
                        dialog.setMessage(APDUErrorCode.fromCode(exception.getMessage()).getmMessage() + errorMsg);
                    }

                } else if (exception instanceof VFJException || exception instanceof ObuAckException) {
                    // For reader and OBU acknowledgement failures the card is reset on a
                    // background task while the dialog shows the exception's own message without a
                    // suffix.
                    AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ObuConnectHelper.getInstance(activity).getObuReader().resetCard();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.setMessage(exception.getMessage());
                } else {
                    // Any other exception, and a null card, gets the generic OBU message plus the
                    // parenthesised detail.
                    dialog.setMessage(getString(R.string.un_read_your_card_obu) + errorMsg);
                }

                // Replaces the earlier cancel listener that went home, so from here cancel only
                // dismisses.
                dialog.setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

            }
        });
        // Runs right away on the calling thread, before the dialog is shown, and is also called
        // when the exception is null.
        ErrorReporter.reportException(exception, "ReadCard", "EtcBluetoothReadCardActivity");
    }

    @Override
    protected int getTitleResId() {
        return R.string.read_card;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bluetooth_open_read_card;
    }

    @Override
    protected void initViews() {
        super.initViews();

        connectButton = (FlatButton) findViewById(R.id.btn_conform_read);
        // In activation mode the button, title and step-three text use activation wording.
        // showScanning restores the same button text after a scan.
        if ("gx_98_active".equals(getIntent().getAction())) {
            if (connectButton != null) {
                connectButton.setText(getResources().getString(R.string.one_key_active));
            }
            titleBar.setTitleText(getResources().getString(R.string.active_etc_card));
            TextView stepThreeView = (TextView) findViewById(R.id.tv_read_step_three);
            if (stepThreeView != null) {
                stepThreeView.setText(getResources().getString(R.string.etc_bluetooth_read_card_tip_4));
            }
        }
        blueIcon = (ImageView) findViewById(R.id.img_blue_icon);
        findingIcon = (ImageView) findViewById(R.id.img_finding_icon);
        changeReaderText = (TextView) findViewById(R.id.tv_change_nfc_reader);
        // 开启titlebar右侧按钮
        titleBar.setRightBtnVisibility(View.VISIBLE);
        titleBar.setRightBtnText(getString(R.string.change_obu));
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.c3_text_color));

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                backToHome();
            }

            @Override
            public void onRightBtnClick(View view) {
                // The chooser receives this screen's action and a BackPage marker naming this
                // class; this activity is not finished here.
                Intent intentChooseObu = new Intent(activity, ChooseObuActivity.class);
                intentChooseObu.setAction(getIntent().getAction());
                intentChooseObu.putExtra("BackPage", "EtcBluetoothReadCardActivity");
                startActivity(intentChooseObu);
            }
        });

        // A null value means no OBU has been chosen, so the chooser opens at once; a known name
        // sets the device type and icon only when BLE is supported, and an unknown name leaves
        // both untouched.
        String device = StatsReporter.get("ObuDevice");

        if (device == null) {
            Intent intentChooseObu = new Intent(activity, ChooseObuActivity.class);
            intentChooseObu.setAction(getIntent().getAction());
            intentChooseObu.putExtra("BackPage", "EtcBluetoothReadCardActivity");
            startActivity(intentChooseObu);
        } else if ("QianTongObu".equals(device) && bluetoothSupported) {
            ObuConnectHelper.getInstance(activity)
                    .setDeviceType("JIN_YI");
            blueIcon.setImageResource(R.drawable.icon_qian_tong_obu);
        } else if ("SanQinObu".equals(device) && bluetoothSupported) {
            ObuConnectHelper.getInstance(activity)
                    .setDeviceType("JU_LI");
            blueIcon.setImageResource(R.drawable.icon_san_qin_obu);
        } else if ("YueTongObu".equals(device) && bluetoothSupported) {
            ObuConnectHelper.getInstance(activity)
                    .setDeviceType("AI_TE_SI");
            blueIcon.setImageResource(R.drawable.icon_ast);
        } else if ("WanJiObu".equals(device) && bluetoothSupported) {
            ObuConnectHelper.getInstance(activity)
                    .setDeviceType("WAN_JI");
            blueIcon.setImageResource(R.drawable.icon_wan_ji_obu);
        }

        HorizontalFlowChartView horizontalFlowChartView = (HorizontalFlowChartView) findViewById(R.id.flow_view);
        // Only the Charge flow shows the four-step chart, with the first step marked as current.
        if ("Charge".equals(getIntent().getAction())) {
            horizontalFlowChartView.setText(getResources().getStringArray(R.array.flow_status));
            horizontalFlowChartView.setVisibility(View.VISIBLE);

            horizontalFlowChartView.setCircleSum(4);
            horizontalFlowChartView.setNowCircle(1);

        }
        //加载蓝牙loading动画
        findAnimation = AnimationUtils.loadAnimation(this, R.anim.bluetooth_find_anim);
        // A linear interpolator keeps the scanning animation moving at a constant rate.
        findAnimation.setInterpolator(new LinearInterpolator());

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unsupported devices get the same dialog as at start-up; otherwise a GPS tip is
                // shown before connecting.
                if (!bluetoothSupported) {
                    showBluetoothUnsupportedDialog();
                } else {
                    ObuConnectHelper.showGpsTip(activity);
                    ObuConnectHelper connectHelper = ObuConnectHelper.getInstance(activity);

                    // An existing connection reads straight away; otherwise connect callbacks
                    // switch the scanning UI, and only a successful connection leads to readCard.
                    if (connectHelper.isConnected()) {
                        readCard();
                    } else {
                        connectHelper.connect(new BluetoothConnectCallback() {
                            @Override
                            public void startScan() {
                                showScanning(true);
                            }

                            @Override
                            public void connectSuccess() {
                                showScanning(false);
                                // readCard creates and inflates a Dialog, so it is posted to the
                                // main thread; any exception it throws while starting is dropped.
                                AppUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            readCard();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }

                            @Override
                            public void connectFail(final ObuReader.ConnectStatus error) {
                                showScanning(false);
                                // Stops the scanning UI first, then offers a reconnect dialog that
                                // repeats this whole click handler.
                                EtcBluetoothReadCardActivity.this.showConnectError(error);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 切换蓝牙搜索中与搜索结束时的图标、动画和按钮状态
     *
     */
    private void showScanning(final boolean visible) {
        // Callers include the connect callbacks, so the view changes are posted to the main
        // thread. While scanning the button is disabled and shows the searching text; afterwards
        // it is re-enabled with the normal text.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    findingIcon.setVisibility(View.VISIBLE);
                    if (findAnimation != null) {
                        findingIcon.setAnimation(findAnimation);
                        findingIcon.startAnimation(findAnimation);
                    }
                    blueIcon.setVisibility(View.INVISIBLE);
                    connectButton.setEnabled(false);
                    connectButton.setText(getResources().getString(R.string.etc_blue_btn_text_2));
                } else {
                    findingIcon.clearAnimation();
                    connectButton.setEnabled(true);
                    findingIcon.setVisibility(View.INVISIBLE);
                    blueIcon.setVisibility(View.VISIBLE);
                    // Restores the same activation label that initViews set, so the button text
                    // does not fall back to the read wording after a scan.
                    if ("gx_98_active".equals(getIntent().getAction())) {
                        connectButton.setText(getResources().getString(R.string.one_key_active));
                    } else {
                        connectButton.setText(getResources().getString(R.string.etc_blue_btn_text_1));
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Switches the stored read method to NFC and finishes this screen.
        changeReaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadCardWayHelper.selectNfcReadWay(activity);
                finish();
            }
        });
    }

    /**
     * Stops any playing sound before opening HomeActivity and finishing; back, the title bar's
     * left button and the not-supported dialog all leave through here.
     */
    private void backToHome() {
        SoundPlayer.stopSound();
        startActivity(new Intent(activity, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        backToHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK starts a connection only; no card is read, and the user
        // must press the button to read.
        if (resultCode == RESULT_OK) {

            ObuConnectHelper.getInstance(activity).connect(new BluetoothConnectCallback() {
                @Override
                public void startScan() {
                }

                @Override
                public void connectSuccess() {
                    ToastManager.getPrimaryManager().show(getString(R.string.connect_success));
                }

                @Override
                public void connectFail(final ObuReader.ConnectStatus error) {
                    EtcBluetoothReadCardActivity.this.showConnectError(error);
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The reconnect button performs a click on connectButton, so the BLE check, GPS tip and
     * connection all run again; the cancel button has no listener set here.
     */
    private void showConnectError(final ObuReader.ConnectStatus error) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final CommonDialog dialog = new CommonDialog(activity);
                dialog.setMessage(error.getMessage());
                dialog.setRightButtonVisible(true);
                dialog.setLeftButtonText(getString(com.solnorix.mapapi.R.string.cancel));
                dialog.setCancelable(false);
                dialog.setRightButtonTextColor(R.color.c8_blue_color);
                dialog.setRightButtonText(getString(R.string.re_connect));
                dialog.setRightButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        connectButton.performClick();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Called on readCard's background thread. A card number not starting with the GUANG_XI network
     * number gets a toast only; otherwise changeLevel runs and a success dialog follows, and an
     * exception from changeLevel propagates to the caller.
     */
    protected void activateCard(final String cardNo) throws Exception {
        if (!cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.is_not_gx_card, Toast.LENGTH_SHORT).show();
                }
            });
        } else {

            cardHandleClient.changeLevel(cardNo, false, true);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showActivateSuccess();
                }
            });
        }
    }

    /**
     * The left button is hidden; both listeners dismiss the dialog and finish the activity.
     */
    private void showActivateSuccess() {
        CommonDialog commonDialog = new CommonDialog(activity);

        commonDialog.setLeftButtonVisible(false);
        commonDialog.setRightButtonText(activity.getResources().getString(com.solnorix.mapapi.R.string.ok));
        commonDialog.setRightButtonTextColor(R.color.c8_blue_color);
        commonDialog.setMessage(activity.getResources().getString(R.string.active_success));

        commonDialog.setRightButtonListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).setLeftButtonListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });

        commonDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterBluetoothReceiver();
    }
}
