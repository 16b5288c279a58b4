package com.solnorix.websupport.jsapi.location;

import android.support.annotation.Keep;

import java.util.Observer;

/**
 * 获取定位接口提供
 */
@Keep
public interface LocationServiceProxy {

    /**
     * 获取经纬度信息
     * @param observer 获取地理位置完成回调
     */
    @Keep
    public void locate(final Observer observer);

}
