/*
 * Forwards page views and page events to the PvTracker registered in PvTrackerHolder, skipping
 * pages on an ignore list. Each page is keyed by its class name or, for a NamedTrackable, by its
 * track name. The ignore list is merged from a "pv_ignore_list" string-array resource and a JSON
 * list in online config the first time a page is checked. Tracked pages are sent as
 * "category/page?key".
 */
package com.solnorix.stats;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultPageTracker implements PageTracker {
    /**
     * Static and shared by all instances; another instance loads the sources again only while the
     * set is still empty.
     */
    private static final Set<String> IGNORED_PAGES = new HashSet<String>();

    /**
     * Captured once in the constructor. A tracker registered later is not seen by this instance,
     * and a null tracker makes every method a no-op.
     */
    private PvTracker tracker = null;

    private boolean ignoreLoaded = false;

    public DefaultPageTracker() {
        tracker = PvTrackerHolder.getInstance().getTracker();
    }

    @Override
    public void trackPage(PageInfo pageInfo) {
        // The ignore check runs before any key is built; ignored pages are dropped silently.
        if (tracker == null || isIgnored(getPageKey(pageInfo))) {
            return;
        }
        tracker.trackPage(buildTrackKey(pageInfo));
    }

    @Override
    public void trackEvent(PageInfo pageInfo) {
        if (tracker == null || isIgnored(getPageKey(pageInfo))) {
            return;
        }

        tracker.trackEvent(buildTrackKey(pageInfo), pageInfo.getPageParams());
    }

    /**
     * Example: a page class not implementing NamedTrackable is keyed by its fully qualified class
     * name.
     */
    private String getPageKey(PageInfo object) {
        String key = object.getClass().getName();
        if (object instanceof NamedTrackable) {
            key = ((NamedTrackable) object).getTrackName();
        }
        return key;
    }

    @Override
    public void setStatus(int status) {
        if (tracker != null) {
            tracker.setStatus(status);
        }
    }

    @Override
    public void flush() {
        if (tracker != null) {
            tracker.flush();
        }
    }

    private boolean isIgnored(String key) {
        // Loading runs only while the set is empty and this instance has not loaded yet. If both
        // sources yield nothing, ignoreLoaded stops retries for this instance.
        if ((IGNORED_PAGES.size() == 0) && !ignoreLoaded) {
            loadIgnoreListFromResources();
            loadIgnoreListFromConfig();
            ignoreLoaded = true;
        }
        return IGNORED_PAGES.contains(key);
    }

    private void loadIgnoreListFromResources() {
        Context context = AppContext.getContext();
        // getIdentifier returns 0 when the app defines no such array, and then the resources
        // contribute nothing.
        int id = context.getResources().getIdentifier("pv_ignore_list", "array",
                context.getPackageName());
        if (id != 0) {
            String[] list = AppContext.getContext().getResources().getStringArray(id);
            if ((list != null) && (list.length != 0)) {
                IGNORED_PAGES.addAll(Arrays.asList(list));
            }
        }
    }

    private void loadIgnoreListFromConfig() {
        String pvJson = OnlineConfig.getInstance()
                .getString("umeng_master_pv_ignore_toggle");
        // A parse failure is printed and swallowed, leaving only the resource entries.
        try {
            if (!TextUtils.isEmpty(pvJson)) {
                List<String> blackList = (List<String>) JsonParser.getInstance().fromJson(
                        pvJson, new TypeToken<List<String>>(){}.getType());
                // 如果禁用页面列表不为空，则合并禁用列表
                if ((blackList != null) && (blackList.size() > 0)) {
                    IGNORED_PAGES.addAll(blackList);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example: a NamedTrackable named "order" with a null category and page "detail" gives
     * "default/detail?order".
     */
    private String buildTrackKey(PageInfo object) {
        String category = object.getCategory();
        String page = object.getPage();

        StringBuffer builder = new StringBuffer();

        if (TextUtils.isEmpty(category)) {
            builder.append("default");
        } else {
            builder.append(category);
        }
        builder.append('/');

        if (TextUtils.isEmpty(page)) {
            builder.append("default");
        } else {
            builder.append(page);
        }
        builder.append("?").append(getPageKey(object));
        return builder.toString();
    }
}
