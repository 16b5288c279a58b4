/*
 * Builds and sends a secured write-card application from an ApplyWriteCard, turning its fields
 * into request parameters. It adds the deposit history, the OBU reader serial and the device
 * number where available. A request without a blance parameter is not sent. Errors are handled in
 * silent mode by the base task and then passed to the callback with their ErrorCode.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.model.entities.ApplyWriteCard;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etc.utils.ReflectUtils;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

public class WriteCardModel extends BaseModel2 {

    public void applyWriteCard(final Activity activity, final ApplyWriteCard writeCard, final ModelCallback callback) {
        //生成消费记录
        // Set before fieldsToTask copies the fields into params, so the history travels with the
        // request.
        writeCard.setDepositHistory(CardHandleClient.buildRecordsJson(writeCard.cardNo));

        //获取params
        TaskParams taskParams = ReflectUtils.fieldsToTask(writeCard);

        //添加设备信息
        if (ReadCardWayHelper.isObuReadWay()) {
            // The reader's serial is sent as sn only in OBU read mode, and only when a reader
            // object exists.
            ObuReader obuReader = ObuConnectHelper.getInstance((Context) activity).getObuReader();
            if (obuReader != null) {
                taskParams.getParams().put("sn", obuReader.getSnNumber());
            }
        }

        //缺少余额时提示上传卡片余额
        if (taskParams != null && taskParams.getParams() != null && !taskParams.getParams().containsKey("blance")) {
            // This return happens before any task is created, so neither the request nor the
            // callback runs; the user sees only the toast.
            Toast.makeText(activity, activity.getString(R.string.please_up_load_card_balace),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //添加设备号
        DeviceInfo deviceInfo = DeviceInfoModel.getDeviceInfo();
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.gettNo())) {
            // deviceNo comes from the cached DeviceInfoModel value and is omitted when none is
            // cached or its number is empty.
            taskParams.getParams().put("deviceNo", deviceInfo.gettNo());
        }

        new BaseEtcTask(activity) {
            {
                // its callers show the server's message themselves
                setSilentMode(SILENT_MODE_ERROR_CODE);
            }

            @Override
            protected void onSucceed(Object o) {
                // Only success is reported; the value passed on is the reply cast to Void.
                handleApplySuccess((Void) o);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/apply-write-pay-first";
            }


            protected void handleApplySuccess(Void v) {
                super.onSucceed(v);

                callback.onSuccess(v);
            }


            @Override
            protected String getProgressDialogTitle() {
                return mActivity.getString(R.string.write_card_applying);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(taskParams);
    }
}
