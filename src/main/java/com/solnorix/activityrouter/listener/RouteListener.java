package com.solnorix.activityrouter.listener;

import com.solnorix.activityrouter.model.RouteInfo;

/**
 * Description: 路由结果监听
 *
 */
public interface RouteListener {

    /**
     * 路由成功回调
     */
    void onSuccess(RouteInfo routeInfo, String data);

    /**
     * 路由失败回调
     */
    void onFailure(RouteInfo routeInfo, String errorMsg);

}
