package com.solnorix.activityrouter.model;

import java.util.List;

/**
 * 路由中间信息
 *
 */
public class RouteInfo {
    /**
     * 插件包名
     */
    public String packageName;
    /**
     * 路由参数
     */
    public List<String> params;
    /**
     * 插件版本号
     */
    public int versionCode;
}
