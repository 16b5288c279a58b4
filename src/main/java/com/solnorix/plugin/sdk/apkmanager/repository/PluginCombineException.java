/*
 * Signals that a bsdiff combine produced an APK whose MD5 differs from the target, and carries the
 * diagnostic values inside the exception itself. The constructor replaces the stack trace with
 * synthetic elements whose class name is a label, whose method name is empty, whose file name
 * holds the value and whose line is 0, so a crash report that lists the trace shows each value by
 * name. Null values appear as "N/A".
 */
package com.solnorix.plugin.sdk.apkmanager.repository;

import com.solnorix.crash.CrashReporter;
import com.solnorix.clientupdate.bean.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示合并插件时发生的异常
 *
 */
public class PluginCombineException extends Exception {

    private static final String EMPTY_STR = "";

    /**
     * No message is passed to Exception, so getMessage returns null and the values live only in
     * the stack trace.
     */
    public PluginCombineException(UpdateInfo updateInfo ,String currentLocalApkMd5,String currentPatchMd5,String combinedApkMd5) {
        try {
            List<StackTraceElement> addtionalStackTraces = new ArrayList<>();
            addtionalStackTraces.add(new StackTraceElement("packageName", EMPTY_STR, getNonNullValue(updateInfo.packageName), 0));
            addtionalStackTraces.add(new StackTraceElement("versionName", EMPTY_STR, getNonNullValue(updateInfo.versionName), 0));
            addtionalStackTraces.add(new StackTraceElement("localVersionName", EMPTY_STR, getNonNullValue(updateInfo.localVersionName), 0));
            addtionalStackTraces.add(new StackTraceElement("localMd5", EMPTY_STR, getNonNullValue(updateInfo.localMd5), 0));
            addtionalStackTraces.add(new StackTraceElement("localPath", EMPTY_STR, getNonNullValue(updateInfo.localPath), 0));
            addtionalStackTraces.add(new StackTraceElement("currentLocalApkMd5", EMPTY_STR, getNonNullValue(currentLocalApkMd5), 0));

            addtionalStackTraces.add(new StackTraceElement("targetVersionName", EMPTY_STR, getNonNullValue(updateInfo.versionName), 0));
            addtionalStackTraces.add(new StackTraceElement("targetMd5", EMPTY_STR, getNonNullValue(updateInfo.getMd5()), 0));
            addtionalStackTraces.add(new StackTraceElement("patchMd5", EMPTY_STR, getNonNullValue(updateInfo.getPatchMd5()), 0));
            addtionalStackTraces.add(new StackTraceElement("patchUrl", EMPTY_STR, getNonNullValue(updateInfo.patchUrl), 0));

            addtionalStackTraces.add(new StackTraceElement("currentPatchMd5", EMPTY_STR, getNonNullValue(currentPatchMd5), 0));

            addtionalStackTraces.add(new StackTraceElement("combinedApkMd5", EMPTY_STR, getNonNullValue(combinedApkMd5), 0));

            setStackTrace(addtionalStackTraces.toArray(new StackTraceElement[addtionalStackTraces.size()]));

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e);
        }
    }

    private String getNonNullValue(String value) {
        return value == null ? "N/A" : value;
    }
}
