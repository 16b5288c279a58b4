/*
 * Shows the result of a device lock and lets the user either request the lock or quit the app.
 * initViews2 reads the "isLocked" extra into deviceLocked, picks the button label and the result
 * text and color from it, and fills the service phone and hint from online config with bundled
 * fallbacks. initData wires the button: when locked it ends every activity and the process,
 * otherwise it asks DeviceLockModel to lock and lets the callback update deviceLocked and the
 * views. The home key is turned off in onCreate, back presses are ignored and the title bar's left
 * button is hidden.
 */
package com.solnorix.etc.module.common;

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
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;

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
     * Decides what each button click does; starts from the intent extra and is then set only by
     * the lock callbacks.
     */
    private boolean deviceLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        mTitleBar.setLeftBtnVisibility(View.GONE);
        // A missing extra reads as false, so the screen opens in the not-locked state offering the
        // lock action.
        deviceLocked = getIntent().getBooleanExtra("isLocked", false);
        mBtnExitApp.setText(deviceLocked ? com.solnorix.commons.R.string.exit_app : R.string.apply_lock);
        mTvUploadExceptionResult.setText(deviceLocked ?
                R.string.locked_devices_suc : R.string.locked_devices_fail);
        mTvUploadExceptionResult.setTextColor(deviceLocked ?
                getResources().getColor(R.color.green) : getResources().getColor(com.solnorix.commons.R.color.red));
        // Either config value may be empty; each then falls back to a bundled string, e.g. an
        // empty server_tel puts server_tel_num into the server_tel format.
        String serverHint = AppUtils.getOnlineConfig("server_tel");
        String exceptionMessage = AppUtils.getOnlineConfig("message_etc_lock_hint");
        mTvServerHint.setText(getString(R.string.server_tel,
                TextUtils.isEmpty(serverHint) ? getString(R.string.server_tel_num) : serverHint) );
        mTvExceptionMessage.setText(TextUtils.isEmpty(exceptionMessage) ?
                getString(R.string.lock_devices_message_hint) : exceptionMessage);
    }

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    public void onLeftBtnClick(View view) {

    }

    @Override
    protected void initData() {
        super.initData();
        mBtnExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceLocked) {
                    exitApp();
                } else {
                    // Locks using the number from the current device info; both callbacks reset
                    // deviceLocked and the button label, so the next click matches the last
                    // outcome.
                    DeviceLockModel.lockDeviceWithCallback(activity, DeviceInfoModel.getDeviceInfo().gettNo(), new ModelCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            mTvUploadExceptionResult.setText(R.string.locked_devices_suc);
                            deviceLocked = true;
                            mBtnExitApp.setText(com.solnorix.commons.R.string.exit_app);
                        }

                        @Override
                        public void onFailure(ErrorCode errorCode) {
                            // Failure shows lock_fail rather than the initial locked_devices_fail
                            // text and keeps the button offering another lock attempt.
                            mTvUploadExceptionResult.setText(R.string.lock_fail);
                            deviceLocked = false;
                            mBtnExitApp.setText(R.string.apply_lock);
                        }
                    });
                }
            }
        });
    }

    private void exitApp() {
        // Finishes every activity AppManager tracks before ending the process, so screens are
        // closed in order first; System.exit follows as a further step if the process is still
        // running.
        AppManager.getInstance().finishAll();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 屏蔽物理按键和手势返回按键
     */
    @Override
    public void onBackPressed() {
        return;
    }

    private void disableHomeKey() {
        DeviceManager deviceManager = new DeviceManager();
        deviceManager.enableHomeKey(false);
    }
}
