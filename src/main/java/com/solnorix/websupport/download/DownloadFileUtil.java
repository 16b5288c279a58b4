package com.solnorix.websupport.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件工具类
 */
public class DownloadFileUtil {
    private static final String TAG = DownloadFileUtil.class.getSimpleName();

    public static String getDownloadDir() {
        String dir = String.format("hcb/%s/download/",
                AppContext.getContext().getPackageName());
        String path = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator).concat(dir);
        File file = new File(path);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getDownloadPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String dir = getDownloadDir();
        String path = dir.concat(File.separator).concat(fileName);
        if (!isInsideDir(dir, path)) {
            LogUtil.logInfo(TAG, "file path is outside download dir ~ ");
            return null;
        }
        return path;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void openFile(String path, String fileType) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileType)) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, fileType);
            //不做任何判断 只负责ACTION_VIEW你的url
            AppContext.getContext().startActivity(intent);
        } catch (Exception ex) {
            //如果你手机没装任何可以vie文件的软件，会出exception的，这里处理一下
            CrashReporter.report(ex);
        }
    }

    public static boolean isDownloaded(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.logInfo(TAG, "file path is null ~ ");
            return false;
        }
        String path = getDownloadPath(fileName);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }
}
