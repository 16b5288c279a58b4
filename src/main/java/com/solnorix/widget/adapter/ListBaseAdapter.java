/*
 * Backs a list view with a caller-supplied List that the adapter changes in place. Each mutator
 * does nothing when that list is null, and calls notifyDataSetChanged after a change so the
 * attached view redraws. Subclasses still have to supply getView, and can use the inflater for it.
 */
package com.solnorix.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List Adapter基類
 *
 * @param <T> 列表項類型
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    /**
     * The list passed to the constructor is kept as given, not copied. Anyone else holding it sees
     * the changes, and edits made from outside need their own notifyDataSetChanged call.
     */
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;

    public ListBaseAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // The position is not range-checked here; the list's own get decides what happens out of
        // range.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift whenever items are inserted or removed.
        return position;
    }

    /**
     * 增加一項Item
     *
     * @param item 要增加的Item
     */
    public void add(T item) {
        if (item == null || items == null) {
            return;
        }
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 增加List
     *
     * @param itemList 要增加的Items
     */
    public void addAll(List<T> itemList) {
        if (itemList == null || items == null || itemList.isEmpty()) {
            return;
        }
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 替換成一個新的List
     *
     * @param itemList 新的Items
     */
    public void replaceAll(List<T> itemList) {
        if (itemList == null || items == null) {
            return;
        }
        // The contents are replaced in place, so the adapter keeps the same list object it was
        // built with.
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 清除所有Items
     */
    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Remove item on the specified position.
     *
     * @param position index of the item to remove
     */
    public void removeAt(int position) {
        if (items == null) {
            return;
        }

        // Out-of-range positions such as -1 or size() are ignored silently, and no refresh is
        // fired.
        if (0 <= position && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

}
