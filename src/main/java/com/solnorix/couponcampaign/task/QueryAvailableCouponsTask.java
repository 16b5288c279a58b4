/*
 * Builds the query for coupons usable in a scene, with optional prices, product id and price rule.
 * It merges these parameters into the request when executed and parses the reply as a list of
 * Coupon.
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

public class QueryAvailableCouponsTask extends BaseCouponTask<List<Coupon>> {

    private Map<String, Object> params;

    public QueryAvailableCouponsTask(int userScene, Map<String, String> priceInfo, String productsId, String priceRule, HttpTaskCallback<List<Coupon>> callback) {
        super(callback);
        params = new ArrayMap<>();
        params.put("scene", userScene);
        // 价格表拼成 key~value 格式, 多个用 ^ 拼接
        if (priceInfo != null && !priceInfo.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : priceInfo.entrySet()) {
                builder.append(entry.getKey()).append('~').append(entry.getValue()).append('^');
            }
            // Removes the trailing '^'. For example {a=10, b=20} becomes "a~10^b~20", with pair
            // order following the map's iteration order.
            builder.setLength(builder.length() - 1);
            params.put("priceInfo", builder.toString());
        }
        // picId and extend are sent only when non-empty.
        if (!TextUtils.isEmpty(productsId)) {
            params.put("picId", productsId);
        }
        if(!TextUtils.isEmpty(priceRule)){
            params.put("extend",priceRule);
        }
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/query-available";
    }

    @Override
    public BaseWLQQTask<List<Coupon>> execute(TaskParams taskParams) {
        // A caller's parameters are kept, and same-named keys are replaced by this task's values.
        if (taskParams == null) {
            taskParams = new TaskParams(params);
        } else {
            taskParams.getParams().putAll(params);
        }

        return super.execute(taskParams);
    }

    @Override
    public Type getResultType() {
        return new TypeToken<List<Coupon>>() {
        }.getType();
    }
}
