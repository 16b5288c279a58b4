package com.solnorix.mapapi.map.model;

import android.graphics.Point;

import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.model.LatLonBounds;

/**
 * 由{@link MapStatus}改变的详细描述
 */
public class MapStatusUpdate {

	/**
	 *  设定地图新中心点, 使用{@link #newLatLon(LatLon)}创建
	 */
	public static final int TYPE_NEW_LAT_LON = 1;
	
	/**
	 * 设定地图新的范围,使用{@link #newLatLonBounds(LatLonBounds)}创建
	 */
	public static final int TYPE_NEW_LAT_LON_BOUNDS = 2;

	/**
	 *  设定地图新中心点和缩放级别, 使用{@link #newLatLonZoom(LatLon, float)}创建
	 */
	public static final int TYPE_NEW_LAT_LON_ZOOM = 3;

	/**
	 *  移动地图, 使用{@link #scrollBy(int, int)}创建 
	 */
	public static final int TYPE_SCROLL_BY = 4;

	/**
	 *  按照给定的增量缩放地图, 使用{@link #zoomBy(float)}创建
	 */
	public static final int TYPE_ZOOM_BY = 5;

	/**
	 *  放大地图, 使用{@link #zoomIn()}创建
	 */
	public static final int TYPE_ZOOM_IN = 6;

	/**
	 *  缩小地图, 使用{@link #zoomOut()}创建
	 */
	public static final int TYPE_ZOOM_OUT = 7;

	/**
	 *  缩放地图至指定级别, 使用{@link #zoomTo(float)}创建
	 */
	public static final int TYPE_ZOOM_TO = 8;

    /**
     *  设置地图的新状态, 使用{@link #newMapStatus(MapStatus)}创建
     */
    public static final int TYPE_NEW_MAP_STATUS = 9;

	private LatLon mLocation;

	private LatLonBounds mLatLonBounds;

	private MapStatus mMapStatus;

	/**
	 * mZoom is an absolute level set by zoomTo and newLatLonZoom. mZoomAmount is the relative
	 * amount set only by zoomBy.
	 */
	private float mZoom;

	private float mZoomAmount;

	/**
	 * mXPixel and mYPixel are pixel offsets and are set only by scrollBy.
	 */
	private int mXPixel;

	private int mYPixel;

	private Point mFocus;

	/**
	 * mType decides which fields mean anything. Fields not set by the factory keep their defaults
	 * (null, 0 or 0f), so readers should switch on getType() before using any getter.
	 */
	private int mType;
	
	/**
	 * 设定地图新的中心点
	 * @param location 新的中心点
	 * @return 更新的类
	 */
	public static MapStatusUpdate newLatLon(LatLon location) {
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_NEW_LAT_LON);
		pMapStatusUpdate.mLocation = location;
		return pMapStatusUpdate;
	}

	
	/**
	 * 设定地图新的范围
	 * @param bounds 新的范围
	 * @return 更新的类
	 */
	public static MapStatusUpdate newLatLonBounds(LatLonBounds bounds) {
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_NEW_LAT_LON_BOUNDS);
		pMapStatusUpdate.mLatLonBounds = bounds;
		return pMapStatusUpdate;
	}

	/**
	 * 设定地图新的中心点和缩放级别
	 * @param location 新的中心点
	 * @param zoom 缩放级别
	 * @return 更新的类
	 */
	public static MapStatusUpdate newLatLonZoom(LatLon location, float zoom) {
		// This reuses mLocation from newLatLon and mZoom from zoomTo, so only the type tells these
		// three kinds of update apart.
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_NEW_LAT_LON_ZOOM);
		pMapStatusUpdate.mLocation = location;
		pMapStatusUpdate.mZoom = zoom;
		return pMapStatusUpdate;
	}


	/**
	 * 移动地图
	 * @param x 横向移动距离（单位：像素）
	 * @param y 纵向移动距离（单位：像素）
	 * @return 更新的类
	 */
	public static MapStatusUpdate scrollBy(int x, int y) {
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_SCROLL_BY);
		pMapStatusUpdate.mXPixel = x;
		pMapStatusUpdate.mYPixel = y;
		return pMapStatusUpdate;
	}

	/**
	 * 缩放地图
	 * @param amount 相对值
	 * @return 更新的类
	 */
	public static MapStatusUpdate zoomBy(float amount) {
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_ZOOM_BY);
		pMapStatusUpdate.mZoomAmount = amount;
		return pMapStatusUpdate;
	}

	/**
	 * 缩放地图，指定缩放中心点
	 * @param amount 相对值
	 * @param focus 指定地图缩放中心点
	 * @return 更新的类
	 */
	public static MapStatusUpdate zoomBy(float amount, Point focus) {
		// Both zoomBy overloads share TYPE_ZOOM_BY. getFocus() is the only difference: it is null
		// for the one-argument form or when a null focus is passed.
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_ZOOM_BY);
		pMapStatusUpdate.mZoomAmount = amount;
		pMapStatusUpdate.mFocus = focus;
		return pMapStatusUpdate;
	}

	/**
	 * 地图放大
	 * @return 更新的类
	 */
	public static MapStatusUpdate zoomIn() {
		// zoomIn and zoomOut carry no amount. Every field except mType stays at its default.
		return new MapStatusUpdate(TYPE_ZOOM_IN);
	}

	/**
	 * 地图缩小
	 * @return 更新的类
	 */
	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(TYPE_ZOOM_OUT);
	}

	/**
	 * 设定地图新的缩放级别
	 * @param zoom 缩放级别
	 * @return 更新的类
	 */
	public static MapStatusUpdate zoomTo(float zoom) {
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_ZOOM_TO);
		pMapStatusUpdate.mZoom = zoom;
		return pMapStatusUpdate;
	}

    /**
     * 返回一个新的MapStatusUpdate，其中的地图状态由mapStatus决定
     * @param mapStatus 新的地图状态
     * @return 更新的类
     */
	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		MapStatusUpdate pMapStatusUpdate = new MapStatusUpdate(TYPE_NEW_MAP_STATUS);
		pMapStatusUpdate.mMapStatus = mapStatus;
		return pMapStatusUpdate;
	}

	/**
	 * This is the only constructor and it is private, and the class has no setters. The type and
	 * values are fixed once a factory returns.
	 */
	private MapStatusUpdate(int type) {
		mType = type;
	}
	
	public int getType(){
		return mType;
	}

	public LatLon getLocation() {
		return mLocation;
	}

	public LatLonBounds getLatLonBounds() {
		return mLatLonBounds;
	}

	public float getZoom() {
		return mZoom;
	}

	public float getZoomAmount() {
		return mZoomAmount;
	}

	public Point getFocus() {
		return mFocus;
	}

	public int getXPixel() {
		return mXPixel;
	}

	public int getYPixel() {
		return mYPixel;
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}
}
