/*
 * Queries all coupon campaigns for a type and scene for the logged-in user, merging these
 * parameters into the request on execute and parsing a list of CouponCampaign.
 */
package com.solnorix.couponcampaign.task;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.solnorix.couponcampaign.model.CouponCampaign;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.SessionStore;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class QueryCouponCampaignsTask extends BaseCouponTask<List<CouponCampaign>> {

    private Map<String, Object> params = new ArrayMap<>();

    public QueryCouponCampaignsTask(int scene, int useScene, HttpTaskCallback<List<CouponCampaign>> callback) {
        super(callback);
        params.put("type", scene);
        params.put("scene", useScene);
        // Reads the user id when the task is built, so the session and its user must already
        // exist; none of the chained calls is null-checked.
        params.put("userId", SessionStore.getInstance().getSession().getUser().getId());
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-all-actionines";
    }

    @Override
    public BaseWLQQTask<List<CouponCampaign>> execute(TaskParams taskParams) {
        if (taskParams == null) {
            // Starts from an empty map when no parameters are given, then adds this task's keys.
            taskParams = new TaskParams(new ArrayMap<>());
        }
        taskParams.getParams().putAll(params);
        return super.execute(taskParams);
    }

    @Override
    public Type getResultType() {
        return new TypeToken<List<CouponCampaign>>() {
        }.getType();
    }
}
