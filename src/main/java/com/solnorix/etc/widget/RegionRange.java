package com.solnorix.etc.widget;

/**
 * 获取区域范围
 *
 */
public enum RegionRange {
    /**
     * 国家
     */
    COUNTRY,
    /**
     * 省
     */
    PROVINCE,
    /**
     * 市
     */
    CITY,
    /**
     * 区
     */
    COUNTY;
    
    /**
     * 获取区域范围枚举
     * 
     * @param name 区域范围名称
     * @return 区域范围枚举
     */
    public static RegionRange getRegion(final String name) {
        // Matches the constant name exactly, case included. A null or unknown name returns null
        // instead of throwing as valueOf would.
        for (RegionRange range : RegionRange.values()) {
            if (range.name().equals(name)) {
                return range;
            }
        }
        return null;
    }
}
