/*
 * Prompts the user to open location permission from the app settings screen and reports whether it
 * was granted. checkLocationPermissionAndShowGuide, run directly or after a delay, shows a
 * two-button dialog when permission is missing, at most mMxDayGuideCount times per day, using a
 * count and date kept in a key-value store. The dialog's settings button opens the app details
 * screen for a result. The host activity must pass that result to onActivityResult, which runs one
 * location attempt and calls OpenLocationPermissionCallBack with success or failure.
 */
package com.beltetia.wllocation.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;

import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.listener.DoubleButtonListener;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.utils.io.KeyValueStore;
import com.beltetia.wllocation.R;
import com.beltetia.wllocation.WLLocation;
import com.beltetia.wllocation.WLLocationClientOption;
import com.beltetia.wllocation.WLLocationListener;
import com.beltetia.wllocation.WLLocationManager;

import java.util.Date;

/**
 * 定位权限助手
 */
public class LocationPermissionsHelper {
    private static final String TAG = LocationPermissionsHelper.class.getSimpleName();

    private static final int MIN_DELAYED_TIME = 1000;

    private Activity mActivity;
    /**
     * Compared against the stored daily count; the default of 1 allows one dialog per day.
     */
    private int mMxDayGuideCount = DEFAULT_DAY_GUIDE_COUNT;//最大提醒次数
    /**
     * Cache of the stored count, refreshed by isTodayGuideLimit before showGuideDialog increments
     * it.
     */
    private int mCurDayGuideCount = 0;//当天已经提醒的次数

    private static final String PREFERENCE_NAME = "LocationPermissionsHelper";
    /**
     * Tags the settings-screen launch so onActivityResult can recognize its return.
     */
    private static final int REQUEST_CODE_START_APP_SETTING = 0x2a0;
    private OpenLocationPermissionCallBack mOpenLocationPermissionCallBack;
    private static final int DEFAULT_DAY_GUIDE_COUNT = 1;

    public LocationPermissionsHelper(Activity activity, OpenLocationPermissionCallBack callBack) {
        this.mActivity = activity;
        this.mOpenLocationPermissionCallBack = callBack;
    }

    /**
     * 设置一天之内用户最多提示次数
     *
     * @param maxDayGuideCount 最大提醒次数
     */
    public void setOnceDayMaxGuideCount(int maxDayGuideCount) {
        // Negative values are ignored. Zero stops the dialog entirely, because any count,
        // including 0, is at least 0.
        if (maxDayGuideCount >= 0) {
            mMxDayGuideCount = maxDayGuideCount;
        }
    }

    /**
     * 检测定位权限，用于提供对外调用api
     *
     * @return true:已打开定位权限，false:未打开定位权限
     */
    public boolean checkLocationPermissionAndShowGuide() {
        AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_check");

        // With no activity the check is skipped and true is returned. A missing permission returns
        // false whether or not the daily limit suppressed the dialog.
        if (mActivity != null) {
            if (!WLLocationManager.hasLocationPermission(mActivity)) {
                if (!isTodayGuideLimit()) {
                    showGuideDialog();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 延迟检测定位权限，用于提供对外调用api
     *
     * @param delayedMills 延迟毫秒数
     */
    public void checkLocationPermissionAndShowGuideDelayed(long delayedMills) {

        // Delays under one second run the check at once on the calling thread. Longer delays use a
        // timer whose tick interval equals the delay, so only onFinish does work. The check's
        // result is not passed back to the caller.
        if (delayedMills < MIN_DELAYED_TIME) {
            checkLocationPermissionAndShowGuide();
        } else {
            new CountDownTimer(delayedMills, delayedMills) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    checkLocationPermissionAndShowGuide();
                }
            }.start();
        }
    }

    private boolean hasPermissions() {
        return WLLocationManager.hasLocationPermission(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; instead, a location attempt decides whether permission
        // is now available.
        if (requestCode == REQUEST_CODE_START_APP_SETTING) {
            if (null != mActivity) {
                WLLocationManager wlLocationManager = new WLLocationManager(mActivity);
                WLLocationClientOption option = new WLLocationClientOption();
                option.setRepeatCount(0);
                wlLocationManager.setWLLocationClientOption(option);
                wlLocationManager.setWLLocationListener(new WLLocationListener() {
                    @Override
                    public void onReceiveLocation(WLLocation wlLocation) {
                        // Success is tracked only when a callback is set, unlike the failure path,
                        // which tracks before checking the callback.
                        if (null != mOpenLocationPermissionCallBack) {
                            AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_open_success");
                            mOpenLocationPermissionCallBack.openPermissionSucceed();
                        }
                    }

                    // A failed attempt may have other causes, so permission is checked again, and
                    // a granted permission still counts as success.
                    @Override
                    public void onLocationFailed(int errorCode, String errorInfo) {
                        //带回定位信息失败情况下
                        //一，未打开定位服务，再次检测定位权限
                        if (WLLocationManager.hasLocationPermission(mActivity)) {
                            //二，已打开定位服务，异常调用带返回定位信息失败
                            AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_open_success");
                            if (null != mOpenLocationPermissionCallBack) {
                                mOpenLocationPermissionCallBack.openPermissionSucceed();
                            }
                        } else {
                            //未打开定位服务
                            AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_open_failed");
                            if (null != mOpenLocationPermissionCallBack) {
                                mOpenLocationPermissionCallBack.openPermissionFailed();
                            }
                        }
                    }
                });
                wlLocationManager.start();
            }
        }
    }

    /**
     * 提示用户开启定位权限
     */
    private void showGuideDialog() {

        if (mActivity != null) {
            AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_guide");

            // The count is raised before the dialog is built, so a dialog that throws still uses
            // up one of the day's prompts. Example: a stored count of 0 with a limit of 1 stores 1
            // here, and the next check finds 1 >= 1 and shows nothing.
            setCurrentDayGuideCount(mCurDayGuideCount + 1);
            try {
                DialogParams startDialogParams = new DialogParams(
                        mActivity.getString(R.string.no_permissions_title),
                        mActivity.getString(R.string.no_permissions_tips),
                        DialogLevel.ALERT,
                        mActivity.getString(R.string.cancel), mActivity.getString(R.string.go_open));
                BaseDialog startDialog = DialogFactory.createDoubleButtonDialog(
                        mActivity, startDialogParams,
                        new DoubleButtonListener() {

                            @Override
                            public void onLeftBtnClick(BaseDialog dialog, View v) {
                                AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_click_cancel");
                            }

                            @Override
                            public void onRightBtnClick(BaseDialog dialog, View v) {
                                AnalyticsTracker.getInstance().trackEvent("location_permission", "permission_click_setting");
                                goToAppSetting();
                            }
                        });
                startDialog.show();
            } catch (Exception e) {
                // Dialog failures are only logged at debug level; the caller has already received
                // false.
                LogUtil.logDebug(TAG, e.toString());
            }
        }
    }

    /**
     * 跳转到应用程序设置界面
     */
    private void goToAppSetting() {
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            // Opens this app's details page in system settings with the request code that
            // onActivityResult matches.
            mActivity.startActivityForResult(intent, REQUEST_CODE_START_APP_SETTING);
        }
    }

    /**
     * 当天提醒次数是否超出限制
     *
     * @return 是否超出限制
     */
    private boolean isTodayGuideLimit() {

        // Reloads the count from storage so showGuideDialog increments the current value, not a
        // stale one.
        mCurDayGuideCount = getCurrentDayGuideCount();

        return mCurDayGuideCount >= mMxDayGuideCount;
    }

    /**
     * 获取用户当天已经提示的次数
     *
     * @return 当天已经提示的次数
     */
    private int getCurrentDayGuideCount() {

        String todayStr = DateFormatter.format(new Date(), "yyyy-MM-dd");

        int todayGuideCount = KeyValueStore.open(AppContext.getContext(), PREFERENCE_NAME)
                .getInt("cur_day_guide_count", 0);
        String currentDay = KeyValueStore.open(AppContext.getContext(), PREFERENCE_NAME)
                .getString("cur_day_date", "");
        // A count saved on another day reads as 0, and a missing date reads as an empty string,
        // which also gives 0. Storage is not reset until the next dialog writes today's date.
        if (!currentDay.equals(todayStr)) {
            todayGuideCount = 0;
        }

        return todayGuideCount;
    }

    /**
     * 设置当前进入的次数
     */
    private void setCurrentDayGuideCount(int currentDayGuideCount) {
        String todayStr = DateFormatter.format(new Date(), "yyyy-MM-dd");

        // Date and count are written in one edit, so they are stored together.
        KeyValueStore.open(AppContext.getContext(), PREFERENCE_NAME)
                .putString("cur_day_date", todayStr)
                .putInt("cur_day_guide_count", currentDayGuideCount).apply();
    }
}
