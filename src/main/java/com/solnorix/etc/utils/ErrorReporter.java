/*
 * Sends error reports to ReportManager from a background task queued through AsyncTaskUtils, so
 * callers return at once and any failure happens off their thread. Each method builds one
 * ETCCardReportData titled "owner->action" (or the bare message) with a service tag. When
 * StatsReporter holds a "CardNumber" value, that number replaces the param field. The two
 * exception methods differ only in their service tag, and the two message methods stamp the
 * current time from DateFormats.secondFormat into errorMsg.
 */
package com.solnorix.etc.utils;

import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.ETCCardReportData;
import com.solnorix.remotereporter.ReportManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public final class ErrorReporter {
    public static void reportException(final Exception exception, final String ownerName, final String action) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                StringWriter stack = new StringWriter();
                PrintWriter writer = new PrintWriter(stack, true);
                // A null exception produces no report at all. ownerName and action must be
                // non-null, because concat on null throws before the report is sent.
                if (exception != null) {
                    // The full trace becomes errorMsg, and its first line already carries the
                    // exception's message. The writer is flushed so the text is in the
                    // StringWriter before toString.
                    exception.printStackTrace(writer);
                    writer.flush();
                    stack.flush();

                    ETCCardReportData data = new ETCCardReportData(ownerName.concat("->").concat(action), "VFJService");
                    data.param = exception.getMessage();
                    data.errorMsg = stack.toString();

                    // A recorded card number overwrites the message set just above, e.g. param
                    // becomes "cardNumber -> 123". The message then survives only inside the
                    // trace.
                    Object cardNo = com.stats.reporter.StatsReporter.get("CardNumber");
                    if (cardNo != null) {
                        data.param = "cardNumber -> " + cardNo;
                    }

                    ReportManager.getInstance().report(data);
                }
            }
        });
    }

    public static void reportShanxiException(final Exception exception, final String ownerName, final String action) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                StringWriter stack = new StringWriter();
                PrintWriter writer = new PrintWriter(stack, true);
                if (exception != null) {
                    exception.printStackTrace(writer);
                    writer.flush();
                    stack.flush();

                    // Same steps as reportException, but tagged "ShanxiService".
                    ETCCardReportData data = new ETCCardReportData(ownerName.concat("->").concat(action), "ShanxiService");
                    data.param = exception.getMessage();
                    data.errorMsg = stack.toString();

                    Object cardNo = com.stats.reporter.StatsReporter.get("CardNumber");
                    if (cardNo != null) {
                        data.param = "cardNumber -> " + cardNo;
                    }

                    ReportManager.getInstance().report(data);
                }
            }
        });
    }


    public static void reportHttpError(final String msg, final String ownerName, final String action, final int code) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or sending, such as a null msg or ownerName, is
                // caught and printed here, so nothing is reported.
                try {
                    final String currentTime = DateFormats.secondFormat.format(new Date()) + "-->";

                    ETCCardReportData data = new ETCCardReportData(
                            ownerName.concat("->").concat(action), "VFJService");
                    data.param = "";
                    data.httpStatusCode = code;
                    // The timestamp follows the message: "timeout" becomes "timeout" plus the
                    // formatted time plus "-->".
                    data.errorMsg = msg.concat(currentTime);

                    Object cardNo = com.stats.reporter.StatsReporter.get("CardNumber");
                    // Unlike the exception reporters, this one sends only when a card number is
                    // recorded; otherwise the built data is dropped.
                    if (cardNo != null) {
                        data.param = "cardNumber -> " + cardNo;
                        ReportManager.getInstance().report(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void reportError(final String msg) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                final String currentTime = DateFormats.secondFormat.format(new Date()) + "-->";

                // The message is both the report's title and, after the timestamp, its errorMsg.
                // The status code is a fixed value, not one taken from a response.
                ETCCardReportData data = new ETCCardReportData(msg, "VFJService");
                data.param = "";
                data.httpStatusCode = 9999;
                // There is no try/catch here, so a null msg makes concat throw inside the
                // background task.
                data.errorMsg = currentTime.concat(msg);

                Object cardNo = com.stats.reporter.StatsReporter.get("CardNumber");
                // Same card-number condition as reportHttpError: with no number recorded, nothing
                // is sent.
                if (cardNo != null) {
                    data.param = "cardNumber -> " + cardNo;
                    ReportManager.getInstance().report(data);
                }
            }
        });
    }

}
