/*
 * Extends ListView with a pull-down refresh header and a pull-up load-more footer, both
 * LoadingLayouts added as list header and footer views during the first setAdapter, according to
 * mode. Touch moves at the top become header padding and a state machine driven through setState.
 * setState forwards each state to the header or footer that currentMode selects. Load-more starts
 * from overScrollBy when the last item is visible. setRefreshing starts a refresh from code,
 * deferring it to onAttachedToWindow while no header exists, and REFRESHING lasts until a caller
 * calls setState again.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener{

    public interface OnRefreshListener {
        public void onPullDownToRefresh(final PullToRefreshListView refreshView);

        // 上拉加载更多
        public void onPullUpToRefresh(final PullToRefreshListView refreshView);
    }

    /**
     * Gets a default RefreshLoadingLayout on the first setAdapter if none was set. Whether it is
     * null decides if setRefreshing runs now or waits for attach.
     */
    private LoadingLayout headerView;

    /**
     * Carries both the load-more progress and the no-more-data notice.
     */
    private LoadingLayout footerView;

    //listview是否执行过initLoadingViews() 方法的标识
    boolean initialized;

    //等待执行的刷新是否展开头部视图
    private boolean pendingRefreshFlag;

    //是否有等待附加到窗口后执行的刷新
    private boolean refreshPending;

    //listview上拉或下拉的显示模式
    private Mode mode;

    //当前listview拉动时的显示类型
    private Mode currentMode;

    /**
     * Without a listener, onRefreshing changes nothing at all, and a release past the threshold
     * resets instead of refreshing.
     */
    private OnRefreshListener listener;

    //listview当前可见的item个数
    private int visibleItemCount;

    //附加的头部占位容器，添加后隐藏
    private FrameLayout headerPlaceholder;

    //是否已经添加了headerPlaceholder
    private boolean placeholderAdded;

    /**
     * Starts null, which isRefreshing treats as not refreshing.
     */
    private State state;

    //当前是否处于拉动的状况
    private boolean pulling;

    //判断开始拉动的临界距离
    private int touchSlop;

    //上一次move事件的y轴距离
    int lastY;

    //开始拉动时的y轴距离
    private int startY;

    //当前listview是否允许加载更多功能
    private boolean loadMoreEnabled;

    /**
     * 设置回调
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void setMode(Mode mode) {
        // Read only by initLoadingViews on the first setAdapter. It must be set before then,
        // because switching on a null mode throws NullPointerException.
        this.mode = mode;
    }

    public void setHeadView(LoadingLayout headView) {
        // Must be set before the first setAdapter to be added to the list; later calls only change
        // which layout receives state callbacks.
        this.headerView = headView;
    }

    public void setFooterView(LoadingLayout footerView) {
        this.footerView = footerView;
    }

    public LoadingLayout getHeaderView() {
        return headerView;
    }

    public LoadingLayout getFooterView() {
        return footerView;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
        // Disabling with a footer present switches it at once to the no-more-data look with 10 dp
        // top and 15 dp bottom padding. Enabling only sets the flag; the footer changes back at
        // its next onReset or load-more.
        if (!loadMoreEnabled && footerView != null) {
            footerView.setPadding(0, dpToPx(10), 0, dpToPx(15));
            footerView.onNoMoreData();
        }
    }

    /**
     * listview状态
     *
     */
    public static enum State {
        /**
         * 刷新结束后重置
         */
        RESET(0x0),

        /**
         * 准备进入下拉刷新
         */
        PULL_TO_REFRESH(0x1),

        /**
         * 进入下拉刷新
         */
        RELEASE_TO_REFRESH(0x2),

        /**
         * 刷新中
         */
        REFRESHING(0x8);

        private int mIntValue;

        State(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }

        /**
         * Linear search over the four values; an int with no match, such as 4, maps to RESET.
         */
        static State mapIntToValue(final int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            // 找不到则返回 RESET
            return RESET;
        }

    }

    public static enum Mode {
        /**
         * 禁用下拉刷新
         */
        DISABLE,

        /**
         * 启用下拉刷新
         */
        PULL_DOWN,

        /**
         * 同时启用下拉刷新和上拉加载更多
         */
        BOTH,

        /**
         * 启用上拉加载更多
         */
        PULL_UP;

        /**
         * 是否需要显示 Header View
         * @return
         */
        public boolean isShowHeaderView() {
            return this == BOTH || this == PULL_DOWN;
        }

        /**
         * 是否需要显示 Footer View
         * @return
         */
        public boolean isShowFooterView() {
            return this == BOTH || this == PULL_UP;
        }

        /**
         * 是否允许下拉
         * @return
         */
        public boolean isAllowPull() {
            return this != DISABLE;
        }

    }

    /**
     * Runs only once, from the first setAdapter, so the header and footer are added before
     * super.setAdapter wraps the adapter.
     */
    private void initLoadingViews() {
        initialized = true;
        switch (mode) {
            case BOTH:
                addHeader();
                addFooter();
                break;
            case DISABLE:
                //don't show
                break;
            case PULL_UP:
                addFooter();
                break;
            case PULL_DOWN:
                addHeader();
                break;
        }

        // BOTH becomes PULL_DOWN because the state callbacks switch only on PULL_DOWN and PULL_UP;
        // DISABLE stays DISABLE, and those callbacks then do nothing.
        currentMode = mode == (Mode.BOTH) ? Mode.PULL_DOWN : mode;

    }

    //添加footer
    private void addFooter() {
        if (footerView == null){
            // Default footer when none was supplied; it is added as a footer that cannot be
            // selected.
            footerView = new RefreshLoadingLayout(getContext(), Mode.PULL_UP);
        }
        addFooterView(footerView, null, false);
    }

    /**
     * 添加headview
     */
    private void addHeader() {
        if (headerView == null){
            // Default header when none was supplied; it is added as a header that cannot be
            // selected.
            headerView = new RefreshLoadingLayout(getContext(), Mode.PULL_DOWN);
        }
        addHeaderView(headerView, null, false);

        // The hidden placeholder is a second header view, so a list with a header reports
        // getHeaderViewsCount() of at least 2, which onActionMove tests. The flag keeps it from
        // being added twice.
        if (!placeholderAdded){
            placeholderAdded = true;
            addHeaderView(headerPlaceholder);
            headerPlaceholder.setVisibility(GONE);
        }
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * 方法描述：触发下拉刷新，没有headerView时等到附加到窗口后再执行
     * @param showFirstInView 是否展开头部视图
     */
    public void setRefreshing(boolean showFirstInView) {
        // Ignored while already refreshing. With a header it jumps to the top and enters
        // REFRESHING at once; otherwise it stores the request and flag so that onAttachedToWindow
        // can run them.
        if (!isRefreshing()) {
            if (headerView != null) {
                currentMode = Mode.PULL_DOWN;
                setSelection(0);
                setState(State.REFRESHING, showFirstInView);
            } else {
                //当前headerView为null,标识为等待刷新
                refreshPending = true;
                pendingRefreshFlag = showFirstInView;
            }
        }
    }

    protected PullToRefreshListView() {
        super(null);
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Created here because addHeader needs it, and addHeader may run during the first
        // setAdapter.
        headerPlaceholder = new FrameLayout(context);
        // Registers itself so that onScroll keeps visibleItemCount current for overScrollBy.
        setOnScrollListener(this);
    }

    /**
     * distance is half the finger travel. Example: 120 px down with contentHeight 100 gives
     * distance 60, top padding -(100 - 60) = -40, scale 0.6 and alpha 0.6, state PULL_TO_REFRESH.
     * Past 200 px of travel, distance exceeds contentHeight and the state turns
     * RELEASE_TO_REFRESH. Moving back under it returns to PULL_TO_REFRESH.
     */
    private void updatePullProgress() {
        int distance = (int) ((lastY - startY) / 2f);
        float scale = 1f;
        int contentHeight = 0;
        switch (currentMode){
            case PULL_DOWN:
            default:
                // Keeps the list pinned to its first row while the header grows.
                setSelection(0);
                if (headerView != null){
                    contentHeight = headerView.getContentHeight();
                    headerView.setPadding(0, -(contentHeight - distance), 0, 0);
                    // scale is the fraction of the header height pulled so far and is not clamped:
                    // a distance of 150 px on a 100 px header reports 1.5.
                    scale = Math.abs(distance) / (float) contentHeight;
                    headerView.onPullProgress(scale);
                }
                break;
            case PULL_UP:
                setSelection(getCount() - 1);
                if (footerView != null){
                    contentHeight = footerView.getContentHeight();
                    footerView.setPadding(0, 0, 0, -(contentHeight - (-distance)));
                    scale = Math.abs(distance) / (float) contentHeight;
                    footerView.onPullProgress(scale);
                }
                break;
        }
        // contentHeight != 0 guards the integer division distance / contentHeight below, which
        // would throw on zero.
        if (currentMode == Mode.PULL_DOWN
                && headerView != null && contentHeight != 0) {

            // Clamps distance / contentHeight to [-1, 1]. Alpha is its magnitude, so the header is
            // fully opaque once pulled its full height.
            float alpha = distance < 0 ? distance / contentHeight <= -1 ? -1
                    : 1f * distance / contentHeight : 1f * distance / contentHeight < 1 ? 1f
                    * distance / contentHeight : 1f;
            headerView.setAlpha(Math.abs(alpha));
        }
        // RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH. A first update whose distance
        // already exceeds contentHeight therefore leaves the state unchanged until distance falls
        // back to contentHeight or below.
        if (state != State.PULL_TO_REFRESH
                && (contentHeight >= distance)) {
            setState(State.PULL_TO_REFRESH);
        } else if (state == State.PULL_TO_REFRESH
                && (contentHeight < distance)) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    //设置当前状态
    public final void setState(State state, final boolean... params) {
        // The state is stored before its callback runs. params is read only for REFRESHING, where
        // params[0] becomes doScroll; passing REFRESHING without a boolean throws
        // ArrayIndexOutOfBoundsException.
        this.state = state;
        switch (this.state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(params[0]);
                break;
        }
    }

    //重置状态
    protected void onReset() {
        // Clears the pull flag, then restores and hides whichever layout currentMode names. A
        // footer with load-more disabled keeps its no-more-data text but is still hidden by
        // padding.
        pulling = false;
        switch (currentMode) {
            case PULL_UP:
                if (footerView != null) {
                    if (!loadMoreEnabled) {
                        footerView.onNoMoreData();
                        footerView.hideOffscreen();
                    } else {
                        footerView.onReset();
                        footerView.hideOffscreen();
                    }
                }
                break;
            case PULL_DOWN:
                if (headerView != null) {
                    headerView.onReset();
                    headerView.hideOffscreen();
                }
                break;
            default:
                break;
        }
    }

    protected void onPullToRefresh() {
        switch (currentMode) {
            case PULL_UP:
                if (footerView != null) {
                    footerView.onPullToRefresh();
                }
                break;
            case PULL_DOWN:
                if (headerView != null) {
                    headerView.onPullToRefresh();
                }
                break;
            default:
                break;
        }
    }

    protected void onReleaseToRefresh() {
        switch (currentMode) {
            case PULL_UP:
                footerView.onReleaseToRefresh();
                break;
            case PULL_DOWN:
                if (headerView != null) {
                    headerView.onReleaseToRefresh();
                }
                break;
            default:
                break;
        }
    }

    protected void onRefreshing(final boolean doScroll) {
        // Without a listener the method returns before changing the header or footer display.
        if (listener != null) {
            if (currentMode.isShowHeaderView()) {
                if (headerView != null) {
                    headerView.onRefreshing();
                }
            } else if (currentMode.isShowFooterView() && footerView != null) {
                footerView.onRefreshing();
            }
            switch (currentMode) {
                case PULL_UP:
                if (footerView != null) {
                    if (doScroll) {
                    	 // doScroll true reveals the footer fully with zero padding; false keeps
                    	 // it hidden by negative top padding while the load runs.
                    	 footerView.setPadding(0, 0, 0, 0);
                    } else {
                        footerView.setPadding(0, -footerView.getContentHeight(), 0, 0);
                    }
                    listener.onPullUpToRefresh(this);
                }
                    break;
                case PULL_DOWN:
                default:
                    // ListView's getAdapter count includes any header and footer views; at two or
                    // fewer the footer is hidden during the refresh.
                    if(getAdapter().getCount() <= 2 && footerView != null){
                        footerView.setPadding(0, -footerView.getContentHeight(), 0, 0);
                    }
                    if (headerView != null) {
                        if (doScroll) {
                            // Zero padding keeps the header fully open for the duration of the
                            // refresh; the negative branch hides it even though the refresh still
                            // runs.
                            headerView.setPadding(0, 0, 0, 0);
                        } else {
                            headerView.setPadding(0, -headerView.getContentHeight(), 0, 0);
                        }
                        // The pull-down callback fires only when a header exists.
                        listener.onPullDownToRefresh(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The header and footer are added only on the first call; later adapters reuse them.
        if (!initialized) {
            initLoadingViews();
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //执行等待中的下拉刷新
        if ((!isRefreshing()) && (refreshPending)) {
            currentMode = Mode.PULL_DOWN;
            setSelection(0);
            setState(State.REFRESHING, pendingRefreshFlag);
            refreshPending = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
            // Every event still reaches ListView afterwards, so normal scrolling and clicks
            // continue alongside the pull tracking.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    onActionUp(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // startY 0 means no baseline, so the next move starts a fresh one. An
                    // unfinished pull-down is reset unless a refresh is running.
                    startY = 0;
                    if (!isRefreshing() && currentMode == Mode.PULL_DOWN) {
                        setState(State.RESET);
                    }
                    pulling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(ev);
                    break;
            }
            return super.onTouchEvent(ev);
    }

    public void onActionDown(MotionEvent ev) {
        if (isRefreshing()) {
        }
    }

    /**
     * onActionMove
     */
    public void onActionMove(MotionEvent ev) {
        // The first move after a down or reset only records the baseline; a finger exactly at y 0
        // counts as no baseline and is recorded again.
        if (startY == 0){
            startY = (int)ev.getY();
        } else {
            lastY = (int)ev.getY();
            // While not pulling, upward moves at the top of a list that holds a header plus the
            // placeholder are left to ListView.
            if (!pulling && getFirstVisiblePosition() == 0 && getHeaderViewsCount() > 1 && startY - lastY > 0){
                return;
            }
            // Moves in the middle of the list, with neither end visible, never start a pull.
            if (getFirstVisiblePosition() > 0 && getLastVisiblePosition() < getCount() - 1){
                return;
            }

            if (isRefreshing()) {
                return;
            }
            // A pull starts at the first move toward an end: downward at the top gives PULL_DOWN,
            // upward at the last item gives PULL_UP. The baseline jumps to the current y so that
            // distance counts from where the pull began.
            if (!pulling && getFirstVisiblePosition() == 0 && (lastY - startY > 0)){
                pulling = true;
                startY = lastY;
                currentMode = Mode.PULL_DOWN;
            } else if (!pulling && getLastVisiblePosition() == getCount() - 1 && (startY - lastY > 0)){
                pulling = true;
                startY = lastY;
                currentMode = Mode.PULL_UP;
            }

            if (isRefreshing()){
                return;
            }
            // Only pull-down updates the header, and only after more than touchSlop of travel from
            // the baseline; pull-up moves update nothing here, as load-more comes from
            // overScrollBy.
            if (pulling && Math.abs(lastY - startY) > touchSlop && currentMode == Mode.PULL_DOWN){
                updatePullProgress();
            }
        }
    }

    public void onActionUp(MotionEvent ev) {
        // Every lift clears the pull and the baseline; refreshes in progress and gestures other
        // than pull-down are then left alone.
        pulling = false;
        startY = 0;
        if (isRefreshing() || currentMode != Mode.PULL_DOWN) {
            return;
        }
            //松手时已处于释放刷新状态则开始刷新,否则重置
        if (!isRefreshing() && state == State.RELEASE_TO_REFRESH && listener != null) {
                // A release past the threshold enters REFRESHING with doScroll true, so the header
                // stays open at zero padding while the listener loads.
                setState(State.REFRESHING, true);
        } else {
                // Any other release hides the header again.
                setState(State.RESET);
        }
        
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A positive deltaY is an over-scroll past the end of the list. A list with more rows than
        // are visible tries load-more. A shorter list with load-more off and more than two rows
        // only shows the no-more-data footer.
        if (getCount() > 0 && deltaY > 0) {
            if (!isRefreshing()) {
                if (getCount() > visibleItemCount) {
                    loadMore();
                } else if (!loadMoreEnabled && getCount() > 2 && footerView != null){
                    footerView.setPadding(0, dpToPx(10), 0, dpToPx(15));
                    footerView.onNoMoreData();
                }
            }

        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    void loadMore() {
        if (footerView == null) {
            return;
        }
        // Needs the last row visible, no refresh running, load-more enabled and a listener. It
        // reveals the footer, sets state and currentMode directly instead of through setState, and
        // calls the listener once. While state stays REFRESHING, later over-scrolls do nothing.
        if (getLastVisiblePosition() == getCount() - 1 && !isRefreshing()
                && loadMoreEnabled) {
            if (listener != null) {
                footerView.setPadding(0, 0, 0, 0);
                state = State.REFRESHING;
                currentMode = Mode.PULL_UP;
                footerView.onRefreshing();
                listener.onPullUpToRefresh(this);
            }
        } else if (getLastVisiblePosition() == getCount() - 1 && !isRefreshing() && !loadMoreEnabled){
            // With load-more off, reaching the end shows the no-more-data footer with 10 dp top
            // and 15 dp bottom padding.
            footerView.setPadding(0, dpToPx(10), 0, dpToPx(15));
            footerView.onNoMoreData();
        }
    }
    
    private int dpToPx(int dp) {
    	 // Multiplies by the display density and truncates: at density 1.5, 15 dp gives 22 px.
    	 return (int) TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                         .getDisplayMetrics());
	}


	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Saved for overScrollBy, which compares it with getCount() to tell whether the list is
        // longer than what is visible.
        this.visibleItemCount = visibleItemCount;
    }
}
