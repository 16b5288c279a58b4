/*
 * Logs the message at once on the caller's thread and posts the toast to the main looper, so GATT
 * callback threads can call it. The application context keeps it from holding an activity.
 */
package com.dalviza.blecardsdk.libaries.ble.exception.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalviza.blecardsdk.libaries.ble.exception.BleException;
import com.dalviza.blecardsdk.libaries.util.LogUtil;

/**
 * 记下 BLE 异常，并在主线程提示用户
 */
public class BleExceptionHandler {
    private final Context context;

    public BleExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void handleException(final BleException e) {
        LogUtil.logErrorWithClass(this, e.getMessage());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
