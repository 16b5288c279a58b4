/*
 * Queries the user's coupons by page, status, scene and type, optionally for one product. It
 * merges these parameters into the request on execute and parses a list of Coupon.
 */
package com.solnorix.couponcampaign.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class QueryCouponsTask extends BaseCouponTask<List<Coupon>> {

    private Map<String,Object> params = new ArrayMap<>();

    public QueryCouponsTask(int pageCount,int preId,int status,int useScene,int type,String productId,HttpTaskCallback<List<Coupon>> callback){
        super(callback);
        // pageCount and preId are always sent, even when they are 0.
        params.put("pageCount", pageCount);
        params.put("preId",preId);
        params.put("status",status);
        params.put("scene",useScene);
        params.put("type",type);
        // picId is left out for a null or empty product id.
        if (!TextUtils.isEmpty(productId)) {
            params.put("picId", productId);
        }
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-coupons";
    }

    @Override
    public BaseWLQQTask<List<Coupon>> execute(TaskParams taskParams) {
        // Caller parameters survive unless they share a key with this task, in which case this
        // task's value wins.
        if (taskParams == null) {
            taskParams = new TaskParams(new ArrayMap<>());
        }
        taskParams.getParams().putAll(params);
        return super.execute(taskParams);
    }

    @Override
    public Type getResultType() {
        return new TypeToken<List<Coupon>>() {
        }.getType();
    }
}
