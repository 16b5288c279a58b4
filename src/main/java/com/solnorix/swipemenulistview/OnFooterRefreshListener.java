package com.solnorix.swipemenulistview;

/**
 * Told when the list reaches its end and more rows should be loaded.
 */
public interface OnFooterRefreshListener {
    void onFooterRefresh();
}
