/*
 * Screen shown when the device must be locked: the "isLocked" extra decides whether it reports
 * success and offers an exit button, or reports failure and offers a button that asks
 * DeviceLockModel to lock the device. The boolean locked is shared by the view setup and the click
 * handler, and the lock callback updates it along with the result text and button label. The Home
 * key is switched off on creation, while Back and the title bar's left button are overridden to do
 * nothing, so the user can only leave through the exit path. The server phone number and hint text
 * come from online config, with bundled strings used when those are empty.
 */
package com.solnorix.etc.module;

import android.content.Intent;
import android.device.DeviceManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.DeviceLockModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;

/**
 * 上传异常界面
 */
public class LockDevicesActivity extends BaseActivity {

    @Bind(R.id.tv_upload_exception_result)
    TextView mTvUploadExceptionResult;

    @Bind(R.id.tv_server_hint)
    TextView mTvServerHint;

    @Bind(R.id.btn_exit_app)
    FlatButton mBtnExitApp;

    @Bind(R.id.tv_exception_message)
    TextView mTvExceptionMessage;
    /**
     * True once the device is known to be locked; it picks the button's action, so a failed lock
     * leaves it false and the next click tries again.
     */
    public boolean locked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁用Home键
        disableHomeKey();
    }

    @Override
    protected int getTitleResId() {
        return R.string.upload_exception;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.upload_exception_result;
    }

    @Override
    protected void initViews2() {
        super.initViews2();
        // Hides the title bar's back button, matching the no-op onLeftBtnClick below.
        mTitleBar.setLeftBtnVisibility(View.GONE);
        Intent intent = getIntent();
        // A missing extra counts as not locked, so the screen then shows the failure text and the
        // apply-lock button.
        locked = intent.getBooleanExtra("isLocked", false);
        mBtnExitApp.setText(locked ? com.solnorix.commons.R.string.exit_app : R.string.apply_lock);
        mTvUploadExceptionResult
                .setText(locked ? R.string.locked_devices_suc : R.string.locked_devices_fail);
        mTvUploadExceptionResult.setTextColor(locked ? getResources().getColor(R.color.green) :
                getResources().getColor(com.solnorix.commons.R.color.red));

        // Both online values fall back to bundled strings when null or empty, so the screen never
        // shows a blank phone number or hint.
        String onlineTel = AppUtils.getOnlineConfig("server_tel");
        String lockDevicesHint = AppUtils.getOnlineConfig("message_etc_lock_hint");
        mTvServerHint.setText(getString(R.string.server_tel,
                TextUtils.isEmpty(onlineTel) ? getString(R.string.server_tel_num) : onlineTel));
        mTvExceptionMessage.setText(TextUtils.isEmpty(lockDevicesHint) ?
                getString(R.string.lock_devices_message_hint) : lockDevicesHint);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onLeftBtnClick(View view) {
        //disable back key
    }

    @Override
    protected void initData() {
        super.initData();
        mBtnExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button serves two roles, chosen by locked at click time, not at setup
                // time.
                if (locked) {
                    exitApp();
                } else {
                    // Sends the lock request for this device's terminal number, taken from
                    // DeviceInfoModel.
                    DeviceLockModel.lockDeviceWithCallback(mActivity,
                            DeviceInfoModel.getDeviceInfo().gettNo(),
                            new ModelCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    // On success the screen switches to the locked state, so the
                                    // next click exits the app.
                                    mTvUploadExceptionResult
                                            .setText(R.string.locked_devices_suc);
                                    locked = true;
                                    mBtnExitApp.setText(com.solnorix.commons.R.string.exit_app);
                                }

                                @Override
                                public void onFailure(ErrorCode errorCode) {
                                    // On failure the text shows lock_fail, which differs from the
                                    // locked_devices_fail text set at start, and the button stays
                                    // a lock request.
                                    mTvUploadExceptionResult
                                            .setText(R.string.lock_fail);
                                    locked = false;
                                    mBtnExitApp.setText(R.string.apply_lock);
                                }
                            });
                }
            }
        });
    }

    /**
     * Closes the app's tracked activities through AppManager, then kills the process and calls
     * System.exit as a further exit step.
     */
    private void exitApp() {
        //退出APP
        AppManager.getInstance().exit();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    private void disableHomeKey() {
        // Home-key control goes through android.device.DeviceManager, a platform class outside the
        // standard SDK, so this call needs a device that provides it.
        DeviceManager deviceManager = new DeviceManager();
        deviceManager.enableHomeKey(false);
    }
}
