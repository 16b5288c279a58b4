/*
 * Wraps a region record as a serializable value for the location selector, built through the two
 * make factories from region objects. Identity is the id alone: equals, hashCode and compareTo
 * ignore name, level, coordinates and selection, so list lookups, hash sets and sorting treat two
 * beans with the same id as the same city.
 */
package com.solnorix.widget.locationselector.bean;

import com.solnorix.region.model.Region;
import com.solnorix.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityBean implements Serializable, Comparable<CityBean> {
    private static final String TAG = "Location.CityBean";
    public long id;
    public String name;
    public long parent;
    public int level;
    public int lat;
    public int lng;
    public long cacheTimestamp;
    public boolean isSelected;

    public static CityBean make(Region region) {
        if (region == null) {
            LogUtil.logInfo(TAG, "region is null !");
            return null;
        }

        CityBean city = new CityBean();
        city.id = region.getId();
        city.name = region.getName();
        city.parent = region.getParent();
        city.level = region.getLevel();
        city.lat = region.getLat();
        city.lng = region.getLng();
        city.isSelected = false;
        // -1 marks a bean that has not been stamped yet; the repository's history methods
        // overwrite it with the current time before saving.
        city.cacheTimestamp = -1;

        return city;
    }

    /**
     * Returns null, not an empty list, for null or empty input, and skips null elements, so the
     * result can be shorter than the input.
     */
    public static List<CityBean> make(List<Region> regionList) {
        List<CityBean> cityList = null;
        if (regionList != null && regionList.size() != 0) {
            cityList = new ArrayList<>();
            for (int i = 0; i < regionList.size(); i++) {
                Region region = regionList.get(i);
                if (region != null) {
                    cityList.add(make(region));
                }
            }
        }

        return cityList;
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", parent=" + parent +
                ", level=" + level +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }

    @Override
    public int compareTo(CityBean bean) {
        return null == bean ? -1 : (int) (this.id - bean.id);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof CityBean && this.id == ((CityBean) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id together, which matches equals, since equals
        // compares only the id.
        return (int) (id ^ (id >>> 32));
    }
}
