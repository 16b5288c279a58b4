/*
 * A ListView that adds three behaviours on top of the caller's adapter. The constructor adds a
 * hidden text row as the first header and another as the footer. onTouchEvent follows each gesture
 * from its down point. A downward drag at the top becomes the header's pull and release states, an
 * upward drag at the end asks for more rows, and a mostly horizontal drag opens or closes the
 * touched row's menu. setAdapter wraps the adapter in MenuAdapter, so every row becomes a MenuRow
 * built from the current creator. Screens end each refresh or load with a complete or failed
 * method, which clears the flags that block the next one.
 */
package com.solnorix.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.zalvonix.enterprise.R;

/**
 * A list with a pull-down refresh header (always its first header row), a load-more footer that
 * fires when the list is pulled up at its end, and rows that reveal their menu when swiped to the left.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the adapter position the row was last bound to, and index is the button's place
     * in the menu. Returning false closes the menu.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final TextView header;
    private final TextView footer;
    /**
     * 60dp in pixels, for example 180 px at density 3.0. The same value is the pull distance for
     * the header and the footer and the minimum horizontal swipe.
     */
    private final int pullThreshold;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    /**
     * While true, the header stays shown and neither a pull nor startHeaderRefresh calls the
     * listener again.
     */
    private boolean headerRefreshing;
    /**
     * While true, loadMore does nothing until the screen reports completion or failure.
     */
    private boolean footerRefreshing;
    /**
     * While true, loads triggered by scrolling are ignored; only a tap on the footer retries.
     */
    private boolean footerFailed;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private float downX;
    private float downY;
    /**
     * The position under the finger at ACTION_DOWN, counting header rows, or INVALID_POSITION when
     * there is none. swipe uses it to find the row.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The only row whose menu is open, so a swipe on another row can close it first.
     */
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        header = row(context);
        // Hidden until a pull or startHeaderRefresh shows it.
        header.setVisibility(GONE);
        footer = row(context);
        // Hidden until setRefreshFooterEnable(true) shows it.
        footer.setVisibility(GONE);
        // A tap acts only after a failure and passes retry=true, which gets past the failed-state
        // guard in loadMore.
        footer.setOnClickListener(v -> {
            if (footerFailed) {
                loadMore(true);
            }
        });
        // The frame is the list's header entry. Hiding the TextView inside it collapses the row
        // without removing the header.
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(header);
        FrameLayout footerFrame = new FrameLayout(context);
        footerFrame.addView(footer);
        // Not selectable, so the header and footer rows are not picked or clicked as items. They
        // are added here, before any adapter is set.
        addHeaderView(headerFrame, null, false);
        addFooterView(footerFrame, null, false);
    }

    private static TextView row(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF999999);
        return view;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /**
     * Only gates the pull gesture; startHeaderRefresh still works while it is disabled.
     */
    public void setHeaderRefreshEnalbe(boolean enable) {
        headerEnabled = enable;
    }

    /**
     * Also resets the text to "load more", but leaves the loading and failed flags as they are.
     */
    public void setRefreshFooterEnable(boolean enable) {
        footerEnabled = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText(R.string.swipe_list_load_more);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Shows the refreshing header and tells the listener, as a pull far enough does.
     */
    public void startHeaderRefresh() {
        // Returns early if a refresh is already running or no listener is set, so each refresh
        // reaches the listener once.
        if (headerRefreshing || headerListener == null) {
            return;
        }
        // The flag is set before the listener runs. A listener that finishes at once and calls
        // onHeaderRefreshComplete inside the callback is therefore not undone afterwards.
        headerRefreshing = true;
        header.setVisibility(VISIBLE);
        header.setText(R.string.swipe_list_refreshing);
        headerListener.onHeaderRefresh();
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        header.setVisibility(GONE);
    }

    /**
     * Clearing footerFailed lets scrolling trigger loads again.
     */
    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footerFailed = false;
        footer.setText(R.string.swipe_list_load_more);
    }

    /**
     * The footer stays visible with the failure text. Loads from scrolling stay blocked until a
     * tap or a completion.
     */
    public void onFooterRefreshFailed() {
        footerRefreshing = false;
        footerFailed = true;
        footer.setText(R.string.swipe_list_load_failed);
    }

    // The screens' other names for the same steps.
    public void startRefreshing() { startHeaderRefresh(); }

    public void stopHeaderRefresh() { onHeaderRefreshComplete(); }
    public void stopRefresh() { onHeaderRefreshComplete(); }
    public void stopRefreshing() { onHeaderRefreshComplete(); }
    public void onRefreshComplete() { onHeaderRefreshComplete(); }
    public void completeHeaderRefresh() { onHeaderRefreshComplete(); }

    public void stopFooterRefresh() { onFooterRefreshComplete(); }
    public void stopLoadMore() { onFooterRefreshComplete(); }
    public void stopLoading() { onFooterRefreshComplete(); }
    public void onLoadMoreComplete() { onFooterRefreshComplete(); }
    public void onLoadComplete() { onFooterRefreshComplete(); }
    public void completeLoad() { onFooterRefreshComplete(); }

    public void onFooterLoadFailed() { onFooterRefreshFailed(); }
    public void onFooterLoadError() { onFooterRefreshFailed(); }
    public void onLoadError() { onFooterRefreshFailed(); }
    public void onLoadFailed() { onFooterRefreshFailed(); }
    public void onLoadMoreFailed() { onFooterRefreshFailed(); }
    public void showLoadError() { onFooterRefreshFailed(); }
    public void showLoadFailed() { onFooterRefreshFailed(); }

    /** The footer back to "load more", neither loading nor failed. */
    public void resetFooter() { onFooterRefreshComplete(); }
    public void resetFooterView() { onFooterRefreshComplete(); }

    /** Ends both the header's refresh and the footer's load. */
    public void resetRefreshState() { onHeaderRefreshComplete(); onFooterRefreshComplete(); }
    public void finishRefresh() { resetRefreshState(); }

    /**
     * Only changes visibility. A hidden footer does not stop loadMore, which checks footerEnabled
     * and nothing about visibility.
     */
    public void setFootTextViewVisibility(int visibility) {
        footer.setVisibility(visibility);
    }

    /**
     * A failed load is retried only from a tap on the footer, not from scrolling.
     */
    private void loadMore(boolean retry) {
        // Needs loading enabled, no load in progress and a listener. After a failure it also needs
        // a retry.
        if (!footerEnabled || footerRefreshing || footerListener == null || (footerFailed && !retry)) {
            return;
        }
        // Set before the listener is called, so a completion reported synchronously from inside
        // onFooterRefresh takes effect.
        footerRefreshing = true;
        footerFailed = false;
        footer.setText(R.string.swipe_list_loading);
        footerListener.onFooterRefresh();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each new adapter is wrapped again, so the menu rows follow the adapter set last. Null is
        // passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition returns INVALID_POSITION when the point is not over a row.
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point. The move still falls through to
                // super, so the list keeps scrolling.
                float dy = ev.getY() - downY;
                if (headerEnabled && !headerRefreshing && headerListener != null && dy > 0
                        && getFirstVisiblePosition() == 0) {
                    header.setVisibility(VISIBLE);
                    // The text flips as the drag crosses the threshold. With a 180 px threshold,
                    // 200 px shows "release" and 120 px shows "pull".
                    header.setText(dy > pullThreshold ? R.string.swipe_list_release_to_refresh
                            : R.string.swipe_list_pull_to_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float pulled = ev.getY() - downY;
                // A drag counts as a swipe only when it passes the threshold and is more
                // horizontal than vertical. For example, dx -200 with dy 40 opens the menu and dx
                // +200 closes it. The release is then consumed without reaching super.
                if (menuCreator != null && Math.abs(dx) > pullThreshold && Math.abs(dx) > Math.abs(pulled)) {
                    swipe(dx < 0);
                    return true;
                }
                // A visible header that is not refreshing means a pull was being shown. The
                // release either starts the refresh or hides the header.
                if (!headerRefreshing && header.getVisibility() == VISIBLE) {
                    if (pulled > pullThreshold) {
                        startHeaderRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                }
                // Needs an upward drag past the threshold with the last position (the footer)
                // visible. The count must also exceed the header and footer rows, so there is at
                // least one adapter row.
                if (pulled < -pullThreshold && getLastVisiblePosition() == getCount() - 1
                        && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
                    loadMore(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A header that is refreshing stays visible when the gesture is cancelled.
                if (!headerRefreshing) {
                    header.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        // Every event except a swipe's release still reaches ListView, which scrolls and clicks as
        // usual.
        return super.onTouchEvent(ev);
    }

    private void swipe(boolean open) {
        // Both downPosition and getFirstVisiblePosition count header rows, so their difference is
        // the child index. The child found can be the header frame, in which case only the close
        // below happens.
        View child = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
        // Closes any other open row first, so at most one menu is open at a time.
        if (openRow != null && openRow != child) {
            openRow.showMenu(false);
            openRow = null;
        }
        if (child instanceof MenuRow) {
            ((MenuRow) child).showMenu(open);
            // A swipe to the right closes this row's menu and clears openRow.
            openRow = open ? (MenuRow) child : null;
        }
    }

    /** A row: the adapter's view, and its menu beside it, shown after a swipe to the left. */
    private class MenuRow extends LinearLayout {
        private final LinearLayout menuView;
        /**
         * Updated on each bind because rows are recycled. The button listeners read this field
         * instead of the bind argument, so a recycled row reports its current position.
         */
        private int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setVisibility(GONE);
        }

        void bind(View content, final int position, final SwipeMenu menu) {
            this.position = position;
            // A recycled row always starts with its menu closed.
            showMenu(false);
            removeAllViews();
            // Width 0 with weight 1 gives the content the space left beside the menu, or the full
            // width while the menu is GONE.
            addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setOnClickListener(v -> {
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(MenuRow.this.position, menu, index);
                    if (!keepOpen) {
                        showMenu(false);
                    }
                });
                // Each button is as wide as its item's width and as tall as the row.
                menuView.addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void showMenu(boolean show) {
            menuView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Wraps each row of the caller's adapter with its swipe menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the MenuRow is recycled. The inner adapter always gets a null convertView and
            // builds fresh content, and each row gets a new SwipeMenu.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = adapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu();
            // the screens set their creator after the adapter
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, position, menu);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        /**
         * Observers go straight to the inner adapter, so its change notifications refresh this
         * list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Every view is a MenuRow with freshly built content, so one view type lets any row be
            // recycled for any position. The inner adapter's types are not used.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
