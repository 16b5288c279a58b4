/*
 * Android service that receives download commands as Intents and forwards them to
 * DownloadScheduler. Callers use the static helpers, which put an int command and a ContentValues
 * parcel under the keys "command" and "values"; onStartCommand reads them back and dispatches to
 * one private handler per command. On creation it publishes the application context to
 * AppContextHolder and cancels leftover notifications, and it cancels them again when the app's
 * task is removed. startDownload also binds to the service with a connection that only logs.
 */
package com.solnorix.downloader1;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.solnorix.downloader1.info.DownloadInfo2;
import com.solnorix.utils.LogUtil;

@SuppressWarnings("unused")
public class DownloadService extends Service {

    private final static String TAG = "Download-Service";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logInfo(TAG, "onCreate");

        // Set here so command handlers, which run after onCreate, can reach a Context through
        // AppContextHolder.
        AppContextHolder.setContext(getApplicationContext());

        cancelNotifications();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods, so bound clients cannot call into the service; binding only
        // keeps it created.
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo(TAG, "onStartCommand intent = " + intent);
        super.onStartCommand(intent, flags, startId);

        // A null intent, as on a sticky restart, or missing extras gives command 0 and null
        // values, so nothing is dispatched.
        Bundle bundle = (intent == null) ? null : intent.getExtras();
        int command = (bundle == null) ? 0 : bundle.getInt("command", 0);
        ContentValues values = (bundle == null) ? null : (ContentValues) bundle.getParcelable("values");

        // command: 1 start, 2 update, 3 pause, 4 delete, 6 stop
        if (values != null) {
            // Command numbers without a case fall to default and do nothing.
            switch (command) {
                case 1:
                    startTask(values);
                    break;
                case 2:
                    updateTask(values);
                    break;
                case 4:
                    deleteTask(values);
                    break;
                case 3:
                    pauseTask(values);
                    break;
                case 6:
                    stopTask(values);
                    break;
                default:
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed without
        // redelivering the intent, which the null checks above handle.
        return START_STICKY;
    }

    private void startTask(ContentValues values) {
        LogUtil.logInfo(TAG, "start " + values.toString());
        // Start is the one command that converts the values into a DownloadInfo2 before
        // scheduling; the other handlers pass the raw ContentValues.
        DownloadInfo2 info = new DownloadInfo2();
        info.fromContentValues(values);
        DownloadScheduler.getInstance().startDownload(info);
    }

    private void updateTask(ContentValues values) {
        LogUtil.logInfo(TAG, "update " + values.toString());
        DownloadScheduler.getInstance().updateDownload(values);
    }

    private void pauseTask(ContentValues values) {
        LogUtil.logInfo(TAG, "pause " + values.toString());
        DownloadScheduler.getInstance().pauseDownload(values);
    }

    private void stopTask(ContentValues values) {
        LogUtil.logInfo(TAG, "stop " + values.toString());
        DownloadScheduler.getInstance().stopDownload(values);
    }

    private void deleteTask(ContentValues values) {
        LogUtil.logInfo(TAG, "delete " + values.toString());
        DownloadScheduler.getInstance().deleteDownload(values);
    }

    //when app is swipe up from recent tasks list, do some cleaning stuff.
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtil.logInfo(TAG, "onTaskRemoved");
        cancelNotifications();
    }

    /**
     * Cancels every notification this app has posted, not just download ones.
     */
    private void cancelNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private class LocalBinder extends Binder {
    }

    /**
     * Pause and stop below only send a command; start also binds with BIND_AUTO_CREATE, which
     * creates the service if it is not already running.
     */
    public static void startDownload(Context context, ContentValues values) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", 1);
        intent.putExtra("values", values);
        context.startService(intent);

        ServiceConnection serviceConnection = new DownloadServiceConnection();
        Intent serviceIntent = new Intent(context, DownloadService.class);
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void pauseDownload(Context context, ContentValues values) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", 3);
        intent.putExtra("values", values);
        context.startService(intent);
    }

    public static void stopDownload(Context context, ContentValues values) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", 6);
        intent.putExtra("values", values);
        context.startService(intent);
    }

    private static class DownloadServiceConnection implements ServiceConnection {
        public DownloadServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.logInfo(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.logInfo(TAG, "onServiceDisconnected");
        }
    }
}
