package com.solnorix.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.solnorix.refreshview.PullToRefreshListView;

import java.util.List;

/**
 * A pull-to-refresh list whose rows open a menu of buttons when swiped to the left. Pulling the
 * top down calls the header listener; scrolling past the last row calls the footer listener. The
 * owner ends either with onHeaderRefreshComplete or onFooterRefreshComplete. Menu clicks report
 * the row's position in the owner's adapter.
 */
public class SwipeMenuListView extends PullToRefreshListView implements PullToRefreshListView.OnRefreshListener {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeMenuCreator menuCreator;
    private boolean headerRefreshEnabled = true;

    private final int swipeSlop;
    private float downX;
    private float downY;
    private int downScroll;
    private boolean swiping;
    private MenuRow touchedRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setMode(Mode.BOTH);
        setLoadMoreEnable(true);
        setOnRefreshListener(this);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerRefreshListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setHeaderRefreshEnalbe(boolean enable) {
        this.headerRefreshEnabled = enable;
    }

    public void setRefreshFooterEnable(boolean enable) {
        setLoadMoreEnable(enable);
    }

    public void onHeaderRefreshComplete() {
        setState(State.RESET);
    }

    public void onFooterRefreshComplete() {
        setState(State.RESET);
    }

    /**
     * The footer goes back to its pull state, so scrolling past the end asks for the page again.
     */
    public void onFooterRefreshFailed() {
        if (getFooterView() != null) {
            getFooterView().onReset();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshListView refreshView) {
        if (headerRefreshEnabled && headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh();
        } else {
            setState(State.RESET);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshListView refreshView) {
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh();
        } else {
            setState(State.RESET);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startSwipe(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startSwipe(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipe(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touchedRow.settle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startSwipe(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
        if (openRow != null && openRow != touchedRow) {
            openRow.close();
        }
        downScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
    }

    /**
     * A move wider than the touch slop and wider than it is tall drags the touched row's menu.
     */
    private boolean swipe(MotionEvent ev) {
        if (touchedRow == null || touchedRow.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        if (!swiping && Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
        }
        if (swiping) {
            touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth, downScroll - (int) dx)), 0);
        }
        return swiping;
    }

    /**
     * Wraps each row of the owner's adapter in a MenuRow; data changes pass straight through.
     */
    private final class MenuAdapter implements WrapperListAdapter {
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
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.bind(adapter.getView(position, row.content, parent), position);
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
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the owner's view, with the menu buttons laid out past its right edge. Scrolling the
     * row to the left shows them.
     */
    private final class MenuRow extends ViewGroup {
        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        int menuWidth;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView);
        }

        void bind(View view, int position) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(content, 0);
            }
            this.position = position;
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView.removeAllViews();
            menuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(button(items.get(i), i), new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += items.get(i).getWidth();
            }
            scrollTo(0, 0);
        }

        private TextView button(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            return button;
        }

        void settle() {
            if (getScrollX() > menuWidth / 2) {
                scrollTo(menuWidth, 0);
                openRow = this;
            } else {
                close();
            }
        }

        void close() {
            scrollTo(0, 0);
            if (openRow == this) {
                openRow = null;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(widthMeasureSpec, heightSpec);
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            menuView.layout(r - l, 0, r - l + menuWidth, b - t);
        }
    }
}
