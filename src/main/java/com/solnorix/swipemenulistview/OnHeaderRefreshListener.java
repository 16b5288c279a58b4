package com.solnorix.swipemenulistview;

/**
 * Called when the list is pulled down past its header and released.
 */
public interface OnHeaderRefreshListener {
    void onHeaderRefresh();
}
