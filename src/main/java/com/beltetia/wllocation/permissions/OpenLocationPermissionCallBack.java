package com.beltetia.wllocation.permissions;

/**
 * 打开定位权限成功的回调函数（打开成功即表示有定位权限，打开失败即表示没有定位权限）
 */
public interface OpenLocationPermissionCallBack {

    /**
     * 打开定位权限成功，回调当前执行操作
     */
    void openPermissionSucceed();

    /**
     * 失败回调函数
     */
    void openPermissionFailed();
}
