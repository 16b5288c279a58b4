package com.solnorix.swipemenulistview;

/**
 * Called when the list is scrolled past its last row and the footer starts loading more.
 */
public interface OnFooterRefreshListener {
    void onFooterRefresh();
}
