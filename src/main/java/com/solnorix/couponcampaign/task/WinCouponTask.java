/*
 * Claims a coupon from one campaign, optionally behind a progress dialog tied to the given
 * activity. It parses the reply as a single Coupon.
 */
package com.solnorix.couponcampaign.task;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.solnorix.commons.R;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WinCouponTask extends BaseCouponTask<Coupon> {

    private Map<String, Object> params = new ArrayMap<>();

    public WinCouponTask(int couponCampaignId, Activity activity, boolean showProgress, HttpTaskCallback callback) {
        super(activity,showProgress,callback);
        // The campaign id is sent as "actionineId", and execute merges it into the request
        // parameters.
        params.put("actionineId", couponCampaignId);
        this.callback = callback;
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/win-coupon";
    }

    @Override
    protected String getProgressDialogMessage() {
        // The progress message needs the activity's resources, so it is null when the task has no
        // activity.
        return (mActivity == null) ? null : mActivity.getString(R.string.coupon_retrieve_progress_message);
    }

    @Override
    public BaseWLQQTask<Coupon> execute(TaskParams taskParams) {
        if (taskParams == null) {
            taskParams = new TaskParams(new HashMap<>());
        }
        taskParams.getParams().putAll(params);
        return super.execute(taskParams);
    }

    @Override
    public Type getResultType() {
        // The reply is a single object, so a plain class is enough here; the list tasks need a
        // TypeToken.
        return Coupon.class;
    }
}
