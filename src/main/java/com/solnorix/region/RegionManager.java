/*
 * Keeps a static in-memory index of a three-level region hierarchy (provinces, cities, counties)
 * read from the seed SQLite database, and turns numeric region codes into names and address
 * strings. The static initializer loads level-0 rows as provinces. If that read throws, reload
 * clears everything and fills the id and list indexes through RegionIndexBuilder instead. Most
 * lookups test whether allRegionsById holds anything: if it does they read it, and if not they
 * fall back to per-parent database queries cached lazily. Parent ids come from child ids by
 * integer division, so for example 440305 sits under city 4403 and province 44.
 */
package com.solnorix.region;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.LongSparseArray;

import com.solnorix.crash.CrashReporter;
import com.solnorix.region.model.Region;
import com.solnorix.seeddata.SeedData;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.collections.thirdparty.Joiner;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionManager {
    /**
     * Only reload hands this map to RegionIndexBuilder; nothing else in the class puts into it.
     * Whether it is empty is the switch most lookups use to choose between this map and the
     * database-backed caches.
     */
    private static final LongSparseArray<Region> allRegionsById = new LongSparseArray<Region>();
    /**
     * Filled by addProvince during the static load. reload clears it and does not pass it to the
     * builder, so after a fallback it stays empty.
     */
    private static final LongSparseArray<Region> provincesById = new LongSparseArray<Region>();
    /**
     * Lazy cache keyed by province id. Each inner map is created and loaded once, on first
     * request, even when the query returns no rows.
     */
    private static final LongSparseArray<LongSparseArray<Region>> citiesByProvince = new LongSparseArray<LongSparseArray<Region>>();
    private static final LongSparseArray<LongSparseArray<Region>> countiesByCity = new LongSparseArray<LongSparseArray<Region>>();
    private static final List<Region> provinces = new ArrayList<Region>();

    private static final List<Region> cities = new ArrayList<Region>();
    /**
     * Filled only by the builder in reload. While it is empty, city lookups go through
     * citiesByProvince instead.
     */
    public static final LongSparseArray<List<Region>> cityListsByProvince = new LongSparseArray<List<Region>>();
    private static final LongSparseArray<List<Region>> countyListsByCity = new LongSparseArray<List<Region>>();

    private static final List<Region> allRegions = new ArrayList<Region>();
    /**
     * Pseudo-region with id -1 that stands for the whole country. isNationwide recognises it by
     * that id alone.
     */
    private static Region nationwideRegion = new Region(-1L, AppContext.getContext().getResources().getString(R.string.region_nationwide));

    static {
        // Index 0 is reserved for the nationwide entry, so the list handed to callers always
        // starts with it.
        allRegions.add(0, nationwideRegion);
        Cursor cursor = null;
        try {
            // Level 0 rows are provinces; RegionType.PROVINCE.level is also 0.
            cursor = SeedData.getInstance().getReadableDatabase().rawQuery("SELECT id, name, lat, lng, status FROM region where level = ?",
                    new String[]{"0"});
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // A null name throws here, which abandons the database read and sends control to
                // the fallback below.
                String name = cursor.getString(1).trim();
                int lat = cursor.getInt(2);
                int lng = cursor.getInt(3);
                int status = cursor.getInt(4);
                addProvince(id, new Region(id, name, lat, lng, status));
            }
        } catch (Exception e) {
            // database not readable: fall back to the in-memory region index
            CrashReporter.report(new Exception("HCBLog: Read Region SQLiteDatabase Exception,then read memory! exception : " + e.getMessage()));
            LogUtil.logDebug(RegionManager.class.getSimpleName(), e.toString());
            // reload clears every collection first, so provinces added before the failure do not
            // appear twice.
            reload();
        } finally {
            if ((null != cursor) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
    }

    /**
     * The nationwide entry is re-added before the builder runs, which keeps it at index 0.
     * provincesById, citiesByProvince and countiesByCity are cleared but not rebuilt, so lookups
     * after this depend on allRegionsById being non-empty.
     */
    private static void reload() {
        allRegions.clear();
        cityListsByProvince.clear();
        provinces.clear();
        cities.clear();
        countyListsByCity.clear();
        allRegionsById.clear();
        allRegions.add(0, nationwideRegion);
        provincesById.clear();
        citiesByProvince.clear();
        countiesByCity.clear();
        new RegionIndexBuilder().build(allRegionsById, provinces, allRegions, cities, cityListsByProvince, countyListsByCity);
    }

    private static void addProvince(long id, Region region) {
        provinces.add(region);
        allRegions.add(region);
        provincesById.put(id, region);
    }

    /**
     * Removes the localized city suffix from the name and matches level-1 rows with LIKE.
     * simpleQueryForLong throws when no row matches; that exception is swallowed, so the result is
     * null. A found Region carries the caller's unstripped name and no coordinates.
     */
    public static Region findCityByName(String cityName) {
        SQLiteStatement statement = null;
        try {
            String city = AppContext.getContext().getResources().getString(R.string.region_city);
            SQLiteDatabase db = SeedData.getInstance().getReadableDatabase();
            statement = db.compileStatement("SELECT id FROM region WHERE level = 1 AND name like ?");
            statement.bindString(1, cityName.replace(city, ""));
            long id = statement.simpleQueryForLong();
            return new Region(id, cityName);
        } catch (Exception ignored) {
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return null;
    }

    /**
     * True for province codes up to 15, and for cities or counties under the first city (xx01) of
     * such a province. Examples: 11 gives true (code < 100); 1101 gives true (11*100+1); 110105
     * gives true (its city is 1101); 1102 gives false.
     */
    private static boolean isValidCode(long code) {
        long pCode = toProvinceId(code);
        long cCode = toCityId(code);
        return pCode <= 15 && (code < 100 || cCode == pCode * 100 + 1);
    }

    /**
     * Example: 110105 is valid, giving name(11)+name(110105) with no city part. 440305 is invalid
     * (44 > 15), giving name(44)+name(4403)+name(440305). 4403 gives name(44)+name(4403). Province
     * 44 has city id -1, giving only name(44).
     */
    public static String getAddress(long code) {
        long pCode = toProvinceId(code);
        long cCode = toCityId(code);
        if (isValidCode(code)) {
            return code > 110000 ? getRegionName(pCode) + getRegionName(code) : getRegionName(pCode);
        } else if (cCode != -1) {
            return code > 110000 ? getRegionName(pCode) + getRegionName(cCode) + getRegionName(code) : getRegionName(pCode) + getRegionName(cCode);
        } else {
            return getRegionName(pCode);
        }
    }

    /**
     * A county gives its city's name plus its own, so 440305 gives name(4403)+name(440305). Any
     * other code gives only its own name.
     */
    public static String getShortAddress(long code) {
        long cCode = toCityId(code);
        return (cCode != -1) && (code > 110000) ? getRegionName(cCode) + getRegionName(code) : getRegionName(code);
    }

    /**
     * Returns two slots, and any slot not filled stays null. Examples: 110105 gives [name(11),
     * name(110105)]; 440305 gives [name(4403), name(440305)]; 4403 gives [name(44), name(4403)];
     * 44 gives [name(44), null].
     */
    public static String[] getAddressParts(long code) {
        String[] ret = new String[2];
        long pCode = toProvinceId(code);
        long cCode = toCityId(code);
        if (isValidCode(code)) {
            if (code > 110000) {
                ret[0] = getRegionName(pCode);
                ret[1] = getRegionName(code);
            } else {
                ret[0] = getRegionName(pCode);
            }
        } else {
            if (cCode != -1) {
                if (code > 110000) {
                    ret[0] = getRegionName(cCode);
                    ret[1] = getRegionName(code);
                } else {
                    ret[0] = getRegionName(pCode);
                    ret[1] = getRegionName(cCode);
                }
            } else {
                ret[0] = getRegionName(pCode);
            }
        }
        return ret;
    }

    /**
     * Tokens that fail StringUtils.isNumeric are dropped. Unknown codes still add an empty name,
     * which leaves adjacent commas in the joined result.
     */
    public static String getNamesFromIds(String regionIds) {
        if (StringUtils.isBlank(regionIds)) {
            return "";
        }
        String[] ids = regionIds.split(",");
        List<String> names = new ArrayList<String>();
        for (String id : ids) {
            if (StringUtils.isNumeric(id)) {
                names.add(getShortAddress(Long.valueOf(id)));
            }
        }
        return Joiner.on(",").join(names);
    }

    /**
     * The first id of each run in one province gets a full getAddress; later ids in that province
     * add only their city name, and ids with no city add nothing. Only the previous province is
     * compared, so "440305,440306,4501" gives name(44)name(4403)name(440305), then name(4403),
     * then name(45)name(4501).
     */
    public static String getCompactNames(String regionIds) {
        if (StringUtils.isBlank(regionIds)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        String[] ids = regionIds.split(",");
        long province = -1;
        boolean toProvince = false;
        for (String id : ids) {
            if (StringUtils.isNumeric(id)) {
                Long regionId = Long.valueOf(id);
                if (province == -1) {
                    province = toProvinceId(regionId);
                    names.append(getAddress(regionId)).append(",");
                    toProvince = true;
                } else {
                    if (toProvinceId(regionId) == province) {
                        long city = toCityId(regionId);
                        if (city != -1) {
                            names.append(getRegionName(city)).append(",");
                            toProvince = true;
                        }
                    } else {
                        province = toProvinceId(regionId);
                        names.append(getAddress(regionId)).append(",");
                        toProvince = true;
                    }
                }
            }
        }
        // toProvince is set whenever something was appended, so only then is there a trailing
        // comma to remove.
        return toProvince ? names.substring(0, names.length() - 1) : names.toString();
    }

    /**
     * Without the full index, the RegionType of the id picks a cache: provinces come from the
     * static load, while cities and counties are queried from their parent on first use. Unknown
     * ids give null.
     */
    public static Region getRegion(long id) {
        Region region = null;
        if (allRegionsById.size() > 0) {
            region = allRegionsById.get(id);
        } else {
            RegionType regionType = RegionType.getRegionType(id);
            if (regionType == RegionType.PROVINCE) {
                region = provincesById.get(id);
            } else if (regionType == RegionType.CITY) {
                region = getCitiesByProvince(toProvinceId(id)).get(id);
            } else if (regionType == RegionType.COUNTY) {
                region = getCountiesByCity(toCityId(id)).get(id);
            }
        }
        return region;
    }

    /**
     * The empty map is stored before loading, so a failed or empty query is never repeated for
     * that province. The result is never null.
     */
    public static LongSparseArray<Region> getCitiesByProvince(long provinceId) {
        LongSparseArray<Region> allCities = citiesByProvince.get(provinceId);
        if (allCities == null) {
            allCities = new LongSparseArray<Region>();
            citiesByProvince.put(provinceId, allCities);
            loadChildren(provinceId, allCities);
        }
        return allCities;
    }

    public static LongSparseArray<Region> getCountiesByCity(long cityId) {
        LongSparseArray<Region> counties = countiesByCity.get(cityId);
        if (counties == null) {
            counties = new LongSparseArray<Region>();
            countiesByCity.put(cityId, counties);
            loadChildren(cityId, counties);
        }
        return counties;
    }

    /**
     * Reads rows whose parent_id equals id. Any exception is swallowed, so the map may be left
     * partly filled.
     */
    private static void loadChildren(long id, LongSparseArray array) {
        Cursor cursor = null;
        try {
            cursor = SeedData.getInstance().getReadableDatabase().rawQuery("SELECT id, name, lat, lng, status FROM region where parent_id = ?",
                    new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                long childId = cursor.getLong(0);
                String name = cursor.getString(1).trim();
                int lat = cursor.getInt(2);
                int lng = cursor.getInt(3);
                int status = cursor.getInt(4);
                array.put(childId, new Region(childId, name, lat, lng, status));
            }
        } catch (Exception e) {
        } finally {
            if ((null != cursor) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a new list on every call, and nothing caches it.
     */
    private static List<Region> loadByType(RegionType regionType) {
        Cursor cursor = null;
        List<Region> regions = new ArrayList<Region>();
        try {
            cursor = SeedData.getInstance().getReadableDatabase().rawQuery("SELECT id, name, lat, lng, status FROM region where level = ?", new String[]{String.valueOf(regionType.level)});
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1).trim();
                int lat = cursor.getInt(2);
                int lng = cursor.getInt(3);
                int status = cursor.getInt(4);
                regions.add(new Region(id, name, lat, lng, status));
            }
        } catch (Exception e) {
        } finally {
            if ((null != cursor) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return regions;
    }

    /**
     * Ids of zero or below count as not found. simpleQueryForLong throws when no row has this
     * exact name, and neither this method nor queryIdByName catches it.
     */
    public static Region getRegionByName(String regionName) {
        long regionId = queryIdByName(regionName);
        return regionId > 0 ? new Region(regionId, regionName) : null;
    }

    /**
     * When the static load produced no provinces, the database is queried again on every call.
     */
    public static List<Region> getProvinces() {
        if (provinces.size() > 0) {
            return provinces;
        } else {
            return loadByType(RegionType.PROVINCE);
        }
    }

    public static List<Region> getAllRegions() {
        return allRegions;
    }

    /**
     * Status 1 means enabled, the same test isEnabled uses. With isAll, the list includes the
     * nationwide entry and anything the builder added.
     */
    public static List<Region> getEnabledRegions(boolean isAll) {
        List<Region> enabledRegions = new ArrayList<Region>();
        List<Region> regions = isAll ? allRegions : provinces;
        if ((regions != null) && (regions.size() > 0)) {
            for (Region region : regions) {
                if (region.getStatus() == 1) {
                    enabledRegions.add(region);
                }
            }
        }
        return enabledRegions;
    }

    public static List<Region> getEnabledCities(long provinceId) {
        List<Region> enabledRegions = new ArrayList<Region>();
        // Once the prebuilt map is in use, a province missing from it gives null here and so an
        // empty result.
        List<Region> regions = (cityListsByProvince.size() > 0) ? cityListsByProvince.get(provinceId) : toList(getCitiesByProvince(provinceId));
        if ((regions != null) && (regions.size() > 0)) {
            for (Region region : regions) {
                if (region.getStatus() == 1) {
                    enabledRegions.add(region);
                }
            }
        }
        return enabledRegions;
    }

    /**
     * LongSparseArray keeps keys sorted, so values come out in ascending id order. A null input
     * gives null.
     */
    public static <C> List<C> toList(LongSparseArray<C> longSparseArray) {
        if (longSparseArray == null) {
            return null;
        }
        List<C> arrayList = new ArrayList<C>(longSparseArray.size());
        for (int i = 0; i < longSparseArray.size(); i++) {
            arrayList.add(longSparseArray.valueAt(i));
        }
        return arrayList;
    }

    public static List<Region> getEnabledCounties(long cityId) {
        List<Region> enabledRegions = new ArrayList<Region>();
        List<Region> regions = countyListsByCity.size() > 0 ? countyListsByCity.get(cityId) : toList(getCountiesByCity(cityId));
        if ((regions != null) && (regions.size() > 0)) {
            for (Region region : regions) {
                if (region.getStatus() == 1) {
                    enabledRegions.add(region);
                }
            }
        }
        return enabledRegions;
    }

    /**
     * Can return null when the prebuilt map lacks the province. When that map is used, callers get
     * the stored list itself.
     */
    public static List<Region> getCitiesOfProvince(long provinceId) {
        return cityListsByProvince.size() > 0 ? cityListsByProvince.get(provinceId) : toList(getCitiesByProvince(provinceId));
    }

    /**
     * Uses the same lookup as getRegion, but gives an empty string instead of null for an unknown
     * code.
     */
    public static String getRegionName(long code) {
        Region region = null;
        if (allRegionsById.size() > 0) {
            region = allRegionsById.get(code);
        } else {
            RegionType type = RegionType.getRegionType(code);
            if (type == RegionType.PROVINCE) {
                region = provincesById.get(code);
            } else if (type == RegionType.CITY) {
                region = getCitiesByProvince(toProvinceId(code)).get(code);
            } else if (type == RegionType.COUNTY) {
                region = getCountiesByCity(toCityId(code)).get(code);
            }
        }
        return region != null ? region.getName() : "";
    }

    /**
     * Full names of each code, comma-separated, with no blank check, so a null argument throws on
     * split. Codes that cannot be found still leave an empty entry.
     */
    public static String getNames(String regionCodes) {
        StringBuilder names = new StringBuilder();
        String[] ids = regionCodes.split(",");
        for (String id : ids) {
            if (StringUtils.isNumeric(id)) {
                names.append(getRegionName(Long.valueOf(id)));
                names.append(',');
            }
        }
        int len = names.length();
        if ((len > 0) && (names.charAt(len - 1) == ',')) {
            names.deleteCharAt(len - 1);
        }
        return names.toString();
    }

    /**
     * The statement is closed in finally. When nothing matches, the exception escapes before
     * db.close is reached.
     */
    private static long queryIdByName(String name) {
        SQLiteDatabase db = SeedData.getInstance().getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("SELECT id FROM region WHERE name = ?");
        long id;
        try {
            statement.bindString(1, name);
            id = statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
        db.close();
        return id;
    }

    // county ids have six digits and city ids four; strips them down to the two-digit province id
    public static long toProvinceId(long id) {
        // Example: 440305 gives 44, 4403 gives 44, and 44 stays 44.
        return id > 110000 ? id / 10000 : id > 1100 ? id / 100 : id;
    }

    // returns the four-digit city id of a county or city, -1 for a province
    public static long toCityId(long id) {
        // Example: 440305 gives 4403, 4403 stays 4403, and 44 gives -1.
        return id > 100000 ? id / 100 : id > 1000 ? id : -1;
    }

    /**
     * Uses the builder's city list when present, otherwise runs a fresh level-1 query on every
     * call.
     */
    public static List<Region> getAllCities() {
        return !CollectionUtils.isEmpty(cities) ? cities : loadByType(RegionType.CITY);
    }

    public static Region getNationwide() {
        return nationwideRegion;
    }

    public static boolean isValidRegion(long id) {
        return (allRegionsById.size() > 0) ? (allRegionsById.get(id) != null) : existsInDb(id);
    }

    /**
     * A query error counts as absent and gives false.
     */
    public static boolean existsInDb(long id) {
        Cursor cursor = null;
        try {
            cursor = SeedData.getInstance().getReadableDatabase().rawQuery("SELECT * FROM region where id = ?", new String[]{String.valueOf(id)});

            return cursor.moveToNext();
        } catch (Exception ignored) {
        } finally {
            if ((null != cursor) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return false;
    }

    public static boolean isNationwide(long id) {
        return -1L == id;
    }

    /**
     * With the index, the id must lie between 1 and 1100 and be present. Without it, RegionType
     * counts every id up to 1100 as a province, including 0 and negatives, so database existence
     * decides.
     */
    public static boolean isProvince(long id) {
        return (allRegionsById.size() > 0)
                ? (id < 1101) && (id > 0) && (allRegionsById.get(id) != null)
                : RegionType.getRegionType(id) == RegionType.PROVINCE && existsInDb(id);
    }

    /**
     * With the index, the range is 1101 to 110100. Without it, RegionType gives CITY for 1101 to
     * 110000, and existence is checked in the database.
     */
    public static boolean isCity(long id) {
        return (allRegionsById.size() > 0)
                ? (id > 1100) && (id < 110101) && (allRegionsById.get(id) != null)
                : RegionType.getRegionType(id) == RegionType.CITY && existsInDb(id);
    }

    public static boolean isCounty(long id) {
        return (allRegionsById.size() > 0)
                ? (id >= 110101) && (allRegionsById.get(id) != null)
                : RegionType.getRegionType(id) == RegionType.COUNTY && existsInDb(id);
    }

    /**
     * The database branch first maps the argument through toCityId, so a county id there lists its
     * sibling counties.
     */
    public static List<Region> getCountiesOfCity(long cityId) {
        return (countyListsByCity.size() > 0) ? countyListsByCity.get(cityId) : toList(getCountiesByCity(toCityId(cityId)));
    }

    /**
     * Returns a new instance on every call, unlike getNationwide, which returns the shared one.
     */
    public static Region createNationwide() {
        return new Region(-1L, AppContext.getContext().getResources().getString(R.string.region_nationwide));
    }

    /**
     * If the name differs from the stored one and is found, both the name and the id are saved and
     * the new region is returned. A repeated name skips the query. Otherwise the stored id is used
     * if it is still valid, and if not, a new nationwide region is returned.
     */
    public static Region resolveCity(String cityName) {
        KeyValueStore.PreferenceEditor editor = KeyValueStore.open(AppContext.getContext());
        Region region = null;
        if (StringUtils.notBlank(cityName)) {
            String oldCityName = editor.getString("PREVIOUS_LOCATION_CITY_NAME", "");
            if (!oldCityName.equals(cityName)) {
                region = findCityByName(cityName);
                if (region != null) {
                    editor.putString("PREVIOUS_LOCATION_CITY_NAME", cityName).putLong("PREVIOUS_REGION_ID", region.getId()).apply();
                    return region;
                }
            }
        }
        long regionId = editor.getLong("PREVIOUS_REGION_ID");
        if (isValidRegion(regionId)) {
            region = RegionManager.getRegion(regionId);
        } else {
            region = createNationwide();
        }
        return region;
    }

    private static boolean isEnabled(Region region) {
        return (region != null) && (1 == region.getStatus());
    }

    /**
     * A region counts as enabled only when it and every ancestor have status 1; for example,
     * 440305 checks 440305, 4403 and 44. Ids that are not a province, city or county give false.
     */
    public static boolean isRegionEnabled(long regionId) {
        if (isProvince(regionId)) {
            return isEnabled(getRegion(regionId));
        } else {
            if (isCity(regionId)) {
                return isEnabled(getRegion(regionId)) && isEnabled(getRegion(toProvinceId(regionId)));
            } else {
                return isCounty(regionId) && isEnabled(getRegion(regionId)) && isEnabled(getRegion(toCityId(regionId))) && isEnabled(getRegion(toProvinceId(regionId)));
            }
        }
    }

    /**
     * Classifies by size alone: above 110000 is COUNTY, above 1100 is CITY, and anything else is
     * PROVINCE. level matches the level column in the region table.
     */
    enum RegionType {
        PROVINCE(11, 0),
        CITY(1100, 1),
        COUNTY(110000, 2);
        private long mMinId;
        public int level;

        RegionType(long minId, int level) {
            this.mMinId = minId;
            this.level = level;
        }

        public static RegionType getRegionType(long id) {
            return id > COUNTY.mMinId ? COUNTY : id > CITY.mMinId ? CITY : PROVINCE;
        }
    }
}
