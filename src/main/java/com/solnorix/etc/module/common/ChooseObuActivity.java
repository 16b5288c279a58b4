/*
 * Lets the user pick one of four Obu device options before Bluetooth card reading. If the device
 * lacks the Bluetooth LE feature or runs API 17 or lower, a non-cancelable dialog shows a message
 * and offers to stay or close the screen. Each option selects the NFC read way through
 * ReadCardWayHelper, stores a name under the ObuDevice key and opens EtcBluetoothReadCardActivity,
 * which the base getReadCardIntent then opens directly. Back and the title bar's left button both
 * return to the page named by the BackPage extra, or otherwise to home.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.zalvonix.enterprise.R;
import com.stats.reporter.StatsReporter;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

public class ChooseObuActivity extends BaseActivity {

    @Override
    protected void initViews2() {
        super.initViews2();

        // Bluetooth LE is required, and SDK_INT must be above JELLY_BEAN_MR1 (API 17); for
        // example, an API 17 device shows the dialog even when it has Bluetooth LE.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            CommonDialog commonDialog = new CommonDialog(activity);
            commonDialog.setMessage(getString(R.string.device_not_support_bluetooth_4));
            commonDialog.setCancelable(false);
            commonDialog.setLeftBtnText(getString(com.solnorix.mapapi.R.string.cancel));
            commonDialog.setRightBtnText(getString(com.solnorix.commons.R.string.close));
            commonDialog.setButtonTextColor(R.color.c8_blue_color);
            // The left button only dismisses the dialog and leaves the chooser open; the right
            // button dismisses it and finishes the activity.
            commonDialog.setLeftBtnClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
            commonDialog.setRightBtnClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            commonDialog.show();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.choose_obu;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_obu;
    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                goBackToPreviousPage();
            }

            @Override
            public void onRightBtnClick(View v) {
            }
        });

        findViewById(R.id.ll_ju_li).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSanQinObu();
            }
        });

        findViewById(R.id.ll_jin_yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectQianTongObu();
            }
        });

        findViewById(R.id.ll_ai_te_si).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYueTongObu();
            }
        });

        findViewById(R.id.ll_wan_ji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWanJiObu();
            }
        });
    }

    private void selectYueTongObu() {
        ReadCardWayHelper.selectNfcReadWay(activity);
        StatsReporter.putValue("ObuDevice", "YueTongObu");
        openReadCardPage();
    }

    private void goBackToPreviousPage() {
        // Only the exact extra value "EtcBluetoothReadCardActivity" returns to the reader; a
        // missing extra or any other value goes home. Both branches finish this screen so it
        // leaves the back stack.
        if ("EtcBluetoothReadCardActivity".equals(getIntent().getStringExtra("BackPage"))) {
            startActivity(new Intent(activity, EtcBluetoothReadCardActivity.class));
            finish();
        } else {
            startActivity(new Intent(activity, HomeActivity.class));
            finish();
        }
    }

    private void selectSanQinObu() {
        ReadCardWayHelper.selectNfcReadWay(activity);
        StatsReporter.putValue("ObuDevice", "SanQinObu");
        openReadCardPage();
    }

    private void selectQianTongObu() {
        // This option alone also removes the stored DeviceNameAddress value before storing its
        // device name.
        StatsReporter.removeValue("DeviceNameAddress");
        ReadCardWayHelper.selectNfcReadWay(activity);
        StatsReporter.putValue("ObuDevice", "QianTongObu");
        openReadCardPage();
    }

    private void selectWanJiObu() {
        ReadCardWayHelper.selectNfcReadWay(activity);
        StatsReporter.putValue("ObuDevice", "WanJiObu");
        openReadCardPage();
    }

    private void openReadCardPage() {
        Intent intent = new Intent(activity, EtcBluetoothReadCardActivity.class);
        String action = getIntent().getAction();
        // The incoming action is forwarded to the reader, with "Charge" used when the launching
        // intent had no action.
        intent.setAction(action == null ? "Charge" : action);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBackToPreviousPage();
    }
}
