/*
 * Keeps one manager per AdPosition in a static map and loads its ads from cache or the network.
 * init must set clientId before any instance is created, because the constructor checks it.
 * attachListener stores a soft reference to the listener, notifies cache-type positions at once
 * with the cached ads, then schedules a delayed fetch on the main looper if an update is due and
 * no task is running. On success, the manager subtracts the events it sent, filters and saves the
 * ads, and then preloads images or notifies the listener. On failure, it resets the update time so
 * the next attach fetches again.
 */
package com.solnorix.ad.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnorix.ad.callback.AdCallback;
import com.solnorix.ad.callback.AdDataListener;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.ad.mode.Event;
import com.solnorix.ad.task.AdTask;
import com.solnorix.ad.task.AdTask.AdTaskStatus;
import com.solnorix.ad.task.AnonymousAdTask;
import com.solnorix.utils.collections.CollectionUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据源，管理缓存加载
 */
public class AdManager {

    /**
     * Keyed by AdPosition itself, so lookups depend on that class's equals and hashCode.
     */
    private static final ConcurrentHashMap<AdPosition, AdManager> managers =
            new ConcurrentHashMap<AdPosition, AdManager>();
    private AdPosition position;
    private AdTask adTask;
    private List<AdContent> ads;
    private SoftReference<AdDataListener> listenerRef;
    /**
     * Must be set through init before getInstance is first called, or the constructor throws.
     */
    public static String clientId;
    public static boolean debugEnv;

    private AdManager(final AdPosition position) {
        this.position = position;
        ads = new ArrayList<AdContent>();
        loadCachedAds();
        checkInit();
    }

    public static final void init(String clientId, boolean debugEnv) {
        AdManager.clientId = clientId;
        AdManager.debugEnv = debugEnv;
    }

    /**
     * For an existing manager, only the region, NO_SESSION and content type are copied from the
     * passed position into the stored one. All other stored fields stay as they were.
     */
    public static AdManager getInstance(AdPosition position) {
        if (position == null || TextUtils.isEmpty(position.mPositionId)) {
            throw new IllegalArgumentException("Advertisement position is null.");
        }

        AdManager manager;
        if (managers.containsKey(position)) {
            manager = managers.get(position);
            manager.updatePosition(position);
        } else {
            manager = new AdManager(position);
            managers.put(position, manager);
        }
        return manager;
    }

    public void updatePosition(AdPosition position) {
        if (this.position != null && position != null) {
            this.position.mRegionId = position.mRegionId;
            this.position.NO_SESSION = position.NO_SESSION;
            this.position.mAdContentType = position.mAdContentType;
        }
    }

    /**
     * Cache-type listeners get the current ads at once. Non-cache listeners hear back only after
     * scheduleLoad or the fetch finishes.
     */
    public void attachListener(AdDataListener listener) {
        setListenerRef(listener);
        if (position.isCacheAdType()) {
            notifyListener();
        }
        scheduleLoad();
    }

    public void checkInit() {
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("please call AdManager.init(String clientId, boolean isDebugEnv)");
        }
    }

    private void loadCachedAds() {
        List<AdContent> list = null;
        if (position.isCacheAdType()) {
            list = AdCacheStore.loadAds(position.mPositionId, position.mAdContentType);
            ads.clear();
            if (!CollectionUtils.isEmpty(list)) {
                ads.addAll(list);
            }
        }
    }

    /**
     * A soft reference lets the listener be collected, and after that no callbacks arrive.
     */
    private void setListenerRef(AdDataListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new SoftReference<AdDataListener>(listener);
        }
    }

    private void notifyListener() {
        if (listenerRef != null) {
            AdDataListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdsUpdated(ads);
            }
        }
    }

    // 1.判断是否需要更新，2.加载缓存数据，3.更新持久化的广告内容数据，4.回调到UI线程，通知更新
    private void scheduleLoad() {
        // No fetch will call back in this case, so a non-cache position is notified here with the
        // current list.
        if (!AdCacheStore.isUpdateDue(position)) {
            if (!position.isCacheAdType()) {
                notifyListener();
            }
            return;
        }
        // Only one task runs at a time, so a second attach while a request is pending starts
        // nothing new.
        if (adTask != null
                && adTask.getStatus() == AdTaskStatus.ONGOING) {
            return;
        } else {
            adTask = createTask();
            adTask.setStatus(AdTaskStatus.ONGOING);
        }

        // The fetch starts on the main thread after position.mDelayTime milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAds();
            }
        }, position.mDelayTime);
    }

    private void fetchAds() {
        final AdTask task = adTask;
        // The events snapshot is taken before the request and is subtracted from the store on
        // success. Counts recorded while the request is in flight therefore survive. Anonymous
        // tasks send no events.
        final List<Event> cachedEvents =
                task instanceof AnonymousAdTask
                        ? null
                        : AdCacheStore.loadEventCache(position.mPositionId);

        task.setListener(new AdCallback() {
            @Override
            public void onSuccess(List<AdContent> ads) {
                task.setStatus(AdTaskStatus.SUCCESS);
                onAdsLoaded(ads, cachedEvents);
            }

            @Override
            public void onFailure() {
                task.setStatus(AdTaskStatus.FAIL);
                onAdsFailed();
            }
        });
        task.requestAds(position, clientId, cachedEvents);
    }

    /**
     * A valid session, or a position that does not allow sessionless requests, gets a regular
     * AdTask. Only a position allowing it with no session gets AnonymousAdTask.
     */
    private AdTask createTask() {
        AdTask task;
        boolean hasLogin = AdSessionHelper.hasValidSession();
        if (hasLogin || !position.NO_SESSION) {
            task = new AdTask(AdManager.debugEnv);
        } else {
            task = new AnonymousAdTask(debugEnv);
        }
        return task;
    }

    private void onAdsLoaded(List<AdContent> filterAds, List<Event> cachedEvents) {
        final AdPosition adPosition = position;
        AdCacheStore.mergeEventCache(adPosition.mPositionId, cachedEvents);
        adPosition.mLastUpdateTime = System.currentTimeMillis();
        filterAds = AdCacheStore.filterAds(filterAds, adPosition.mAdContentType);
        AdCacheStore.saveAdCache(adPosition.mPositionId, filterAds);
        // filterAds returns null for a null or empty response, so ads can become null here and be
        // passed to the listener as null.
        ads = filterAds;
        // Cache-type positions are not notified here. The saved list is what later loads from
        // storage.
        if (adPosition.isCacheAdType()) {
            // 1: 图片广告
            if (adPosition.mIsPreLoaderImage && !CollectionUtils.isEmpty(ads)
                    && adPosition.mAdContentType == AdPosition.IMAGE) {
                preloadImages(ads);
            }
        } else {
            notifyListener();
        }
    }

    private void onAdsFailed() {
        // 下次可以继续发起请求
        position.mLastUpdateTime = 0L;
        if (!position.isCacheAdType()) {
            notifyListener();
        }
    }

    private void preloadImages(List<AdContent> ads) {
        if (ads != null && !ads.isEmpty()) {
            for (AdContent ad : ads) {
                if (!TextUtils.isEmpty(ad.picUrl)) {
                    ImageLoader.getInstance().loadImage(ad.picUrl, buildImageOptions(), null);
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void releaseListener() {
        // Drops the listener so that later fetch results notify no one.
        if (listenerRef != null) {
            listenerRef = null;
        }
    }

    private DisplayImageOptions imageOptions;

    /**
     * Built lazily once per manager, with both disc and memory caching enabled.
     */
    private DisplayImageOptions buildImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).cacheInMemory(true).build();
        }
        return imageOptions;
    }

}
