package com.solnorix.remotereporter;

import com.solnorix.utils.LogUtil;

/**
 * Takes the request reports of the task layer. They are written to the log.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(ReportData data) {
        if (data != null) {
            LogUtil.logInfo("ReportManager", String.valueOf(data));
        }
    }
}
