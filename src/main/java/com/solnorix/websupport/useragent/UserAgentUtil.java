package com.solnorix.websupport.useragent;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.solnorix.login.SessionStore;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppVersion;
import com.solnorix.utils.LogUtil;

/**
 * UserAgent 相关的工具类。
 */
public class UserAgentUtil {

    private static final String LOG_TAG = "WLWeb.UserAgentUtil";
    private static final String APP_NAME_PLACEHOLDER = "Example Logistics";
    private static final String DOMAIN_KEY = "domainId";
    private static final String VERSION_KEY = "Version";

    /**
     * 追加特定内容到 userAgent
     *
     * @param userAgent original user agent
     * @return append user agent
     */
    public static String appendToUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            Context context = AppContext.getContext();
            if (null != context) {
                String packageName = context.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    StringBuffer stringBuffer = new StringBuffer(userAgent.trim());
                    String appName = getAppName(context, "app_name");
                    String domainId = getDomainId();
                    String versionName = getVersionName();
                    stringBuffer.append(" ")
                            .append(APP_NAME_PLACEHOLDER).append("/").append(appName).append(" ")
                            .append("(").append(DOMAIN_KEY).append(" ").append(domainId).append(";").append(" ")
                            .append(VERSION_KEY).append(" ").append(versionName).append(")");
                    LogUtil.logInfo(LOG_TAG, String.format("userAgent is => %s",
                            stringBuffer.toString()));
                    userAgent = stringBuffer.toString();
                }
            }
        }
        return userAgent;
    }


    /**
     * 获取当前用户的 ID 信息；
     *
     * @return domainId
     */
    private static String getDomainId() {
        String domainIdText = "";
        SimpleProfile simpleProfile = SessionStore.getInstance().getSession().getUser();
        if (null != simpleProfile) {
            int domainId = simpleProfile.domainId;
            LogUtil.logInfo(LOG_TAG, String.format("user -> %s", simpleProfile.toString()));
            domainIdText = String.valueOf(domainId);
        }
        return domainIdText;
    }

    /**
     * 获取当前应用的版本号；
     *
     * @return versionName
     */
    private static String getVersionName() {
        return AppVersion.getVersionName(AppContext.getContext());
    }

    /**
     * 根据 app 名字对应的 resId 获取对应的名称。
     *
     * @param context 上下文信息
     * @param resName 待识别资源的名称
     * @return 返回的应用名称
     */
    private static String getAppName(Context context, String resName) {
        String appName = "";
        if (null != context) {
            Resources resources = context.getResources();
            if (null != resources) {
                int resId = resources.getIdentifier(resName, "string", context.getPackageName());
                if (resId > 0) {
                    appName = context.getString(resId);
                }
            }
        }
        return appName;
    }
}
