package com.solnorix.remotereporter;

import com.solnorix.utils.LogUtil;

/**
 * Takes the request reports of the task layer. They are written to the log, with the user logged
 * in at the time.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    private long userId;
    private String userName;
    private int loginStatus;
    private int uidType;
    private int reportMode;

    /** The user the following reports belong to. */
    public void setUser(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public void setUserInfo(long userId, String userName) {
        setUser(userId, userName);
    }

    public void bindUser(long userId, String userName) {
        setUser(userId, userName);
    }

    /** 1 once a user has logged in. */
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /** The kind of user id the reports carry: 1 once a user has logged in. */
    public void setUidType(int uidType) {
        this.uidType = uidType;
    }

    /** 1 once reports are made for a logged-in user. */
    public void setReportMode(int reportMode) {
        this.reportMode = reportMode;
    }

    /** A plug-in's report, the JSON text it sent through the host's QosService. */
    public void report(String request) {
        if (request != null) {
            LogUtil.logInfo("ReportManager", "user " + userId + "/" + userName + " (" + loginStatus + "/" + uidType + "/" + reportMode + ") " + request);
        }
    }

    public void report(ReportData data) {
        if (data != null) {
            LogUtil.logInfo("ReportManager", "user " + userId + "/" + userName + " (" + loginStatus + "/" + uidType + "/" + reportMode + ") " + data);
        }
    }
}
