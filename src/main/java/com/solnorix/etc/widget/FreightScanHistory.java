/*
 * Keeps a per-user record of when string keys were first recorded, both in shared preferences and
 * in an in-memory map of key to time. It also builds one-line, coloured summaries of search
 * filters. recordKey writes a key's time once to the preference file for the current session's
 * user and domain, and reload replaces the in-memory map with the stored contents. Loading also
 * trims that file to its 500 newest entries. buildSummary normalises each filter value, drops the
 * no-limit markers and hands the pieces to joinSpans, which joins them and colours each piece with
 * its own span.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.solnorix.commons.R;
import com.solnorix.etc.app.EtcApplication;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreightScanHistory {
    /**
     * Shared, mutable map from key to time in milliseconds; recordKey adds to it and reload
     * replaces it wholesale, so a reference taken before reload does not see the reloaded data.
     */
    public static Map<String, Long> timestamps = new HashMap<String, Long>();

    /**
     * Builds the file name from the profile id and domain id. With no session, no profile, or an
     * exception, the bare prefix is used, so all such records share one file.
     */
    private static String getPrefsName() {
        String prefsName = "FreightScan_";
        try {
            Session session = SessionStore.getInstance().getSession();
            if (null != session) {
                SimpleProfile profile = session.getUser();
                if (null != profile) {
                    prefsName = "FreightScan_" + profile.getId() + "_Domain_" + profile.domainId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logInfo("FreightScanHolder", prefsName);
        return prefsName;
    }

    public static void reload() {
        timestamps = loadTimestamps();
    }

    /**
     * Null or empty keys are ignored. A key is stored only when the store returns an empty string
     * for it, and the in-memory entry is added only if absent, so an existing time there is never
     * overwritten.
     */
    public static void recordKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            String prefsName = getPrefsName();
            LogUtil.logDebug("FreightScanHolder", key);
            KeyValueStore.PreferenceEditor store = KeyValueStore.open(EtcApplication.getAppContext(), prefsName);
            String storedValue = store.getString(key, "");
            if (TextUtils.isEmpty(storedValue)) {
                if (!timestamps.containsKey(key)) {
                    timestamps.put(key, System.currentTimeMillis());
                }
                store.putLong(key, System.currentTimeMillis());
            }
        }
    }

    /**
     * Reads every entry of the current user's preference file. Above 500 entries the map is sorted
     * oldest first, and the surplus at the front is removed from both the returned map and the
     * file; 503 entries give count 3, so the three smallest timestamps go. A null result from
     * getAll becomes an empty map.
     */
    public static Map<String, Long> loadTimestamps() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Map filters = sp.getAll();

        // 超过500条时删除最早的记录
        if (null != filters && filters.size() > 500) {
            filters = sortByTime(filters);
            int count = filters.size() - 500;
            int recyclerCount = 0;
            // After sortByTime the iteration starts with the oldest keys; if sorting failed, the
            // order is whatever the preference map gives.
            for (Iterator<String> it = filters.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                LogUtil.logDebug("FreightScanHolder", key);
                it.remove();
                filters.remove(key);
                editor.remove(key);
                editor.apply();
                recyclerCount++;
                // Stops once exactly the surplus is gone, leaving 500 entries.
                if(recyclerCount == count){
                    break;
                }
            }
        }

        if (null == filters) {
            return new HashMap<String, Long>();
        }
        return filters;
    }

    @SuppressWarnings("all")
    private static Map sortByTime(Map map) {
        try {
            List<Map.Entry<String, Long>> tmpMap = new ArrayList<Map.Entry<String, Long>>(map.entrySet());
            Collections.sort(tmpMap, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    // Reducing the long difference to its sign, instead of casting it to int,
                    // keeps large gaps between timestamps from overflowing into the wrong order.
                    long dif = o1.getValue()-o2.getValue();
                    return (dif==0?0:(dif<0?-1:1));
                }
            });
            Map<String, Long> filters = new LinkedHashMap<String, Long>();
            for(int i=0;i<tmpMap.size();i++){
                filters.put(tmpMap.get(i).getKey(),tmpMap.get(i).getValue());
            }
            return filters;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Pieces come out in a fixed order: start city, weight (or dynamic when weight is empty), end
     * city (replaced by the range parsed from endCounty), start county, then regular statuses.
     * Regular statuses use the ac4 colour and every other piece uses ac1.
     */
    public static SpannableString buildSummary(String startCity, String startCounty, String endCity, String endCounty, String dynamic, String weight, String regularStatuses) {
        int selectedColor = AppContext.getContext().getResources().getColor(R.color.ac1);
        int selectedRegularStatusesColor = AppContext.getContext().getResources().getColor(R.color.ac4);
        List<ColoredText> coloredTexts = new ArrayList<ColoredText>();

        if (!TextUtils.isEmpty(startCity)) {
            coloredTexts.add(new ColoredText(blankIfUnlimited(startCity), selectedColor));
        }
        if (!TextUtils.isEmpty(weight)) {
            // A comma list is cut down to its smallest and largest numeric entries: "3,10,5" gives
            // ["3","10"], which becomes "3-10"; a single entry stays as it is.
            String[] ws = parseRangeBounds(weight);
            if (null != ws && ws.length > 0) {
                if (ws.length == 1) {
                    weight = ws[0];
                } else if (ws.length > 1) {
                    weight = ws[0] + "-" + ws[1];
                }
            }
        } else {
            // dynamic is only a fallback and is not parsed as a range.
            weight = dynamic;
        }
        if (!TextUtils.isEmpty(weight)) {
            coloredTexts.add(new ColoredText(blankIfUnlimited(weight), selectedColor));
        }
        if (!TextUtils.isEmpty(endCounty)) {
            // When endCounty yields at least one entry, that result overwrites the endCity
            // argument.
            String[] ws = parseRangeBounds(endCounty);
            if (null != ws && ws.length > 0) {
                if (ws.length == 1) {
                    endCity = ws[0];
                } else if (ws.length > 1) {
                    endCity = ws[0] + "-" + ws[1];
                }
            }

        }
        if (!TextUtils.isEmpty(endCity)) {
            coloredTexts.add(new ColoredText(blankIfUnlimited(endCity), selectedColor));
        }
        if (!TextUtils.isEmpty(startCounty)) {
            coloredTexts.add(new ColoredText(blankIfUnlimited(startCounty), selectedColor));
        }
        if (!TextUtils.isEmpty(regularStatuses)) {
            coloredTexts.add(new ColoredText(blankIfUnlimited(regularStatuses), selectedRegularStatusesColor));
        }

        // blankIfUnlimited may have turned every piece into an empty string; in that case, or when
        // no argument was given, the single no-limit label is shown instead of an empty result.
        boolean emptyText = true;
        for (ColoredText ct : coloredTexts) {
            if (!TextUtils.isEmpty(ct.getText())) {
                emptyText = false;
                break;
            }
        }
        if (emptyText) {
            coloredTexts.add(new ColoredText("不限", selectedColor));
        }
        return joinSpans(coloredTexts, " / ");
    }

    /**
     * Maps the two catch-all labels to an empty string so joinSpans skips them.
     */
    static public String blankIfUnlimited(String text) {
        if ("其他".equals(text) || "不限".equals(text)) {
            return "";
        }
        return text;
    }

    /**
     * Splits on commas. With two or more parts it returns the part holding the smallest number and
     * the part holding the largest, judged by the first unsigned decimal in each part. Returns
     * null for empty input, and the split array unchanged when there is one part or no part holds
     * a number.
     */
    static public String[] parseRangeBounds(String text) {
        String[] ws = null;
        if (!TextUtils.isEmpty(text)) {
            ws = text.split(",");
            if (null != ws && ws.length > 1) {
                int i = -1;
                int j = -1;
                float min = -1;
                float max = -1;
                Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                for (int idx = 0; idx < ws.length; idx++) {
                    if (!TextUtils.isEmpty(ws[idx])) {
                        Matcher matcher = pattern.matcher(ws[idx]);
                        if (matcher.find()) {
                            float v = Float.parseFloat(matcher.group());
                            // Matched numbers are never negative, so -1 marks that nothing has
                            // been seen yet.
                            if (min < 0) {
                                min = v;
                                max = v;
                                i = idx;
                                j = idx;
                            } else if (v < min) {
                                min = v;
                                i = idx;
                            } else if (v > max) {
                                max = v;
                                j = idx;
                            }
                        }
                    }
                }

                if (i >= 0) {
                    // i equals j when only one part held a number or all numbers were equal: "5,x"
                    // and "5,5" both yield ["5"].
                    if (i == j) {
                        ws = new String[]{ws[i]};
                    } else {
                        ws = new String[]{ws[i], ws[j]};
                    }
                }
            }
        }
        return ws;
    }

    /**
     * Pairs one text piece with the ARGB colour for its span.
     */
    private static class ColoredText {
        private String text;
        private int color;

        ColoredText(String newText, int color) {
            text = newText;
            this.color = color;
        }

        public String getText() {
            return text;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Builds the joined text and, alongside it, a list of pieces in which every piece after the
     * first carries the delimiter in front. The delimiter therefore takes the colour of the piece
     * that follows it, and span offsets can simply be added up. For ["A","BC"] with " / ", the
     * text is "A / BC" and the spans cover 0-1 and 1-6. Null or empty pieces are skipped and get
     * no delimiter.
     */
    static public SpannableString joinSpans(List<ColoredText> texts, String delimiter) {
        if (TextUtils.isEmpty(delimiter)) {
            delimiter = " / ";
        }
        List<ColoredText> coloredTextList = new ArrayList<ColoredText>();
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < texts.size(); i++) {
            ColoredText text = texts.get(i);
            if (null != text && !TextUtils.isEmpty(text.getText())) {
                if (!TextUtils.isEmpty(str.toString())) {
                    str.append(delimiter).append(text.getText());
                    coloredTextList.add(new ColoredText(delimiter + text.getText(), text.getColor()));
                } else {
                    str.append(text.getText());
                    coloredTextList.add(new ColoredText(text.text, text.getColor()));
                }
            }
        }
        // Each span starts where the previous one ended; this lines up only because the pieces in
        // coloredTextList join to exactly str.
        int startOffset = 0;
        SpannableString spannableString = new SpannableString(str.toString());
        for (int i = 0; i < coloredTextList.size(); i++) {
            int endOffset = startOffset + coloredTextList.get(i).text.length();
            // Exclusive at both ends, so text inserted at a span edge is not coloured.
            spannableString.setSpan(new ForegroundColorSpan(coloredTextList.get(i).getColor()), startOffset, endOffset, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            startOffset = endOffset;
        }
        return spannableString;
    }

}
