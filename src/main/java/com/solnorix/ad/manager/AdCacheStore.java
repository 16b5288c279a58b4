/*
 * Stores ad lists and per-ad view and click counters as JSON in the "ad_cache_file" key-value
 * store. Ads are saved under "ad_cache" plus the type id, and events under "ad_event_cache_" plus
 * the type id. recordView and recordClick each load the event list, bump or add an entry, and save
 * it back. mergeEventCache subtracts a given snapshot of counts from the stored ones. filterAds
 * drops expired ads and ads that lack content of the requested kind.
 */
package com.solnorix.ad.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.ad.mode.Event;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.date.DateFormatter;
import com.solnorix.utils.io.KeyValueStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class AdCacheStore {

    /**
     * Returns null when nothing is stored for the key and when parsing fails.
     */
    public static List<AdContent> loadAdCache(String typeId) {
        List<AdContent> contents = null;
        try {
            String cacheKey = "ad_cache" + typeId;
            String content = KeyValueStore.getInstance(
                    AppContext.getContext(), "ad_cache_file").getString(cacheKey, "");
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // The anonymous TypeToken subclass keeps the generic List element type, so the JSON
            // parser can build AdContent objects.
            Type type = new TypeToken<List<AdContent>>() {
            }.getType();
            contents = JsonParser.getInstance().fromJson(content, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }

    public static void saveAdCache(String typeId, List<AdContent> list) {
        String cacheKey = "ad_cache" + typeId;
        // An empty or null list is stored as "", which loadAdCache then reports as null.
        if (CollectionUtils.isEmpty(list)) {
            KeyValueStore.getInstance(AppContext.getContext(), "ad_cache_file").putString(cacheKey, "");
            return;
        }
        // If serialization fails, "" is written, which also loads back as null.
        String json = "";
        try {
            json = JsonParser.getInstance().toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyValueStore.getInstance(AppContext.getContext(), "ad_cache_file").putString(cacheKey, json).commit();
    }

    /**
     * Calls with an empty type id or a negative id are ignored. For example, the first view of ad
     * 42 adds a new Event for id 42, and the second view increments that entry's viewCount.
     */
    public static void recordView(String typeId, long adId) {
        if (TextUtils.isEmpty(typeId) || adId < 0) {
            return;
        }
        List<Event> events = loadEventCache(typeId);
        if (CollectionUtils.isEmpty(events)) {
            events = new ArrayList<Event>();
            events.add(new Event(adId, 1, 0));
        } else {
            boolean hasReported = false;
            // Entries are matched by advId, and only the first match is updated.
            for (Event event : events) {
                if (event.advId == adId) {
                    event.viewCount++;
                    hasReported = true;
                    break;
                }
            }
            if (!hasReported) {
                events.add(new Event(adId, 1, 0));
            }
        }
        saveEventCache(typeId, events);
    }

    public static void recordClick(String typeId, long adId) {
        if (TextUtils.isEmpty(typeId) || adId < 0) {
            return;
        }
        List<Event> events = loadEventCache(typeId);
        if (CollectionUtils.isEmpty(events)) {
            events = new ArrayList<Event>();
            events.add(new Event(adId, 0, 1));
        } else {
            boolean hasReported = false;
            for (Event event : events) {
                if (event.advId == adId) {
                    event.clickCount++;
                    hasReported = true;
                    break;
                }
            }
            if (!hasReported) {
                events.add(new Event(adId, 0, 1));
            }
        }
        saveEventCache(typeId, events);
    }

    public static void saveEventCache(String typeId, List<Event> events) {
        if (TextUtils.isEmpty(typeId)) {
            return;
        }
        final String cacheKey = "ad_event_cache_" + typeId;
        if (CollectionUtils.isEmpty(events)) {
            KeyValueStore.getInstance(AppContext.getContext(), "ad_cache_file").remove(cacheKey);
        }
        try {
            String json = JsonParser.getInstance().toJson(events);
            KeyValueStore.getInstance(AppContext.getContext(), "ad_cache_file").putString(cacheKey, json);
        } catch (Exception e) {
            // On serialization failure the key is removed, so the cache is not left holding an
            // outdated list.
            e.printStackTrace();
            KeyValueStore.getInstance(AppContext.getContext(), "ad_cache_file").remove(cacheKey);
        }
    }

    /**
     * Returns null for an empty type id, a missing key, or JSON that cannot be parsed.
     */
    public static List<Event> loadEventCache(String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            return null;
        }
        String cacheKey = "ad_event_cache_" + typeId;
        try {
            String json = KeyValueStore.getInstance(
                    AppContext.getContext(), "ad_cache_file").getString(cacheKey);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<List<Event>>() {
                }.getType();
                return JsonParser.getInstance().fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: the cache holds id 5 with 3 views and 1 click, and the snapshot holds id 5 with 2
     * views and 1 click; id 5 is saved with 1 view and 0 clicks. An entry whose counts both fall
     * to zero is dropped. Cache entries that are not in the snapshot are kept. Matching goes
     * through indexOf, and so through Event.equals. If either list is empty, the empty result is
     * what gets saved.
     */
    public static void mergeEventCache(String typeId, List<Event> filterEvents) {
        List<Event> result = new ArrayList<Event>();
        List<Event> cacheEvents = loadEventCache(typeId);
        if (!CollectionUtils.isEmpty(cacheEvents) && !CollectionUtils.isEmpty(filterEvents)) {
            for (Event cache : cacheEvents) {
                int index = filterEvents.indexOf(cache);
                if (index >= 0) {
                    Event filter = filterEvents.get(index);
                    int newClickCount = cache.clickCount - filter.clickCount;
                    int newViewCount = cache.viewCount - filter.viewCount;
                    if (newClickCount < 0) {
                        newClickCount = 0;
                    }
                    if (newViewCount < 0) {
                        newViewCount = 0;
                    }
                    if (newClickCount > 0 || newViewCount > 0) {
                        // The snapshot's Event object is reused to carry the remaining counts.
                        filter.clickCount = newClickCount;
                        filter.viewCount = newViewCount;
                        result.add(filter);
                    }
                } else {
                    result.add(cache);
                }
            }
        }
        saveEventCache(typeId, result);
    }

    public static List<AdContent> loadAds(String typeId, int type) {
        if (TextUtils.isEmpty(typeId)) {
            return null;
        } else {
            return filterAds(loadAdCache(typeId), type);
        }
    }

    public static List<AdContent> filterAds(List<AdContent> contents, int type) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        List<AdContent> result = new ArrayList<AdContent>();
        long now = System.currentTimeMillis();
        for (AdContent ad : contents) {
            String expireTime = ad.expireTime;
            // Both dates compare as "yyyy-MM-dd" strings, where text order is the same as date
            // order. An ad whose expireTime equals today is kept.
            String today = DateFormatter.format(now, "yyyy-MM-dd");
            if (today.compareTo(expireTime) > 0) {
                continue;
            }
            // 1: 图片广告, 2: 文字广告
            if (type == AdPosition.IMAGE && !TextUtils.isEmpty(ad.picUrl)) {
                result.add(ad);
            } else if (type == AdPosition.TEXT && !TextUtils.isEmpty(ad.content)) {
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * abs keeps the check working when the clock moves backwards. With mLastUpdateTime reset to 0,
     * the check is true whenever the current time exceeds the interval.
     */
    public static boolean isUpdateDue(AdPosition adPosition) {
        return Math.abs(System.currentTimeMillis() - adPosition.mLastUpdateTime)
                > adPosition.mUpdateInterval;
    }

    /**
     * Two null or empty lists count as equal. Otherwise the lists must have the same size and be
     * equal element by element.
     */
    public static <T> boolean isSameList(List<T> cacheList, List<T> newList) {
        boolean isCacheEmpty = CollectionUtils.isEmpty(cacheList);
        boolean isNewEmpty = CollectionUtils.isEmpty(newList);
        if (isCacheEmpty && isNewEmpty) {
            return true;
        }
        if (isCacheEmpty && !isNewEmpty || !isCacheEmpty && isNewEmpty) {
            return false;
        } else if (cacheList.size() != newList.size()) {
            return false;
        } else {
            return cacheList.equals(newList);
        }
    }
}
