/*
 * Defines loggable records: a subclass supplies its JSON values, and send() passes them with the
 * record's fixed type to ReportService, which stores them for a later upload. A null result is
 * only logged and dropped.
 */
package com.solnorix.ulreporter;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseLogData implements Serializable {
    private static final String TAG = "BaseLogData";

    /**
     * Log type; the uploaded batch groups entries under this key.
     */
    private final String mType;


    public BaseLogData(String type) {
        mType = type;
    }


    protected abstract JSONObject getValues();

    /**
     * 发送日志
     */
    public final void send() {
        JSONObject jo = getValues();
        if (jo != null) {
            ReportService.startReport(AppContext.getContext(), mType, jo);
        } else {
            LogUtil.logDebug(TAG, "value is null");
        }

    }

}
