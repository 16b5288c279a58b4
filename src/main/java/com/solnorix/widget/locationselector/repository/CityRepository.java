/*
 * Supplies city data to the location selector from the region manager and keeps two persisted
 * lists of picked cities in key-value preference files. Enabled top-level regions are loaded once
 * at construction and kept sorted by id, while children and search results are fetched fresh on
 * each call. The visited history and the search history each round-trip through JSON via saveList
 * and loadList. loadList drops cities whose region is no longer enabled and orders entries oldest
 * first by cacheTimestamp.
 */
package com.solnorix.widget.locationselector.repository;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.location.LocationStore;
import com.solnorix.model.JsonParser;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.widget.locationselector.bean.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 城市数据仓库
 */
public class CityRepository {

    /**
     * Visited and searched cities live in separate preference files, so clearing the search
     * history leaves the visit history intact.
     */
    private static final String HISTORY_PREF = "location_history_nearby";
    private static final String HISTORY_KEY = "history";
    private static final String HISTORY_SEARCH_PREF = "location_search_history_nearby";
    private static final String HISTORY_SEARCH_KEY = "search_history";

    /**
     * getCities hands out this list itself, so a caller that modifies it changes the repository's
     * copy.
     */
    private List<CityBean> cities;
    private Comparator<CityBean> comparator;

    public CityRepository() {
        comparator = new IdComparator();
        cities = new ArrayList<>();
        List<Region> enabledRegions = RegionManager.getEnabledRegions(false);
        List<CityBean> enabledCities = CityBean.make(enabledRegions);
        if (enabledCities != null) {
            cities.addAll(enabledCities);
        }
        Collections.sort(cities, comparator);
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public List<CityBean> getChildren(CityBean parent) {
        Collections.sort(loadChildren(parent.id), comparator);
        return loadChildren(parent.id);
    }

    /**
     * Never returns null: when the region has no enabled cities, CityBean.make yields null and an
     * empty list comes back.
     */
    public List<CityBean> loadChildren(long regionId) {
        List<CityBean> children = new ArrayList<>();
        List<CityBean> cities = CityBean.make(RegionManager.getEnabledCities(regionId));
        if (cities != null) {
            children.addAll(cities);
        }
        Collections.sort(children, comparator);
        return children;
    }

    public CityBean getCurrentCity() {
        Region region = LocationStore.getSelectedRegion();

        // A missing selection and a nationwide selection both resolve to the nationwide entry.
        return region == null || RegionManager.isNationwide(region.getId())
                ? CityBean.make(RegionManager.createNationwide())
                : CityBean.make(region);
    }

    public List<CityBean> getChildrenIfAny(CityBean parent) {
        return hasChildren(parent) ? getChildren(parent) : null;
    }

    public boolean hasChildren(CityBean parent) {
        // Only provinces count as having children; getChildrenIfAny returns null for every other
        // id without querying cities.
        return RegionManager.isProvince(parent.id);
    }

    public void clearSearchHistory() {
        KeyValueStore.open(AppContext.getContext(), HISTORY_SEARCH_PREF).clear().apply();
    }

    public void addHistory(CityBean city) {
        if (city == null) return;
        // Stamping changes the caller's bean; the stamp is what the later ordering and eviction
        // rely on.
        city.cacheTimestamp = System.currentTimeMillis();
        List<CityBean> historyList = loadList(HISTORY_PREF, HISTORY_KEY);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // indexOf matches by id, so revisiting a city replaces its older entry rather than adding
        // a second one.
        int pos = historyList.indexOf(city);
        if (pos != -1) {
            historyList.remove(pos);
        } else {
            // loadList already returns entries oldest first, so index 0 is the oldest; with six
            // stored and a new id added, the oldest is dropped and six remain.
            if (historyList.size() >= 6) {
                Collections.sort(historyList, new TimestampComparator());
                historyList.remove(0);
            }
        }
        historyList.add(city);
        saveList(historyList, HISTORY_PREF, HISTORY_KEY);
    }

    public void addSearchHistory(CityBean city) {
        if (city == null) return;
        city.cacheTimestamp = System.currentTimeMillis();
        List<CityBean> searchList = loadList(HISTORY_SEARCH_PREF, HISTORY_SEARCH_KEY);
        if (searchList == null) {
            searchList = new ArrayList<>();
        }
        // A city already present by id keeps its old timestamp and nothing is written; this list
        // has no size cap.
        if (!searchList.contains(city)) {
            searchList.add(city);
            saveList(searchList, HISTORY_SEARCH_PREF, HISTORY_SEARCH_KEY);
        }
    }

    public List<CityBean> getHistory() {
        return loadList(HISTORY_PREF, HISTORY_KEY);
    }

    public List<CityBean> getSearchHistory() {
        return loadList(HISTORY_SEARCH_PREF, HISTORY_SEARCH_KEY);
    }

    /**
     * Replaces the whole stored list with its JSON form; apply writes asynchronously, and the lock
     * serialises concurrent saves on one repository instance.
     */
    private synchronized void saveList(List<CityBean> cityBeanList, String perfName, String key) {
        if (cityBeanList != null) {
            String json = JsonParser.getInstance().toJson(cityBeanList);
            KeyValueStore.open(AppContext.getContext(), perfName).putString(key, json).apply();
        }
    }

    /**
     * Never returns null; a missing or empty JSON value yields an empty list.
     */
    private List<CityBean> loadList(String preference, String key) {
        List<CityBean> cityBeanList = new ArrayList<>();
        if (TextUtils.isEmpty(preference) || TextUtils.isEmpty(key)) {
            return cityBeanList;
        }

        String json = KeyValueStore.open(AppContext.getContext(), preference).getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the List<CityBean> element type that erasure would otherwise
            // lose, so the parser can build CityBean elements.
            List<CityBean> tmpCityBeanList = (List<CityBean>) JsonParser.getInstance().fromJson(json, new TypeToken<List<CityBean>>() {
            }.getType());
            if (!CollectionUtils.isEmpty(tmpCityBeanList)) {
                for (CityBean city : tmpCityBeanList) {
                    if (city != null && RegionManager.isRegionEnabled(city.id)) {
                        cityBeanList.add(city);
                    }
                }
            }
            Collections.sort(cityBeanList, new TimestampComparator());
        }
        return cityBeanList;
    }

    /**
     * 按名称关键字搜索城市
     */
    public List<CityBean> search(String keyword) {
        List<CityBean> cities = new ArrayList<>();
        List<Region> enabledRegions = RegionManager.getEnabledRegions(false);
        for (Region region : enabledRegions) {
            List<Region> enabledCities = RegionManager.getEnabledCities(region.getId());
            for (Region city : enabledCities) {
                String cityName = city.getName();
                if (cityName.contains(keyword)) {
                    cities.add(CityBean.make(city));
                }
            }
        }
        // The hash set removes, by id, cities found under more than one region and loses their
        // order, hence the sort that follows.
        HashSet<CityBean> citySet = new HashSet<>(cities);
        ArrayList<CityBean> uniqueCities = new ArrayList<>(citySet);
        //根据ID进行升序排列
        Collections.sort(uniqueCities, new IdComparator());
        return uniqueCities;
    }

    /**
     * 根据修改时间进行升序排列
     */
    private class TimestampComparator implements Comparator<CityBean> {
        @Override
        public int compare(CityBean item1, CityBean item2) {
            // Uses explicit tests instead of subtraction, returning -1, 0 or 1 for the long
            // timestamps.
            if (item1.cacheTimestamp < item2.cacheTimestamp) {
                return -1;
            }
            return item1.cacheTimestamp == item2.cacheTimestamp ? 0 : 1;
        }
    }

    /**
     * 根据城市ID的大小进行升序排列
     */
    private class IdComparator implements Comparator<CityBean> {
        @Override
        public int compare(CityBean item1, CityBean item2) {
            return (int) (item1.id - item2.id);
        }
    }

}
