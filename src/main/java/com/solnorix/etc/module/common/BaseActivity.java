/*
 * Module base activity built on the shared app BaseActivity. It binds annotated views, styles the
 * title bar, makes every startActivity slide in from the right, and turns NFC foreground dispatch
 * on in onResume and off in onPause. Subclasses supply title and layout resources and may override
 * initViews2. It also gives subclasses a coupon-aware payment launcher, a choice of read-card
 * screen, and Bluetooth status receiver registration.
 */
package com.solnorix.etc.module.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.google.gson.Gson;
import com.solnorix.commons.R;
import com.solnorix.etc.http.task.UserCouponTask;
import com.solnorix.etc.model.entities.CouponInfo;
import com.solnorix.etc.model.entities.EtcCoupon;
import com.solnorix.etc.receiver.BluetoothStatusReceiver;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PluginLauncher;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.widget.titlebar.WLQQTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends com.solnorix.app.BaseActivity {

    protected Activity activity, mContext, context, mActivity;

    protected WLQQTitleBarWidget mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The four aliases of this instance are set before super.onCreate, so they are already
        // non-null for anything the parent's onCreate triggers.
        activity = mContext = context = mActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Binding comes first so annotated fields exist when initViews2 and the parent's initViews
        // run; mTitleBar is the inherited titleBar under another name.
        ButterKnife.bind(this);
        mTitleBar = titleBar;

        initViews2();
        super.initViews();

        // This styling comes after super.initViews, so these colours, back icon and text sizes
        // override any title bar styling the parent sets there.
        titleBar.setTitleTextColor(getResources().getColor(R.color.black));

        titleBar.setTitleBarBackground(
                new ColorDrawable(getResources().getColor(com.zalvonix.enterprise.R.color.c1_button_normal)));
        titleBar.setLeftBtnCompoundDrawables(
                getResources().getDrawable(com.zalvonix.enterprise.R.drawable.btn_title_back),
                null,
                null,
                null);
        titleBar.setLeftBtnTextColor(
                getResources().getColor(com.zalvonix.enterprise.R.color.c3_text_color));
        titleBar.setTitleTextSize(getResources().getDimensionPixelSize(com.zalvonix.enterprise.R.dimen.dimen_t4));
        titleBar.setRightBtnTextSize(getResources().getDimensionPixelSize(com.zalvonix.enterprise.R.dimen.dimen_t4));
    }

    /**
     * 兼容Activity是ButterKnife形式带的Bind()的初始化view
     *
     */
    protected void initViews2() {
    }

    protected void setTitleVisibility(int visibility) {
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }

    protected void setTitleText(String titleText) {
        if (titleBar != null) {
            titleBar.setTitleText(titleText);
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        // Every launch through this method, including those from subclasses and callbacks, uses
        // the right-to-left slide transition.
        super.startActivity(intent);
        overridePendingTransition(com.zalvonix.enterprise.R.anim.in_from_right, com.zalvonix.enterprise.R.anim.out_to_left);
    }

    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;

    private IntentFilter[] intentFilters;

    private String techLists[][];

    @SuppressLint("NewApi")
    private void enableNfcForegroundDispatch() {
        // Dispatch is enabled only when the adapter, pending intent, filters and tech lists are
        // all non-null; otherwise onResume enables nothing.
        if (nfcAdapter != null && pendingIntent != null && intentFilters != null && techLists != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    @TargetApi(10)
    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the enable in onResume, since foreground dispatch may only stay active
        // while the activity is in the foreground.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableNfcForegroundDispatch();
    }

    /**
     * When the online config etc_support_coupon equals "true" exactly, a UserCouponTask first
     * fetches coupons for money and orderNo. Any other value, such as "TRUE" or null, launches
     * payment at once with no bundle. A non-empty coupon list launches with coupon data in the
     * bundle, while an empty list, a null result or either error callback launches with no bundle.
     */
    protected void startPaymentWithCoupon(final Activity activity,
                                          final String orderNo,
                                          final String money,
                                          final String category,
                                          final String subject,
                                          final String remark,
                                          final Bundle extras) {
        String etcSupportCoupon = AppUtils.getOnlineConfig("etc_support_coupon");
        if (Boolean.TRUE.toString().equals(etcSupportCoupon)) {
            HashMap<String, Object> req = new HashMap<>();
            req.put("money", money);
            req.put("orderNo", orderNo);
            new UserCouponTask(activity) {
                @Override
                protected void onSucceed(List<EtcCoupon> result) {
                    handleCoupons(result);
                }

                protected void handleCoupons(List<EtcCoupon> result) {
                    // Calling super.onSucceed keeps the task's base success handling before the
                    // launch.
                    super.onSucceed(result);
                    if (result != null && !result.isEmpty()) {
                        Bundle couponBundle;
                        // A caller's extras Bundle receives the coupon keys directly rather than
                        // as a copy.
                        if (extras == null) {
                            couponBundle = new Bundle();
                        } else {
                            couponBundle = extras;
                        }
                        CouponInfo couponInfo = new CouponInfo();
                        couponInfo.fee = money;
                        couponInfo.pid = 100008;
                        List<CouponInfo> couponList = new ArrayList<>();
                        couponList.add(couponInfo);
                        // The price list is one CouponInfo carrying the payment amount as fee and
                        // a fixed pid, serialized as a JSON array.
                        couponBundle.putString("productPriceJson", new Gson().toJson(couponList));
                        couponBundle.putString("couponJson",
                                result == null ? null : new Gson().toJson(result));
                        couponBundle.putInt("paymentScene", 9);
                        couponBundle.putString("qrId", "");
                        // Launches from the callbacks use this activity's mActivity alias, while
                        // the task itself is built with the activity argument.
                        PluginLauncher.launchWithBundle(mActivity,
                                orderNo, money, category, subject, remark, couponBundle);
                    } else {
                        PluginLauncher.launchWithBundle(mActivity,
                                orderNo, money, category, subject, remark, null);
                    }
                }

                @Override
                protected void onError(TaskResult.Status status) {
                    super.onError(status);
                    PluginLauncher.launchWithBundle(mActivity,
                            orderNo, money, category, subject, remark, null);
                }

                @Override
                protected void onError(ErrorCode errCode) {
                    super.onError(errCode);
                    PluginLauncher.launchWithBundle(mActivity,
                            orderNo, money, category, subject, remark, null);
                }
            }.execute(new TaskParams(req));
        } else {
            PluginLauncher.launchWithBundle(this.activity, orderNo, money, category, subject, remark, null);
        }
    }

    /**
     * 获取读卡 Intent，根据设备类型选择跳转到不同的读卡界面。
     *
     * @return Intent 读卡界面的 Intent
     */
    protected Intent getReadCardIntent() {
        // POS devices always get ReadCardActivity. Elsewhere, a stored ObuDevice value leads to
        // EtcBluetoothReadCardActivity, and its absence leads to ChooseObuActivity, which stores
        // that value. For example, once the chooser has stored a value, later calls skip the
        // chooser.
        if (POSReaderManager.isPos()) {
            return new Intent(activity, ReadCardActivity.class);
        }
        Object obuDevice = StatsReporter.getValue("ObuDevice");
        return null == obuDevice ? new Intent(activity, ChooseObuActivity.class) :
                new Intent(activity, EtcBluetoothReadCardActivity.class);
    }

    private BluetoothStatusReceiver bluetoothStatusReceiver;

    /**
     * Covers adapter state changes, ACL connects and disconnects, and a custom disconnect action.
     * Each call replaces the stored receiver, so unregister before registering again or the
     * earlier receiver loses its reference.
     */
    protected void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("com.solnorix.etc.action.OUB_DISCONNECT");
        bluetoothStatusReceiver = new BluetoothStatusReceiver();
        registerReceiver(bluetoothStatusReceiver, filter);
    }

    protected void unregisterBluetoothReceiver() {
        // The null check and the reset let unregister be called more than once.
        if (bluetoothStatusReceiver != null) {
            unregisterReceiver(bluetoothStatusReceiver);
            bluetoothStatusReceiver = null;
        }
    }
}
