/*
 * Handles ad clicks and views. A click opens the ad link through the host router. For positive
 * ids, both clicks and views are counted in AdCacheStore and reported through the "LogReporter"
 * service. Failures in routing or reporting are only logged.
 */
package com.solnorix.ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.solnorix.ad.mode.AdContent;
import com.solnorix.host.router.RouterService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.utils.LogUtil;

import java.net.URLEncoder;

/**
 * 推广功能调度者，处理点击事件，埋点等事件
 */
public class AdTracker {

    /**
     * 统计点击
     */
    public void onClick(AdContent ad, Activity activity) {
        // Ads without a link are ignored entirely, and the click is not counted.
        if (ad == null || TextUtils.isEmpty(ad.linkUrl)) {
            return;
        }
        if (LogUtil.isEnabled()) {
            LogUtil.logWarn("AdLog", "click id = " + ad.id);
        }
        openLink(activity, ad.linkUrl);
        // The link opens even for an id of zero or less, but only positive ids are counted and
        // reported.
        if (ad.id > 0) {
            AdCacheStore.recordClick(ad.advTypeId, ad.id);
            reportClick(ad.id);
        }
    }

    public void onView(AdContent ad) {
        if (ad == null) {
            return;
        }
        if (LogUtil.isEnabled()) {
            LogUtil.logWarn("AdLog", "view id = " + ad.id);
        }
        if (ad.id > 0) {
            AdCacheStore.recordView(ad.advTypeId, ad.id);
            reportView(ad.id);
        }
    }

    public void openLink(Activity activity, String link) {
        // Plain web links are rewritten into the in-app common_web route, with the original
        // address URL-encoded as its url parameter.
        if (link.startsWith("http://") || link.startsWith("https://")) {
            link = "wlqq://activity/common_web?url=" + URLEncoder.encode(link);
        }
        try {
            String hostService = "hostService";
            IService service = CommunicationServiceManager.getService(hostService);
            // The host service is preferred. Without it, the link goes to the RouterService open
            // call with the given activity.
            if (service != null) {
                String serviceName = "RouterService";
                String method = "hostServiceMethod";
                service.call(method, serviceName, 0, link, null);
            } else {
                CommunicationServiceManager
                        .getService("RouterService", RouterService.class)
                        .open(activity, link, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebugMessage(e.getMessage());
        }
    }

    public void reportView(long id) {
        sendReport(id, "View");
    }

    public void reportClick(long id) {
        sendReport(id, "Click");
    }

    /**
     * eventId is "View" or "Click". A missing service raises an exception that is logged, and the
     * report is then dropped.
     */
    private void sendReport(long adId, String eventId) {
        try {
            String service = "LogReporter";
            String method = "adReport";
            IService iService = CommunicationServiceManager.getService(service);
            if (iService == null) {
                throw new Exception("AdReporterService not found! please register");
            }
            iService.call(method, String.valueOf(adId), String.valueOf(eventId));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebugMessage(e.getMessage());
        }
    }

}
