/*
 * Unlocks an ETC card through a Bluetooth OBU reader. initViews2 checks for Bluetooth LE support
 * and an adapter, asks the system to turn Bluetooth on when it is off, and gets the shared
 * CardHandleClient. initViews picks the OBU device type from the stored "ObuDevice" value, or
 * opens ChooseObuActivity when nothing is stored. The confirm button connects through
 * ObuConnectHelper when needed, with showScanning toggling the search animation, then calls
 * readCard, which reads and unlocks the card on a background task. Failures go to showReadError or
 * showConnectError, whose retry buttons re-enter the same path. initViews reads
 * bluetoothSupported, which stays false unless initViews2 has already set it.
 */
package com.solnorix.etc.module.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.utils.ApduException;
import com.tdw.utils.VFJException;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.common.wiget.HorizontalFlowChartView;
import com.solnorix.etc.card2.APDUErrorCode;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etcobureader.reader.BluetoothConnectCallback;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

public class UnlockByObuActivity extends BaseActivity {

    private ImageView blueIcon;
    private ImageView findingIcon;
    
    private FlatButton confirmButton;
    private TextView changeReaderText;

    /** 是否支持蓝牙 */
    private boolean bluetoothSupported;
    /**
     * Shared card client used by readCard on its background thread; set in initViews2 only when
     * Bluetooth LE is supported, and replaced by initCardClient when the reader channel changes.
     */
    private CardHandleClient cardClient;
    /**
     * Search animation loaded in initViews; it stays null until then, which is why showScanning
     * checks it before starting it.
     */
    private  Animation findAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override protected void initViews2() {
        super.initViews2();
        // Paired with unregisterBluetoothReceiver in onDestroy.
        registerBluetoothReceiver();
        // Both conditions must hold: the LE feature and an API level above JELLY_BEAN_MR1, so 18
        // or higher. A device that reports LE but runs API 17 gets false and sees the unsupported
        // dialog.
        bluetoothSupported = this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
        ReadCardWayHelper.selectObuReadWay();
        // Records the reader type under "ReaderType" as the display text of the BLUETOOTH reader
        // type.
        StatsReporter.putValue("ReaderType", CardHandleClient.ReaderType.BLUETOOTH.displayText);

        if (!bluetoothSupported) {
            showBluetoothUnsupportedDialog();
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                // With no adapter the user gets a dialog that cannot be cancelled; its negative
                // listener dismisses it and leaves through onBackPressed, which goes home.
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setMessage(getString(R.string.device_not_support_obu));
                commonDialog.setCancelable(false);
                commonDialog.setNegativeVisible(false);
                commonDialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                commonDialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
                commonDialog.show();
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    // The answer comes back in onActivityResult, which starts a connection when
                    // the result is RESULT_OK.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                }
            }

            // A failure is only printed, and cardClient keeps its previous value.
            try {
                cardClient = CardHandleClient.getInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.etc_unlock_title;
    }

    /**
     * Cancelable, unlike the no-adapter dialog; its positive button calls finish directly instead
     * of going home.
     */
    private void showBluetoothUnsupportedDialog() {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage(getString(R.string.device_not_support_bluetooth_4));
        commonDialog.setCancelable(true);
        commonDialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
        commonDialog.setPositiveText(getString(com.solnorix.commons.R.string.close));
        commonDialog.setPositiveColor(R.color.c8_blue_color);
        commonDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        commonDialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bluetooth_open_read_card;
    }

    @Override
    protected void initViews() {
        super.initViews();

        confirmButton = (FlatButton)findViewById(R.id.btn_conform_read);
        blueIcon = (ImageView) findViewById(R.id.img_blue_icon);
        findingIcon = (ImageView) findViewById(R.id.img_finding_icon);
        changeReaderText = (TextView) findViewById(R.id.tv_change_nfc_reader);

        // The right title button opens ChooseObuActivity. It passes on this screen's action so
        // that a "Charge" flow is kept, and sets BackPage to this activity.
        titleBar.setRightBtnVisibility(View.VISIBLE);
        titleBar.setRightBtnText(getString(R.string.change_obu));
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.c3_text_color));
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                navigateHome();
            }

            @Override
            public void onRightBtnClick(View v) {
                Intent intent = new Intent(context, ChooseObuActivity.class);
                intent.setAction(UnlockByObuActivity.this.getIntent().getAction());
                intent.putExtra("BackPage", "UnlockByObuActivity");
                startActivity(intent);
            }
        });

        //OBU类型自动适配
        String obuDeviceType = StatsReporter.getValue("ObuDevice");
        // With no stored OBU type the user must pick one first. This screen stays underneath the
        // chooser.
        if (obuDeviceType == null) {
            //如果用户没有用过蓝牙就需要别的选择界面
            Intent intent = new Intent(context, ChooseObuActivity.class);
            intent.setAction(getIntent().getAction());
            intent.putExtra("BackPage", "UnlockByObuActivity");
            startActivity(intent);
        } else if ("QianTongObu".equals(obuDeviceType) && bluetoothSupported) {
            ObuConnectHelper.getInstance(context).setDeviceType("JIN_YI");
            blueIcon.setImageResource(R.drawable.icon_qian_tong_obu);
        } else if ("SanQinObu".equals(obuDeviceType) && bluetoothSupported) {
            ObuConnectHelper.getInstance(context).setDeviceType("JU_LI");
            blueIcon.setImageResource(R.drawable.icon_san_qin_obu);
        } else if ("YueTongObu".equals(obuDeviceType) && bluetoothSupported) {
            ObuConnectHelper.getInstance(context).setDeviceType("AI_TE_SI");
            blueIcon.setImageResource(R.drawable.icon_ast);
        } else if ("WanJiObu".equals(obuDeviceType) && bluetoothSupported) {
            ObuConnectHelper.getInstance(context).setDeviceType("WAN_JI");
            blueIcon.setImageResource(R.drawable.icon_wan_ji_obu);
        }

        // In the "Charge" flow a four-step progress chart is shown with step 1 current.
        if ("Charge".equals(getIntent().getAction())) {
            HorizontalFlowChartView hoFlowChart = (HorizontalFlowChartView) findViewById(R.id.flow_view);
            hoFlowChart.setText(getResources().getStringArray(R.array.flow_status));
            hoFlowChart.setVisibility(View.VISIBLE);
            hoFlowChart.setCircleSum(4);
            hoFlowChart.setNowCircle(1);
        }

        //设置蓝牙寻找动画效果
        findAnimation =  AnimationUtils.loadAnimation(this, R.anim.bluetooth_find_anim);
        // A linear interpolator keeps the search animation at a constant rate rather than easing
        // in and out.
        LinearInterpolator lin = new LinearInterpolator();
        findAnimation.setInterpolator(lin);

        // The button either reads at once over an existing connection or connects first and reads
        // from connectSuccess. Without Bluetooth LE it only repeats the unsupported dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!bluetoothSupported) {
                    showBluetoothUnsupportedDialog();
                }
                else {
                    ObuConnectHelper helper = ObuConnectHelper.getInstance(context);
                    if (helper.isConnected()) {
                        readCard();
                    } else {
                        // The callbacks may arrive off the main thread. showScanning and
                        // showConnectError post their own UI work, and connectSuccess posts
                        // readCard.
                        helper.connect(new BluetoothConnectCallback() {
                            @Override
                            public void startScan() {
                                // 开始扫描设备时，显示寻找遮罩
                                showScanning(true);
                            }

                            @Override
                            public void connectSuccess() {
                                // 扫描成功时，取消寻找遮罩
                                showScanning(false);
                                // Any exception from starting the read is swallowed here, so the
                                // user sees nothing for it.
                                AppUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            readCard();
                                        } catch (Exception e) {}
                                    }
                                });
                            }

                            @Override
                            public void connectFail(ObuReader.ConnectStatus reason) {
                                // 扫描失败时，处理失败原因。
                                showScanning(false);
                                // The search overlay is cleared before the error dialog so the
                                // button is enabled again for the retry.
                                showConnectError(reason);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Switches between the searching state (animated finder icon, hidden reader icon, button
     * disabled with the second label) and the idle state (reader icon, button enabled with the
     * first label). It always runs on the main thread, so callers on any thread can use it.
     */
    private void showScanning(final boolean isScanning) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isScanning) {
                    findingIcon.setVisibility(View.VISIBLE);
                    if (findAnimation != null) {
                        findingIcon.setAnimation(findAnimation);
                        findingIcon.startAnimation(findAnimation);
                    }

                    blueIcon.setVisibility(View.INVISIBLE);
                    confirmButton.setEnabled(false);
                    confirmButton.setText(getResources().getString(R.string.etc_blue_btn_text_2));
                } else {
                    // The animation is cleared before hiding the icon so it does not keep running
                    // on an invisible view.
                    findingIcon.clearAnimation();
                    confirmButton.setEnabled(true);
                    findingIcon.setVisibility(View.INVISIBLE);
                    blueIcon.setVisibility(View.VISIBLE);
                    confirmButton.setText(getResources().getString(R.string.etc_blue_btn_text_1));
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Switches the stored read method to NFC and closes this screen, so whatever screen is
        // below it is shown.
        changeReaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadCardWayHelper.selectNfcReadWay(context);
                UnlockByObuActivity.this.finish();
            }
        });
    }

    /**
     * Stops any prompt sound before leaving, so a reading or retry sound does not carry over to
     * the home screen.
     */
    private void navigateHome() {
        SoundPlayer.stopSound();
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        navigateHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reconnects when the enable request (code 1) returns OK. On success only a toast appears;
        // the card is not read until the button is pressed.
        if (resultCode == RESULT_OK) {
            // This callback ignores startScan, so no search overlay appears during this connection
            // attempt.
            ObuConnectHelper.getInstance(context).connect(new BluetoothConnectCallback() {
                @Override
                public void startScan() {
                }

                @Override
                public void connectSuccess() {
                    ToastManager.getPrimaryManager().show(getString(R.string.connect_success));
                }

                @Override
                public void connectFail(ObuReader.ConnectStatus reason) {
                    showConnectError(reason);
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used when the channel changes mid-read; unlike initViews2 it also reports a failure under
     * "InitVfjSDK".
     */
    private void initCardClient(){
        try {
            cardClient = CardHandleClient.getInstance(context);
        } catch (Exception e) {
            ErrorReporter.reportException(e, "InitVfjSDK", "UnlockByObuActivity");
            e.printStackTrace();
        }
    }

    /**
     * 读卡，卡被锁定时进行解锁。
     */
    private boolean readCard() {
        // The sound and dialog are set up on the calling thread; the card work itself runs in the
        // Runnable on a background task.
        SoundPlayer.playReading(context);
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setDialogType(5);
        commonDialog.setMessage(getString(R.string.reading));
        // Reads the card number first. If the client reports a channel change, it gets a fresh
        // client and reads the number again before reading user data.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    cardClient.readCardNo();
                    if (cardClient.isChannelChanged()) {
                        initCardClient();
                        cardClient.readCardNo();
                    }
                    // A null user record counts as an unreadable card and gets the generic
                    // message, since showReadError(null) falls to its last branch.
                    if (cardClient.ReadUserCard(true) == null) {

                        showReadError(null);
                    } else {
                        // For a locked card there is one toast before and one after unLockCard. If
                        // unLockCard throws, the second toast never shows and the catch below
                        // handles the error.
                        if (cardClient.checkLocked()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context ,R.string.confirm_locked, Toast.LENGTH_SHORT).show();
                                }
                            });

                            cardClient.unLockCard();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context ,R.string.repair_success, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context ,R.string.un_locked, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    // An APDU error whose message equals the ERROR_6988 code still leads to an
                    // unlock attempt. If that attempt also fails, the dialog shows the original
                    // error e rather than the unlock error.
                    if (e instanceof ApduException) {
                        if (APDUErrorCode.ERROR_6988.getmCode().equals(e.getMessage())) {
                            try {
                                cardClient.unLockCard();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, R.string.repair_success, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showReadError(e);
                            }
                        } else {
                            showReadError(e);
                        }
                    } else {
                        showReadError(e);
                    }
                    e.printStackTrace();
                }
            }
        };

        // The shared helper runs the task while showing the dialog. The method returns true
        // whatever the outcome, since results are only reported through toasts and dialogs.
        AsyncTaskUtils.executeRunnableAsyncWithDialog(run, commonDialog);
        return true;
    }


    /**
     * 重试读卡
     */
    private void showReadError(final Exception ex) {
        // Builds a retry dialog whose positive button calls readCard again. The message is chosen
        // by exception type: ERROR_9303 or ERROR_6983 get the card-lock text, other APDU codes get
        // the message from APDUErrorCode.fromCode, VFJException gets its own message, and null or
        // any other exception gets the generic unreadable-card text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playReread(context);
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setNegativeVisible(true)
                        .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                        .setPositiveText(getString(R.string.re_read))
                        .setPositiveColor(R.color.c8_blue_color)
                        .setPositiveListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                readCard();
                            }
                        })
                        .setNegativeListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        });

                if (ex instanceof ApduException) {
                    if (ex.getMessage().equals(APDUErrorCode.ERROR_9303.getmCode())
                            || ex.getMessage().equals(APDUErrorCode.ERROR_6983.getmCode())) {
                        // For a locked card the dialog cannot be cancelled and its negative button
                        // is hidden, and the negative listener is replaced so that it goes home
                        // instead of just dismissing.
                        commonDialog.setMessage(getString(R.string.card_lock));
                        commonDialog.setNegativeVisible(false);
                        commonDialog.setCancelable(false);
                        commonDialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                startActivity(new Intent(context, HomeActivity.class));
                                finish();
                            }
                        });

                    } else {
                        APDUErrorCode apduErrorCode = APDUErrorCode
                                .fromCode(ex.getMessage());

                        commonDialog.setMessage(apduErrorCode.getmMessage());
                    }
                } else if (ex instanceof VFJException) {
                    commonDialog.setMessage(ex.getMessage());
                } else {
                    commonDialog.setMessage(getString(R.string.un_read_your_card));
                }
                commonDialog.show();
            }
        });
    }

    /**
     * 连接OBU报错
     */
    private void showConnectError(final ObuReader.ConnectStatus reason) {
        // Shows the status message from the connect failure. Reconnect replays the confirm button
        // click, so it runs the same connect-or-read path with a fresh callback.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setMessage(reason.getMessage());
                commonDialog.setNegativeVisible(true);
                commonDialog.setNegativeText(getString(com.solnorix.mapapi.R.string.cancel));
                commonDialog.setCancelable(false);
                commonDialog.setPositiveColor(R.color.c8_blue_color);
                commonDialog.setPositiveText(getString(R.string.re_connect));
                commonDialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        confirmButton.performClick();
                    }
                });
                commonDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from initViews2.
        unregisterBluetoothReceiver();
    }

}
