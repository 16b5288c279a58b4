package com.solnorix.clientupdate;

import com.solnorix.clientupdate.bean.UpdateInfo;

/**
 * 扩展接口用于修改更新流程
 */
public abstract class UpdateHook {
    /**
     * @return 是否跳过检查
     */
    public boolean shouldSkipCheck() {
        // The default hook changes nothing. No check is skipped, the server info is kept as given,
        // and status events are ignored.
        return false;
    }

    /**
     * @param updateInfo 接口返回的更新包信息
     * @return 需要安装的更新包信息
     */
    public UpdateInfo processUpdateInfo(UpdateInfo updateInfo) {
        return updateInfo;
    }

    /**
     * 更新流程状态监听
     *
     * @param event    事件标识
     * @param status   状态标识
     * @param fileName 文件名
     */
    public void onStatus(String event, String status, String fileName) throws Exception {
    }
}
