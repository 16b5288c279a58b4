package com.solnorix.downloader1.info;

/**
 * DownloadFieldObserver:下载字段监听器
 */
public interface DownloadFieldObserver {
    /**
     * 当字段被更改时
     *
     * @param downloadInfo 下载对象参数
     * @param fieldName 修改的名称
     * @param oldValue 字段原值
     * @param newValue 字段新值
     */
    void onFieldChanged(Object downloadInfo, String fieldName, Object oldValue, Object newValue);
}
