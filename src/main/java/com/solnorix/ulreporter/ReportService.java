/*
 * Runs the log pipeline on an IntentService worker thread, handling one intent at a time. REPORT
 * stores an entry through LogReporter and asks for a send, and INIT only asks for a send. SEND
 * runs DataReportHelper.trySend with its gates, and SEND_FORCEDLY sends at once. Send requests
 * pass through a static ReportThrottler on the main looper. It spaces SEND intents at least 30 s
 * apart and allows at most two outstanding.
 */
package com.solnorix.ulreporter;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import org.json.JSONObject;

public class ReportService extends IntentService {

    private static final String TAG = ReportService.class.getSimpleName();

    // 指令定义
    private static final String REPORT_ACTION = "com.solnorix.action.UNIVERSAL_REPORTER_REPORT";
    private static final String INIT_ACTION = "com.solnorix.action.UNIVERSAL_REPORTER_INIT";
    private static final String SEND_ACTION = "com.solnorix.action.UNIVERSAL_REPORTER_SEND";
    private static final String SEND_FORCED_ACTION = "com.solnorix.action.UNIVERSAL_REPORTER_SEND_FORCEDLY";

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DATA = "data";

    /**
     * 上报日志
     */
    static void startReport(Context ctx, String type, JSONObject data) {
        if (ctx == null) {
            ctx = AppContext.getContext();
        }

        try {
            Intent intent = new Intent(ctx, ReportService.class);
            intent.setAction(REPORT_ACTION);
            // The JSON is flattened to a string for the intent and parsed again by LogReporter;
            // null data throws here and is only printed.
            intent.putExtra(EXTRA_DATA, data.toString());
            intent.putExtra(EXTRA_TYPE, type);
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so its timing and counter outlive any single service instance.
     */
    private static final ReportThrottler throttler = new ReportThrottler();

    /**
     * 安排发送日志指令
     */
    public static void scheduleSend() {
        throttler.requestSend();
    }


    /**
     * 强制发送日志
     */
    static void forceSend() {
        startForcedSend();
    }

    /**
     * Skips the throttler and every gate in trySend.
     */
    private static void startForcedSend() {
        Context ctx = AppContext.getContext();
        if (ctx == null) {
            // 如果返回null，无需提示用户
            return;
        }
        try {
            Intent intent = new Intent(ctx, ReportService.class);
            intent.setAction(SEND_FORCED_ACTION);
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startSend(Context ctx) {
        if (ctx == null) {
            ctx = AppContext.getContext();
        }

        try {
            Intent intent = new Intent(ctx, ReportService.class);
            intent.setAction(SEND_ACTION);
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the reporter at app start (the init action).
     */
    public static void start(Context ctx) {
        try {
            Intent intent = new Intent(ctx, ReportService.class);
            intent.setAction(INIT_ACTION);
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ReportService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LogUtil.logInfo(TAG, String.format("onHandleIntent action is [%s]", action));
            if (INIT_ACTION.equals(action)) {
                scheduleSend();
            } else if (REPORT_ACTION.equals(action)) {
                LogReporter.getInstance().report(intent.getStringExtra(EXTRA_TYPE), intent.getStringExtra(EXTRA_DATA));
                scheduleSend();
            } else if (SEND_ACTION.equals(action)) {
                DataReportHelper.trySend();
                // Frees the slot taken in handleMessage, even when trySend sent nothing.
                throttler.onSendFinished();
            } else if (SEND_FORCED_ACTION.equals(action)) {
                DataReportHelper.sendNow();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the outstanding-send counter; lastSendTime is kept, so the 30 s spacing carries
        // over to the next service instance.
        throttler.reset();
        super.onDestroy();
    }

    private static class ReportThrottler extends Handler {

        private int count = 0;
        private long lastSendTime = 0;

        public ReportThrottler() {
            super(Looper.getMainLooper());
        }

        /**
         * Example: a request 10 s after the last send replaces any pending message with one due in
         * 20 s. At 30 s or more, or on the very first request, the message is posted at once.
         */
        public synchronized void requestSend() {
            long currTime = System.currentTimeMillis();
            if (lastSendTime == 0) {
                lastSendTime = currTime;
                sendEmptyMessage(1);
            } else {
                long intervalTime = Math.abs(currTime - lastSendTime);
                if (intervalTime >= 30000L) {
                    sendEmptyMessage(1);
                } else {
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, (30000L - intervalTime));
                }
            }
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            // The time is taken when the message fires, not when it was requested, and is updated
            // even when the send is skipped.
            lastSendTime = System.currentTimeMillis();
            // At most two SEND intents are outstanding; a further trigger is dropped, not
            // deferred, until onSendFinished frees a slot.
            if (count < 2) {
                count++;
                ReportService.startSend(AppContext.getContext());
            }
        }

        public synchronized void onSendFinished() {
            // Clamped so that extra finish calls never push the count below zero.
            if (--count < 0) {
                count = 0;
            }
        }

        public synchronized void reset() {
            this.count = 0;
        }
    }
}
