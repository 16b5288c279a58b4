package com.solnorix.swipemenulistview;

/**
 * Fills the menu that a row shows when it is swiped to the left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
