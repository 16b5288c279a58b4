/*
 * Stores reports as JSON text in the "universal_report" disk cache, with a size limit of 1024 *
 * 1024 (1048576). Loading parses each value into a JSONObject. Empty text gives an empty object,
 * while text that fails to parse gives null and is dropped by loadAll.
 */
package com.solnorix.ulreporter.cache;

import android.text.TextUtils;

import com.solnorix.ulreporter.entry.JsonReport;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCache extends BaseCache<JsonReport> {
    @Override
    String keyOf(JsonReport jsonReport) {
        return reportKey(jsonReport);
    }

    @Override
    JsonReport create(String key, String value) {
        return newReport(key, value);
    }

    public ReportCache() {
        super("universal_report", 1, 1024 * 1024);
    }

    String reportKey(JsonReport report) {
        return report.key;
    }

    JsonReport newReport(String key, String data) {
        try {
            JSONObject object = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
            return new JsonReport(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
