package com.solnorix.mapapi.map.model;

import android.os.Bundle;

import com.solnorix.mapapi.model.LatLon;

import java.util.List;

/**
 * 标注物
 */
public interface Marker {

    /**
     * 获取透明度
     *
     * @return 标注物透明度
     */
    float getAlpha();

    /**
     * 获取X轴锚点
     * @return X轴锚点
     */
    float getAnchorX();

    /**
     * 获取Y轴锚点
     * @return Y轴锚点
     */
    float getAnchorY();

    /**
     * 获取标注物的额外信息
     *
     * @return 标注物的额外信息
     */
    Bundle getExtraInfo();

    /**
     * 获取经纬度
     *
     * @return 经纬度
     */
    LatLon getLocation();

    /**
     * 获取帧间隔，即图片播放速度
     *
     * @return 帧间隔
     */
    int getPeriod();

    /**
     * 获取旋转角
     *
     * @return 旋转角
     */
    float getRotate();

    /**
     * 获取标题
     *
     * @return 标题
     */
    String getTitle();

    /**
     * 获取标注物层叠顺序
     *
     * @return 标注物层叠顺序
     */
    int getZIndex();

    /**
     * 判断标注物是否可拖动
     *
     * @return 是否可拖动
     */
    boolean isDraggable();

    /**
     * 获取标注物是否平贴地图
     *
     * @return 标注物是否平贴地图
     */
    boolean isFlat();

    /**
     * 获取标注物是否存在近大远小效果
     *
     * @return 标注物是否存在近大远小效果
     */
    boolean isPerspective();

    /**
     * 判断标注物是否可见
     *
     * @return 是否可见
     */
    boolean isVisible();

    /**
     * 移除标注物
     */
    void remove();

    /**
     * 设置标注物透明度
     *
     * @param alpha 标注物透明度
     */
    void setAlpha(float alpha);

    /**
     * 设置X轴锚点
     * @param anchorX X轴锚点
     */
    void setAnchorX(float anchorX);

    /**
     * 设置Y轴锚点
     * @param anchorY Y轴锚点
     */
    void setAnchorY(float anchorY);

    /**
     * 设置标注物是否可拖动
     * @param draggable 是否可拖动
     */
    void setDraggable(boolean draggable);

    /**
     * 设置标注物的额外信息
     *
     * @param extraInfo 标注物的额外信息
     */
    void setExtraInfo(Bundle extraInfo);

    /**
     * 设置标注物是否平贴地图
     *
     * @param flat 标注物是否平贴地图
     */
    void setFlat(boolean flat);

    /**
     * 设置标注物图标
     * <p>当标注物图标为单张图片时,设置这个</p>
     *
     * @param icon 标注物图标
     */
    void setIcon(BitmapDescriptor icon);

    /**
     * 设置标注物图标
     * <p>当标注物图标为多张图片形成的动画时,设置这个</p>
     *
     * @param icons 标注物图标
     */
    void setIcons(List<BitmapDescriptor> icons);

    /**
     * 设置经纬度
     *
     * @param location 经纬度
     */
    void setLocation(LatLon location);

    /**
     * 设置帧间隔，即图片播放速度
     *
     * @param period 帧间隔
     */
    void setPeriod(int period);

    /**
     * 设置标注物是否存在近大远小效果
     *
     * @param perspective 标注物是否存在近大远小效果
     */
    void setPerspective(boolean perspective);

    /**
     * 设置旋转角
     *
     * @param rotate 旋转角
     */
    void setRotate(float rotate);

    /**
     * 设置标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 马克点移到图层最顶层
     */
    void setToTop();

    /**
     * 设置标注物是否可见
     *
     * @param visible 标注物是否可见
     */
    void setVisible(boolean visible);

    /**
     * 设置标注物层叠顺序
     *
     * @param zIndex 标注物层叠顺序
     */
    void setZIndex(int zIndex);

}
