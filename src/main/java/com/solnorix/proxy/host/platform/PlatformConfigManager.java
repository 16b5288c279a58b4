/*
 * Singleton that answers PlatformConfig calls by delegating to an instance of a class registered
 * through setConfigClass. That instance is created once, on the first getter call, under
 * double-checked locking. The class must be set before then, because later setConfigClass calls
 * are not picked up. If no instance can be made, the test environment throws an AssertionError.
 * Any other environment reports the error and uses a fallback whose ids are both 1.
 */
package com.solnorix.proxy.host.platform;

import com.tencent.bugly.crashreport.BuglyLog;
import com.solnorix.crash.CrashReporter;
import com.solnorix.utils.AppEnvironment;

public class PlatformConfigManager implements PlatformConfig {
    private BasePlatformConfig config;
    private Class<? extends BasePlatformConfig> configClass;
    /**
     * Volatile so a thread that sees true also sees the config written before it under the lock.
     */
    private volatile boolean initialized = false;

    private PlatformConfigManager() {
    }

    private static final class InstanceHolder {

        /**
         * The holder class is initialized on the first getInstance call, and class initialization
         * makes that creation thread-safe without locking.
         */
        private final static PlatformConfigManager INSTANCE = new PlatformConfigManager();
    }

    public static PlatformConfigManager getInstance() {
        BuglyLog.w("PlatformConfigManager", "PlatformConfigManager ==> " + InstanceHolder.INSTANCE);
        return InstanceHolder.INSTANCE;
    }

    public void setConfigClass(Class<? extends
            BasePlatformConfig> platformConfigClass) {
        BuglyLog.w("PlatformConfigManager", this + ".setConfigClas() ==> " + platformConfigClass);
        this.configClass = platformConfigClass;
    }

    private void createConfig() {
        if (configClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure is reported
                // and leaves config null for the check below.
                config = configClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                CrashReporter.report(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                CrashReporter.report(e);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReporter.report(e);
            }
        }
        BuglyLog.w("PlatformConfigManager", "mConfigClass ==> " + configClass);
        BuglyLog.w("PlatformConfigManager", "mConfig ==> " + config);
        if (config == null) {
            AssertionError error = new AssertionError("Platform config is null,please" +
                    " to config platform info");
            if (AppEnvironment.getEnvironment() == AppEnvironment.Environment.TEST) {
                // The throw skips setting initialized, so the next getter call retries creation.
                throw error;
            } else {
                CrashReporter.report(error);
                // Fallback config: getSecondaryId returns 1 through CommonPlatformConfig, and
                // getPrimaryId returns 1 here.
                config = new CommonPlatformConfig() {
                    @Override
                    public int getPrimaryId() {
                        return 1;
                    }
                };
            }
        }
    }

    private void ensureInitialized() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    createConfig();
                    initialized = true;
                }
            }
        }
    }

    @Override
    public int getSecondaryId() {
        ensureInitialized();
        return config.getSecondaryId();
    }

    @Override
    public int getPrimaryId() {
        ensureInitialized();
        return config.getPrimaryId();
    }
}
