package com.solnorix.proxy.host;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.develop.DomainConfig;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.LogUtil;

public class HostProvider {
    /**
     * Not a compile-time constant, so reading it from another class runs this class's static
     * initializer.
     */
    public static final boolean isTestEnvironment = AppEnvironment.getEnvironment() == AppEnvironment.Environment.TEST;

    private static HostPool debugHostPool;
    private static HostPool releaseHostPool;

    static {
        Context context = AppContext.getContext();
        // The https-or-plain choice is fixed at class load; later online config changes do not
        // rebuild the pools.
        if (isHttpsToggleOn()) {
            debugHostPool = createHttpsHostPool(context, "debug_https_hosts");
            releaseHostPool = createHttpsHostPool(context, "release_https_hosts");
        } else {
            debugHostPool = createDebugHostPool(context);
            releaseHostPool = createReleaseHostPool(context);
        }
    }

    /**
     * Source of a dynamically chosen host; getHost is consulted only when isAvailable returns
     * true.
     */
    public static interface HostSource {
        boolean isAvailable();

        String getHost();
    }

    private static HostSource hostSource;

    /**
     * Replaces the host source; passing null makes the next getActiveHost fall back to
     * ProxyHostPoolManager again.
     */
    public static void setHostPoolManager(HostSource source) {
        hostSource = source;
    }

    public static String getActiveHost() {
        String activeHostDomain = null;
        if (hostSource == null)
            setHostPoolManager(ProxyHostPoolManager.getInstance());

        // Yields null when the source is unavailable, letting getHost fall through to the
        // environment pool.
        if (hostSource.isAvailable()) {
            activeHostDomain = hostSource.getHost();
        }
        return activeHostDomain;
    }

    /**
     * 获取服务器host
     *
     * @param hostType
     * @return host
     */
    public static String getHost(HostType hostType) {

        String externalDomain = null;
        if (DomainConfig.getInstance().isActive()) {
            externalDomain = DomainConfig.getInstance().getDomain(hostType.typeName);
        }

        if (TextUtils.isEmpty(externalDomain)) {
            if (isHttpsEnabledFor(hostType))
                return getEnvHost(hostType);

            externalDomain = getActiveHost();
            // 域名为空时，返回默认域名
            if (TextUtils.isEmpty(externalDomain)) {
                externalDomain = getEnvHost(hostType);
            }
            // 域名不以http开头时，自动添加http://
            if (!TextUtils.isEmpty(externalDomain) && !externalDomain.startsWith("http://") && !externalDomain.startsWith("https://")) {
                externalDomain = "http://" + externalDomain;
            }
        }
        LogUtil.logInfo("HostProvider", "getHost " + externalDomain);
        return externalDomain;
    }

    public static boolean isHttpsEnabledFor(HostType targetHoctType) {
        // APP_STORE is always excluded; a null type is not equal to it, so it passes this check
        // and is logged as "NULL".
        boolean toggleOpen = isHttpsToggleOn() && !HostType.APP_STORE.equals(targetHoctType);
        LogUtil.logInfo("HostProvider", String.format("HostType[%s] in use of https is %s", targetHoctType == null ? "NULL" : targetHoctType.typeName, toggleOpen));
        return toggleOpen;
    }

    /**
     * The online toggle is read, but https always stays disabled.
     */
    private static boolean isHttpsToggleOn() {
        String isHttpsOn = OnlineConfig.getInstance().getValue("toggle_use_https", "false");
        Boolean.parseBoolean(isHttpsOn);
        LogUtil.logWarn("HostProvider", "Https is " + "disabled");
        return false;
    }

    public static String getEnvHost(HostType hostType) {
        return resolveHost(hostType, isTestEnvironment);
    }

    /**
     * The parameter shadows the static field of the same name; pickHost returns null when the pool
     * has no entry for the type name.
     */
    private static String resolveHost(HostType hostType, boolean isTestEnvironment) {
        HostPool hostPool;
        String hostTypeName = hostType.typeName;
        if (isTestEnvironment) {
            hostPool = debugHostPool;
        } else {
            hostPool = releaseHostPool;
        }
        return hostPool.pickHost(hostTypeName);
    }

    public static HostPool getActivePool() {
        if (isTestEnvironment) {
            return debugHostPool;
        } else {
            return releaseHostPool;
        }
    }

    private static HostPool createDebugHostPool(Context context) {
        // The resource must exist: getIdentifier gives 0 for a missing name and
        // Resources.getString(0) throws Resources.NotFoundException, here during class
        // initialization.
        int resId = getDebugHostsResId(context);
        String rawDebugHosts = context.getResources().getString(resId);
        LogUtil.logInfo("HostProvider", String.format("init debug host %s", rawDebugHosts));
        return new HostPool(rawDebugHosts);
    }

    private static int getDebugHostsResId(Context context) {
        return context.getResources().getIdentifier("debug_hosts", "string", context.getPackageName());
    }

    private static HostPool createReleaseHostPool(Context context) {
        int resId = getReleaseHostsResId(context);
        String rawReleaseHosts = context.getResources().getString(resId);
        LogUtil.logInfo("HostProvider", String.format("init release host %s", rawReleaseHosts));
        return new HostPool(rawReleaseHosts);
    }

    private static int getReleaseHostsResId(Context context) {
        return context.getResources().getIdentifier("release_hosts", "string", context.getPackageName());
    }

    private static HostPool createHttpsHostPool(Context context, String resName) {
        int resId = getHttpsHostsResId(context, resName);
        String rawHttpsHosts = context.getResources().getString(resId);
        LogUtil.logInfo("HostProvider", String.format("init https host %s", rawHttpsHosts));
        return new HostPool(rawHttpsHosts);
    }

    private static int getHttpsHostsResId(Context context, String resName) {
        // An empty name yields id 0, which the caller then passes to getString.
        if (TextUtils.isEmpty(resName))
            return 0;

        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    /**
     * Value type naming a service; typeName is the key used for both HostPool and DomainConfig
     * lookups. Equality and hashing use only typeName, so new HostType("SSO") equals SSO and works
     * as a map key.
     */
    public static class HostType {

        public static final HostType HOST = new HostType("HOST");
        public static final HostType SSO = new HostType("SSO");
        public static final HostType LOC = new HostType("LOC");
        public static final HostType PUSH = new HostType("PUSH");
        public static final HostType QOS = new HostType("QOS");
        public static final HostType PAY_URL = new HostType("PAY_URL");
        public static final HostType VOIP = new HostType("VOIP");
        public static final HostType SMS = new HostType("SMS");
        public static final HostType UC = new HostType("UC");
        public static final HostType DCS = new HostType("DCS");
        public static final HostType COUPON = new HostType("COUPON");
        public static final HostType UOMS_MNG = new HostType("UOMS_MNG");
        public static final HostType OPC = new HostType("OPC");
        public static final HostType UL_LOG = new HostType("UL_LOG");
        public static final HostType LPS = new HostType("LPS");
        public static final HostType APP_STORE = new HostType("APP_STORE");
        public static final HostType MS = new HostType("MS");
        public static final HostType FIS = new HostType("FIS");
        public static final HostType MALLS_API = new HostType("MALLS_API");
        public static final HostType AMS = new HostType("AMS");
        public static final HostType TRAFFIC_RECORD = new HostType("TRAFFIC_RECORD");
        public static final HostType ACTIVITY = new HostType("ACTIVITY");
        public static final HostType ADV = new HostType("ADV");
        public static final HostType MCS = new HostType("MCS");

        public final String typeName;

        public HostType(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public int hashCode() {
            // Null and empty names both hash to 0, which stays consistent with equals.
            return TextUtils.isEmpty(typeName) ? 0 : typeName.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof HostType)) {
                return false;
            }

            HostType other = (HostType) o;
            return TextUtils.equals(other.typeName, this.typeName);
        }
    }
}
