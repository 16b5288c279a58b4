package com.solnorix.swipemenulistview;

/**
 * Told when the list is pulled down to refresh.
 */
public interface OnHeaderRefreshListener {
    void onHeaderRefresh();
}
