/*
 * Tracking entry point that takes PageInfo objects; DefaultPageTracker implements it.
 */
package com.solnorix.stats;

public interface PageTracker {

    /**
     * 记录页面路径，与页面实现相关联
     */
    void trackPage(PageInfo pageInfo);

    void trackEvent(PageInfo pageInfo);

    void setStatus(int status);

    void flush();
}
