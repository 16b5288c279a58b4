package com.solnorix.activityrouter.model;

import java.util.List;

/**
 * 路由中间信息
 *
 */
public class RouteInfo {
    /**
     * 路由路径
     */
    public String path;
    /**
     * 路由参数
     */
    public List<String> params;
    /**
     * 跳转类型
     */
    public int type;
}
