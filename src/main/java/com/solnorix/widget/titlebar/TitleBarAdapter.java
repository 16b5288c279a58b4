package com.solnorix.widget.titlebar;

import android.widget.FrameLayout;

public interface TitleBarAdapter {
    /**
     * 将左中右三个容器传入并给其填充相应的内容
     * 
     * @param left 左侧容器
     * @param title 中间容器
     * @param right 右侧容器
     */
    void bindViews(FrameLayout left, FrameLayout title, FrameLayout right);
    
    /**
     * Passed to setTitleBarAdapter, which hands it on to the inner title bar.
     */
    public static abstract class AdapterFactory {
        public abstract TitleBarAdapter createAdapter();
    }
}
