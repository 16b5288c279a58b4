/*
 * Uploads balance data from a screen and reports the device once. reportEtcRemain posts the
 * caller's parameters behind a progress dialog; on success it shows a toast, stores the current
 * date under last_upload_date and closes the activity. reportDeviceRemain sends the device id only
 * while the persisted isUpload flag is unset, and sets that flag once the upload succeeds.
 */
package com.solnorix.etc.model;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.print.PrinterDeviceUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.widget.toast.ToastManager;

import java.util.Date;

/**
 * 余额上报的model
 */

public class RemainReportModel extends BaseModel2 {

    /**
     * The activity is final because the success handler finishes it; a failed upload leaves the
     * screen open.
     */
    public void reportEtcRemain(final Activity activity, ArrayMap<String, Object> params) {
        new BaseEtcTask<Void>(activity) {

            @Override
            protected void onSucceed(Void result) {
                handleResult(result);
            }

            protected void handleResult(Void result) {
                super.onSucceed(result);
                ToastManager.getPrimaryManager().show(R.string.upload_success);
                StatsReporter.putString("last_upload_date", DateFormats.dateFormat.format(new Date()));
                activity.finish();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            // The no-argument error hook is overridden with an empty body, so its base behavior
            // does not run.
            @Override
            protected void onError() {
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/report-etc-remain";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

    public void reportDeviceRemain(Activity activity) {
        // The flag is set only after a successful upload, so a failed request lets the next call
        // try again.
        boolean isUpload = StatsReporter.getBoolean("isUpload", false);
        if (isUpload) {
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        // snNum is the id that PrinterDeviceUtils returns for this device.
        params.put("snNum", PrinterDeviceUtils.getDeviceId(activity));
        new BaseEtcTask<Void>(activity) {

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            @Override
            protected void onSucceed(Void result) {
                handleResult(result);
            }

            protected void handleResult(Void result) {
                super.onSucceed(result);
                StatsReporter.putBoolean("isUpload", true);
            }


            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/report-device-remain";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

}
