/*
 * An AdapterPopup whose list is a GridView inflated from a layout, defaulting to four columns.
 * setColumns keeps the column field and the GridView's own column count in step.
 */
package com.solnorix.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.GridView;

public abstract class GridPopup<T> extends AdapterPopup<T> {

    public GridPopup(Context context, int width) {
        super(context, width);

        // Assigns only the field, after the GridView already exists; setColumns updates both the
        // field and the view.
        columns = 4;
    }

    @Override
    protected AbsListView createListView(Context context) {
        return (GridView) LayoutInflater.from(context).inflate(ResourceIds.Layout.popup_grid_view, null);
    }

    @Override
    public void setColumns(int columns) {
        super.setColumns(columns);

        ((GridView) listView).setNumColumns(columns);
    }

}
