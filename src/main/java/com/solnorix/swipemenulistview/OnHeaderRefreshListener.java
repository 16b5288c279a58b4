package com.solnorix.swipemenulistview;

/**
 * Told when the list is pulled down to refresh.
 */
public interface OnHeaderRefreshListener {
    /** Screens implement this or {@link #onRefresh()}, the same step under their other name. */
    default void onHeaderRefresh() {
        onRefresh();
    }

    default void onRefresh() {
    }
}
