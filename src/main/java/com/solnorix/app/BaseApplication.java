/*
 * An Application base whose lifecycle callbacks are all final. Each callback runs the framework
 * method, looks up the current process name through ProcessUtils, and forwards to the matching
 * onMainProcess hook only in the main process. The channel is set up in every process before
 * dispatch. Main-process creation installs strict mode when logging is on, a session provider for
 * the security HTTP layer, and HttpTaskConfig. When strict mode is on, a background thread runs a
 * shell logcat that appends StrictMode lines to a timestamped file under the cache directory.
 */
package com.solnorix.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.solnorix.commons.R;
import com.solnorix.encrypt.SecurityConfig;
import com.solnorix.httptask.config.HttpTaskConfig;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.securityhttp.session.SessionProvider;
import com.solnorix.utils.ChannelUtils;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ProcessUtils;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.utils.io.IoUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>组件化应用程序设计实现类 </p>
 */
public abstract class BaseApplication extends Application {

    /**
     * 当前进程为UI主进程创建时回调
     *
     * @see #onCreate()
     */
    protected void onMainProcessCreate() {
        // Runs first in the main process, before the HTTP setup calls.
        initStrictMode();
        initSecurityHttp();
        HttpTaskConfig.init(this);
    }

    /**
     * 当前进程为UI主进程销毁时回调
     *
     * @see #onTerminate()
     */
    protected void onMainProcessTerminate() {
        // The framework does not call onTerminate on production devices, so this log shutdown
        // usually runs only in emulated environments.
        stopStrictModeLog();
    }

    /**
     * 当前进程为UI主进程配置发生变化时回调
     *
     * @param newConfig 新配置信息
     * @see #onConfigurationChanged(Configuration)
     */
    @SuppressWarnings("unused")
    protected void onMainProcessConfigChanged(Configuration newConfig) {
    }

    /**
     * 系统内存不足时通知当前进程为UI主进程的回调
     *
     * @see #onLowMemory()
     */
    protected void onMainProcessLowMemory() {
    }

    /**
     * 系统内存不足前通知当前进程为UI主进程回调
     *
     * @param level 紧急程度辅助数字，用于帮助调用者明确通知
     * @see #onTrimMemory(int)
     */
    @SuppressWarnings("unused")
    protected void onMainProcessTrimMemory(int level) {
    }

    /**
     * 当前进程为UI主进程初始化时回调
     *
     * @param base 上下文环境
     * @see #attachBaseContext(Context)
     */
    protected void onMainProcessAttach(Context base) {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        initChannel();
        // initChannel runs before the process check, so every process sets the channel, not just
        // the main one.
        dispatchCreate(ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * 根据进程名分发回调
     *
     * @param name 进程名
     */
    protected void dispatchCreate(String name) {
        if (isMainProcess(name)) {
            onMainProcessCreate();
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        dispatchTerminate(ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * 根据进程名分发回调
     *
     * @param name 进程名
     */
    protected void dispatchTerminate(String name) {
        if (isMainProcess(name)) {
            onMainProcessTerminate();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dispatchConfigChanged(newConfig, ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * 根据进程名分发回调
     *
     * @param newConfig 新配置信息
     * @param name      进程名
     */
    protected void dispatchConfigChanged(Configuration newConfig, String name) {
        if (isMainProcess(name)) {
            onMainProcessConfigChanged(newConfig);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        dispatchLowMemory(ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * 根据进程名分发回调
     *
     * @param name 进程名
     */
    protected void dispatchLowMemory(String name) {
        if (isMainProcess(name)) {
            onMainProcessLowMemory();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        dispatchTrimMemory(level, ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * 根据进程名分发回调
     *
     * @param level 紧急程度辅助数字
     * @param name  进程名
     */
    protected void dispatchTrimMemory(int level, String name) {
        if (isMainProcess(name)) {
            onMainProcessTrimMemory(level);
        }
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The process name is looked up after super.attachBaseContext, so this instance already
        // has a working base context for the lookup.
        dispatchAttachBaseContext(base, ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * 根据进程名分发回调
     *
     * @param base 上下文环境
     * @param name 进程名
     */
    protected void dispatchAttachBaseContext(Context base, String name) {
        if (isMainProcess(name)) {
            onMainProcessAttach(base);
        }
    }

    /**
     * 判断当前进程名
     *
     * @param name 进程名
     * @return 返回true，代表当前进程是主进程；返回false，代表当前进程不是主进程
     */
    private boolean isMainProcess(String name) {
        // The default process is named after the package, so a name equal to getPackageName()
        // means the main process. A null or empty name, for example when the lookup fails, is also
        // treated as main.
        return TextUtils.isEmpty(name) || TextUtils.equals(getPackageName(), name);
    }

    /**
     * 初始化渠道
     */
    private void initChannel() {
        try {
            long time = System.currentTimeMillis();
            // The default_channel string resource is the fallback passed to
            // ChannelUtils.getChannel.
            String channel = ChannelUtils.getChannel(this, getString(R.string.default_channel));
            ChannelUtils.setChannel(this, channel);
            LogUtil.logInfo("BaseApplication", String.format("[initChannel] channel: %s, cost: %dms", channel, System.currentTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSecurityHttp() {
        // The provider reads SessionStore on every call rather than caching, so it always reflects
        // the current login. With no session it returns id -1 and a null token.
        SecurityConfig.setSession(new SessionProvider() {
            @Override
            public long getSessionId() {
                Session session = SessionStore.getInstance().getSession();
                return session == null ? -1 : session.getId();
            }

            @Override
            public String getSessionToken() {
                Session session = SessionStore.getInstance().getSession();
                return session == null ? null : session.getToken();
            }
        });
    }

    private void initStrictMode() {
        // Both policies, and the file capture, are installed only when LogUtil reports logging
        // enabled.
        if (LogUtil.isEnabled()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectCustomSlowCalls()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyDropBox()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyDropBox()
                    .penaltyLog()
                    .build());
            // Any failure to start the capture, including errors, is swallowed so that it cannot
            // abort application startup.
            try {
                startStrictModeLog();
            } catch (Throwable e) {
                // do nothing
            }
        }
    }

    /**
     * Stays null unless startStrictModeLog ran, which is why stopStrictModeLog checks for null.
     */
    private StrictModeLogThread logThread;

    private void stopStrictModeLog() {
        if (logThread != null) {
            logThread.cleanup();
        }
    }

    private void startStrictModeLog() {
        File file = createLogFile();
        final String logFilePath = file.getAbsolutePath();
        StringBuilder cmdBuilder = new StringBuilder();
        // This builds a command of the form "logcat -s StrictMode >>
        // <cacheDir>/strict_mode_log/<timestamp>.log". With -s, every other tag is silenced, and
        // >> appends to the file.
        cmdBuilder.append("logcat -s ").append("StrictMode").append(" >> ").append(logFilePath);
        logThread = new StrictModeLogThread(cmdBuilder.toString());
        logThread.start();
    }

    private File createLogFile() {
        // The second-resolution timestamp in yyyyMMddHHmmss form gives each start its own file
        // name.
        String fileName = String.format("%s.log", DateFormatter.format(System.currentTimeMillis(), "yyyyMMddHHmmss"));
        String dirPath = getDiskCacheDir(BaseApplication.this).concat(File.separator).concat("strict_mode_log");
        File dir = new File(dirPath);
        // The mkdirs result is not checked. If createNewFile fails, the error is only printed, and
        // the same File is returned for the shell to create through redirection.
        if (!dir.exists()) dir.mkdirs();
        File logFile = new File(dir, fileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    public String getDiskCacheDir(Context context) {
        File cachePath = null;
        // The external cache is used when storage is mounted or not removable. A null result from
        // getExternalCacheDir then falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir();
        }
        if (cachePath == null) {
            cachePath = context.getCacheDir();
        }
        return cachePath.getAbsolutePath();
    }

    private static class StrictModeLogThread extends Thread {

        private Process process = null;
        private BufferedReader bufferedReader = null;
        private BufferedReader errorStreamReader = null;
        private DataOutputStream dos = null;
        private String cmd;

        private StrictModeLogThread(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public void run() {
            // The command is fed to sh through its stdin. The output goes into the log file, so
            // the stdout collected afterwards is normally empty.
            super.run();
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            try {
                process = Runtime.getRuntime().exec("sh");
                dos = new DataOutputStream(process.getOutputStream());
                dos.write(cmd.getBytes());
                dos.writeBytes("\n");
                dos.flush();
                // Blocks while the shell is alive. Logcat without -d keeps streaming, so this
                // normally returns only after cleanup destroys the process or interrupts this
                // thread, with the latter raising InterruptedException, which the generic catch
                // handles.
                int exitCode = process.waitFor();

                StringBuilder successMsg = new StringBuilder();
                StringBuilder errorMsg = new StringBuilder();

                bufferedReader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                errorStreamReader = new BufferedReader(new InputStreamReader(
                        process.getErrorStream()));

                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    successMsg.append("\n").append(str);
                }
                while ((str = errorStreamReader.readLine()) != null) {
                    errorMsg.append("\n").append(str);
                }
                LogUtil.logInfo("BaseApplication", "StrictMode Shell cmd result=" + exitCode + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after any exit path, so streams are closed and the process is destroyed
                // even when exec or waitFor fails. When stopStrictModeLog already ran cleanup from
                // the main thread, it runs a second time here.
                cleanup();
            }
        }

        private void cleanup() {
            IoUtil.closeQuietly(dos, bufferedReader, errorStreamReader);
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            // Sets this thread's interrupt flag. When called from another thread while run() is
            // waiting, this makes waitFor throw.
            interrupt();
            LogUtil.logInfo("BaseApplication", "strict mode cleanup");
        }
    }
}
