/*
 * Holds the settings for one ad slot: position id, refresh interval in milliseconds (300000 by
 * default), content type, region and caching behaviour. The position id alone is the object's
 * identity, because equals and hashCode compare only it, so two instances with the same id but
 * different settings count as the same key in sets and maps. The setters return this so they can
 * be chained after either constructor.
 */
package com.solnorix.ad.mode;

import java.io.Serializable;

/**
 * 广告位信息配置类，用来存储获取广告的信息和配置选项
 *
 */
public class AdPosition implements Serializable {
    /**
     * 广告位ID
     */
    public String mPositionId;

    /**
     * 广告内容更新时间间隔，默认为 5 * 60 * 1000, 即 5 分钟
     */
    public long mUpdateInterval = 5 * 60 * 1000;

    public static final int IMAGE = 1; //图片广告
    public static final int TEXT = 2; //文字广告

    /**
     * 广告内容类型，默认为图像类型
     */
    public int mAdContentType = IMAGE;

    /**
     * 是否为缓存类型的广告，默认为 true
     */
    private boolean mIsCacheAd = true;

    /**
     * 首次轮播时间
     */
    public long mDelayTime = 0;

    /**
     * 广告的上次更新时间，默认为 0
     */
    public long mLastUpdateTime = 0;

    /**
     * 不存在会话session
     */
    public boolean NO_SESSION = false;

    /**
     * 预读取图片，非缓存类型的广告时为 true
     */
    public boolean mIsPreLoaderImage = false;

    /**
     * Region id, -1 by default; AdTask.requestAds also sends a region of 0 as -1.
     */
    public long mRegionId = -1;

    /**
     * @param positionId 广告位置ID
     */
    public AdPosition(String positionId) {
        mPositionId = positionId;
    }

    /**
     * @param positionId 广告位置ID
     * @param regionId   地域广告
     */
    public AdPosition(String positionId, long regionId) {
        mPositionId = positionId;
        mRegionId = regionId;
    }

    /**
     * 设置地域id
     *
     * @param regionId 地域广告
     */
    public AdPosition setRegionId(long regionId) {
        mRegionId = regionId;

        return this;
    }

    /**
     * 设置当前位置是缓存类型的广告类型
     *
     * @param isCache
     */
    public AdPosition setCacheAdType(boolean isCache) {
        mIsCacheAd = isCache;

        // Turning caching off also turns image preloading on, but turning caching back on leaves
        // mIsPreLoaderImage as it was.
        if (!mIsCacheAd) {
            mIsPreLoaderImage = true;
        }
        return this;
    }

    public boolean isCacheAdType() {

        return mIsCacheAd;
    }

    @Override
    public boolean equals(Object o) {
        // Requires this instance's mPositionId to be non-null, as hashCode does.
        return this == o ||
                (o instanceof AdPosition && mPositionId.equals(((AdPosition) o).mPositionId));
    }

    @Override
    public int hashCode() {
        return mPositionId.hashCode();
    }
}
