package com.solnorix.popup.callback;

import android.view.View;

import com.solnorix.popup.BasePopup;

/**
 * OnItemClickListener that passes the BasePopup, clicked view, selected item and its position as arguments.
 */
public interface ItemClickListener<T> {
    void onItemClick(BasePopup<T> popup, View view, T item, int position);
}
