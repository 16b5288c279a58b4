/*
 * A popup that shows its items in an AbsListView built by a subclass and forwards taps to the
 * ItemClickListener. The constructor creates the list view, wires the click listener and sets the
 * view as content. Tapping an item passes the popup, the view, the item and its position to the
 * listener, then dismisses the popup if dismissOnItemClick is set.
 */
package com.solnorix.popup;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AdapterPopup<T> extends BasePopup<T> {

    public static int NO_POSITION = -1;

    protected BaseAdapter adapter;
    protected AbsListView listView;
    protected int columns = 1;
    private int savedPosition;

    public AdapterPopup(Context context, int width) {
        super(context);
        // Runs inside this constructor, before the subclass constructor body, so createListView
        // must not rely on fields the subclass sets there.
        listView = createListView(context);
        // The field initializer below has already run after super(), so the listener is non-null
        // here.
        listView.setOnItemClickListener(listItemClickListener);
        setContentView(listView);
        setWidth(width);

        savedPosition = NO_POSITION;
    }

    protected abstract AbsListView createListView(Context context);

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public void addItems(List<T> items) {
        super.addItems(items);

        // adapter stays null until a subclass assigns it, so the list refreshes only after that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast is unchecked; the adapter must hold T values.
            if (getItemClickListener() != null) {
                getItemClickListener().onItemClick(
                        AdapterPopup.this,
                        view,
                        (T) parent.getItemAtPosition(position),
                        position
                );
            }

            // Dismissal comes after the callback, so the listener still sees a showing popup.
            if (getDismissOnItemClick()) {
                dismiss();
            }
        }
    };

}
