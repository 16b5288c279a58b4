package com.solnorix.swipemenulistview;

/**
 * Told when the list is pulled up at its end and more rows should be loaded.
 */
public interface OnFooterRefreshListener {
    /** Screens implement this or {@link #onLoadMore()}, the same step under their other name. */
    default void onFooterRefresh() {
        onLoadMore();
    }

    default void onLoadMore() {
    }
}
