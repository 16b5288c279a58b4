/*
 * Receives either a check result with its type, or an error message with its cause.
 */
package com.solnorix.clientupdate.task;

import com.solnorix.clientupdate.bean.CheckType;
import com.solnorix.clientupdate.bean.UpdateInfo;

/**
 * @deprecated 废弃
 */
@Deprecated
public interface UpdateCallback {
    void onResult(CheckType type, UpdateInfo updateInfo);
    void onError(String message, Throwable tr);
}
