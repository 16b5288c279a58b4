/*
 * Receives tracking requests and turns them into analytics calls. Operations 0, 5, 6 and 7 parse
 * an event with eventId, label and optional values and pass it to AnalyticsTracker. Operations 1
 * and 2 build a page-stat object and record it as a page view or an event. Operation 4 passes the
 * raw request to DynamicTracker as a click. Any other id, including 3, gets the
 * operation-not-found response, and JSON errors propagate out of call.
 */
package com.solnorix.etc.host;

import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.eventreporter.autotrackerv2.DynamicTracker;
import com.solnorix.host.HostService;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.stats.NamedTrackable;
import com.solnorix.stats.DefaultPageTracker;
import com.solnorix.stats.PageTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackServiceImpl implements HostService.TrackService, HostServiceImpl.Service {

    @Override
    public String call(int opId, String request, final HostService.Callback callback) throws Exception {
        String response;
        switch (opId) {
            case 0:
                // The opId decides the type passed to reportEvent: 3 here, 1 for operations 5 and
                // 6, and 2 for operation 7.
                response = reportEvent(request, 3);
                break;
            case 1:
            case 2:
                // The opId is passed on because it selects page tracking or event tracking inside
                // registerPluginStat.
                response = registerPluginStat(request, opId);
                break;
            case 4:
                DynamicTracker.trackClick(request);
                response = HostServiceImpl.responseOkWithEmptyData();
                break;
            case 5:
                response = reportEvent(request, 1);
                break;
            case 6:
                response = reportEvent(request, 1);
                break;
            case 7:
                response = reportEvent(request, 2);
                break;
            default:
                response = HostServiceImpl.responseErrorOperationNotFound("TrackService", opId);
                break;
        }

        return response;
    }

    private String reportEvent(String request, int type) throws JSONException {
        JSONObject jsonObject = new JSONObject(request);
        // eventId and label are required and throw JSONException if absent; values is optional.
        String category = jsonObject.getString("eventId");
        String action = jsonObject.getString("label");
        // Stays null when no values object is given, so the tracker receives null, not an empty
        // map.
        HashMap<String, Object> params = null;
        JSONObject values = jsonObject.optJSONObject("values");
        if (values != null) {
            params = new HashMap<String, Object>();
            Iterator<String> iterator = values.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is read with getString, so numbers and booleans arrive in string
                // form; for example, 5 becomes "5".
                params.put(key, values.getString(key));
            }
        }
        if (type == 3) {
            AnalyticsTracker.getInstance().trackEventInternal(category,action,params);
        } else if (type == 1) {
            AnalyticsTracker.getInstance().trackEventInternal(category, action, params);
        } else if (type == 2) {
            AnalyticsTracker.getInstance().trackEventInternal(category, action, params);
        } else {
            AnalyticsTracker.getInstance().trackEventInternal(category, action, params);
        }
        return HostServiceImpl.responseOkWithEmptyData();
    }

    private String registerPluginStat(String request, int opId) throws JSONException {
        JSONObject jsonObject = new JSONObject(request);
        // moduleName, alias and className are required, and a missing one throws before any
        // tracking happens.
        String moduleName = jsonObject.getString("moduleName");
        String alias = jsonObject.getString("alias");
        String className = jsonObject.getString("className");
        JSONObject values = jsonObject.optJSONObject("values");
        Map<String, String> params = null;
        if (values != null) {
            params = new HashMap<String, String>();
            Iterator<String> iterator = values.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, values.getString(key));
            }
        }
        PluginStatParamImpl trackable = new PluginStatParamImpl(moduleName, alias, className, params);
        // A new DefaultPageTracker is created for each request; opId 1 records a page view and 2
        // records an event.
        PageTracker pageTracker = new DefaultPageTracker();
        if (opId == 1) {
            pageTracker.trackPage(trackable);
        }else if (opId == 2){
            pageTracker.trackEvent(trackable);
        }
        return HostServiceImpl.responseOkWithEmptyData();
    }

    /**
     * Adapts the request fields to NamedTrackable: moduleName is the category, alias the page,
     * className the track name, and values the page params, which may be null.
     */
    private static class PluginStatParamImpl implements NamedTrackable {

        private final String moduleName;
        private final String alias;
        private final String className;
        private final Map<String, String> values;

        private PluginStatParamImpl(String moduleName, String alias, String className,
                                    Map<String, String> values) {
            this.moduleName = moduleName;
            this.alias = alias;
            this.className = className;
            // Keeps the map it is given rather than a copy of it.
            this.values = values;
        }

        @Override
        public String getCategory() {
            return moduleName;
        }

        @Override
        public String getPage() {
            return alias;
        }

        @Override
        public Map<String, String> getPageParams() {
            return values;
        }

        @Override
        public String getTrackName() {
            return className;
        }

        @Override
        public String toString() {
            return "PluginStatParamImpl{" +
                    "mModuleName='" + moduleName + '\'' +
                    ", mAlias='" + alias + '\'' +
                    ", mClassName='" + className + '\'' +
                    ", mValues=" + values +
                    '}';
        }
    }
}
