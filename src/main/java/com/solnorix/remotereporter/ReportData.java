package com.solnorix.remotereporter;

/**
 * One request's report: where it went, how long it took, what came back or why it failed.
 */
public class ReportData {
    public String api;
    public String fr;
    public String url;
    public String uuid;
    public String param;
    public String response;
    public String errorCode;
    public String errorMsg;
    public int httpStatusCode;
    public long time;
    public double lat;
    public double lng;
    public boolean succeed;
    public Throwable throwable;

    public ReportData(String api, String fr) {
        this.api = api;
        this.fr = fr;
    }

    /**
     * The text of the negative codes given to requests without an HTTP status.
     */
    public static String getErrorMsgFromCode(int code) {
        switch (code) {
            case -2:
                return "network unavailable";
            case -3:
                return "timeout";
            case -4:
                return "host connect failed";
            case -5:
                return "unknown host";
            default:
                return "request failed";
        }
    }

    @Override
    public String toString() {
        return "ReportData{api=" + api + ", fr=" + fr + ", url=" + url + ", uuid=" + uuid
                + ", httpStatusCode=" + httpStatusCode + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg
                + ", time=" + time + ", succeed=" + succeed + '}';
    }
}
