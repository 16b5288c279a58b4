package com.solnorix.etc.model.entities;

import com.solnorix.remotereporter.ReportData;

/**
 * A card operation's error report, sent through the remote reporter: the action and the service
 * it failed in.
 */
public class ETCCardReportData extends ReportData {

    public ETCCardReportData(String api, String fr) {
        super(api, fr);
    }
}
