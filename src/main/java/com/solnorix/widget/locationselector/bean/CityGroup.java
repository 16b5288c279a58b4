/*
 * Bundles a selected city with the cities at its own level and, optionally, the cities below it,
 * keeping the given references as they are.
 */
package com.solnorix.widget.locationselector.bean;

import java.util.List;

public class CityGroup {
    public CityBean city;
    public List<CityBean> siblings;
    public List<CityBean> children;

    /**
     * 创建城市数据组
     *
     * @param current   当前城市
     * @param siblings  与当前城市同级的城市
     * @param children  与当前城市相关的下级城市
     */
    public static CityGroup create(CityBean current, List<CityBean> siblings,
                                   List<CityBean> children) {
        return new CityGroup(current, siblings, children);
    }

    /**
     * Leaves children null, for a city with no lower level to show.
     */
    public static CityGroup create(CityBean current, List<CityBean> siblings) {
        return create(current, siblings, null);
    }

    public CityGroup(CityBean city, List<CityBean> siblings, List<CityBean> children) {
        this.city = city;
        this.siblings = siblings;
        this.children = children;
    }
}
