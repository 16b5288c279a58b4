/*
 * Holds the settings passed to a location strategy: coordinate type, location mode, whether an
 * address is wanted, and a repeat count. The defaults are BD09 coordinates, HYBRID mode, address
 * on, and a repeat count of MAX_REPEAT_COUNT. The fields are public, so callers can set them
 * directly as well as through the setters.
 */
package com.beltetia.wllocation;

public class WLLocationClientOption {
    public static final String COOR_BD0911 = "bd09ll";
    public static final String COOR_GCJ02 = "gcj02";
    public static final int MAX_REPEAT_COUNT = 2;
    public String coorType = COOR_BD0911;//默认为百度经纬度
    public WLLocationMode locationMode = WLLocationMode.HYBRID;
    public boolean isNeedAddress = true;
    /**
     * The setter stores any value without checking it, so counts above MAX_REPEAT_COUNT or below
     * zero are kept as given.
     */
    public int repeatCount = MAX_REPEAT_COUNT;

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public WLLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(WLLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public static enum WLLocationMode {
        NETWORK,//仅仅采用网络定位
        DEVICE,//仅仅采用GPS定位
        HYBRID//混合模式，优先定位成功的模式
    }
}
