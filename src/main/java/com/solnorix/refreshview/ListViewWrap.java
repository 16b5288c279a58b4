/*
 * Stacks a pull-to-refresh list and three full-size overlays (empty, error, first-in) in one
 * FrameLayout and switches which of them is visible. setViewByStatus routes each Status to a show
 * method. That method makes its target visible and sets every other existing overlay to GONE. The
 * empty, error and first-in views are inflated on first use and appended to the layout with
 * MATCH_PARENT params. None of the show methods hides the list; only showListView touches it, and
 * it hides every overlay. Retry taps on the error and empty views call setRefreshing, which picks
 * the list or the first-in view by whether the adapter has rows, then starts a list refresh.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solnorix.common.wiget.WidgetResources;

/**
 * 一个组合的view，包含一个ListView，下拉刷新listView。列表为空的状态视图，加载出错时显示的View、及刷新时第一次进入使用的View
 * */
public class ListViewWrap extends FrameLayout {
	/**
	 * Inflates the overlay layouts; each create method uses it only when its overlay does not
	 * exist yet.
	 */
	private LayoutInflater inflater;

	// 下拉刷新
	private PullToRefreshListView listView;

	// 空的View
	private View emptyView;

	// 加载出错的View
	private View errorView;

	// 刷新时第一次进入显示的View
	private View firstInView;

	/**
	 * Kept so the retry handlers can read its row count; while it is null those taps do nothing.
	 */
	private ListAdapter adapter;

	/**
	 * Supplies the resources from which the empty and error images are decoded.
	 */
	private Context context;

	/** Enum特定的状态包含 FIRSTI_IN_VIEW为刷新时第一次显示的页面 */
	public static enum Status {
		/**
		 * Each constant selects one show method in setViewByStatus.
		 */
		FIRSTI_IN_VIEW, EMPTY_VIEW, ERROR_VIEW, LIST_VIEW
	};

	public void setOnRefreshListener(PullToRefreshListView.OnRefreshListener listener) {
		listView.setOnRefreshListener(listener);
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	/**
	 * true shows the list with all overlays hidden, false shows the first-in view. The same flag
	 * then goes to the list, where it decides whether the header is left expanded at zero padding
	 * during the refresh.
	 */
	public void setRefreshing(boolean showFirstInView) {
		if (showFirstInView) {
			setViewByStatus(Status.LIST_VIEW);
		} else {
			setViewByStatus(Status.FIRSTI_IN_VIEW);
		}
		listView.setRefreshing(showFirstInView);
	}

	public void setAdapter(ListAdapter adapter) {
		// Kept here as well so the retry handlers can check whether any rows are loaded.
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	/**
	 * A non-null view replaces the default first-in view. It is added hidden and fills the
	 * wrapper, and the previous first-in view is taken out of the layout at the same time. Null changes
	 * nothing.
	 */
	public void setFistInView(View newFirstInView) {
		if (firstInView != null && (newFirstInView != null)) {
			removeView(firstInView);
		}
		if (newFirstInView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			addView(newFirstInView, params);
			firstInView = newFirstInView;
			// Hidden until showFirstInView runs; because firstInView is now non-null,
			// createFirstInView will not inflate the default layout over it.
			this.firstInView.setVisibility(GONE);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 根据状态进行显示视图
	 * 
	 * @param status
	 */
	public void setViewByStatus(Status status) {
		// All four constants have a case, so default is never taken for a non-null status; a null
		// status throws NullPointerException at the switch.
		switch (status) {
		case LIST_VIEW:
			showListView();
			break;
		case EMPTY_VIEW:
			showEmptyView();
			break;
		case ERROR_VIEW:
			showErrorView();
			break;
		case FIRSTI_IN_VIEW:
			showFirstInView();
			break;
		default:
			break;
		}
	}

	/**
	 * Only path that makes the list visible again; overlays that were never created are skipped by
	 * the null checks.
	 */
	private void showListView() {
		if (listView.getVisibility() != VISIBLE) {
			listView.setVisibility(VISIBLE);
		}
		if (emptyView != null && (emptyView.getVisibility() != GONE)) {
			emptyView.setVisibility(GONE);
		}
		if (errorView != null && (errorView.getVisibility() != GONE)) {
			errorView.setVisibility(GONE);
		}
		if (firstInView != null && (firstInView.getVisibility() != GONE)) {
			firstInView.setVisibility(GONE);
		}
	}

	private void showEmptyView() {
		// Inflates the empty view on first call; the list's visibility is left unchanged here.
		createEmptyView();
		if (emptyView != null && (emptyView.getVisibility() != VISIBLE)) {
			emptyView.setVisibility(VISIBLE);
		}
		if (errorView != null && (errorView.getVisibility() != GONE)) {
			errorView.setVisibility(GONE);
		}
		if (firstInView != null && (firstInView.getVisibility() != GONE)) {
			firstInView.setVisibility(GONE);
		}
	}

	private void showErrorView() {
		// Same pattern as the empty view: create on demand, show it, hide the other two overlays,
		// leave the list as it is.
		createErrorView();
		if (errorView != null && (errorView.getVisibility() != VISIBLE)) {
			errorView.setVisibility(VISIBLE);
		}
		if (emptyView != null && (emptyView.getVisibility() != GONE)) {
			emptyView.setVisibility(GONE);
		}
		if (firstInView != null && (firstInView.getVisibility() != GONE)) {
			firstInView.setVisibility(GONE);
		}
	}

	private void showFirstInView() {
		// Inflates the default first-in layout unless setFistInView has already supplied one.
		createFirstInView();
		if (firstInView != null) {
			if (firstInView.getVisibility() != VISIBLE) {
				firstInView.setVisibility(VISIBLE);
			}
			ImageView fistInImg = (ImageView) firstInView
					.findViewById(WidgetResources.ViewIds.firstInImg);
			// AnimationDrawable.start does nothing while the animation is already running, so
			// stopping first makes every show restart it from its first frame.
			if (fistInImg != null && fistInImg.getBackground() != null
					&& fistInImg.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable) fistInImg.getBackground()).stop();
				((AnimationDrawable) fistInImg.getBackground()).start();
			}
		}
		if (errorView != null && (errorView.getVisibility() != GONE)) {
			errorView.setVisibility(GONE);
		}
		if (emptyView != null && (emptyView.getVisibility() != GONE)) {
			emptyView.setVisibility(GONE);
		}
	}

	private void createErrorView() {
		if (errorView == null) {
			// Inflated without a parent, then added with MATCH_PARENT params so it fills the
			// wrapper.
			errorView = inflater.inflate(
					WidgetResources.LayoutIds.list_error_view_layout, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			addView(errorView, params);
			// The layout must contain the reload button, because its listener is set without a
			// null check. On a tap with rows loaded, the list is shown and refreshed with the
			// header open. With zero rows the first-in view is shown instead, and with no adapter
			// the tap is ignored.
			errorView.findViewById(WidgetResources.ViewIds.listReloadBtn)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (adapter != null) {
								if (adapter.getCount() > 0) {
									setRefreshing(true);
								} else {
									setRefreshing(false);
								}
							}
						}
					});
		}
	}

	private void createEmptyView() {
		if (emptyView == null) {
			emptyView = inflater.inflate(
					WidgetResources.LayoutIds.list_empty_layout, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			addView(emptyView, params);
			// The whole empty view is the tap target and follows the same retry rule as the error
			// view's reload button.
			emptyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter != null) {
						if (adapter.getCount() > 0) {
							setRefreshing(true);
						} else {
							setRefreshing(false);
						}
					}
				}
			});
		}
	}

	/**
	 * Inflates the default first-in layout only while no first-in view is set, so repeated calls
	 * add nothing. Unlike setFistInView it does not hide the view, leaving the visibility the
	 * layout defines.
	 */
	public void createFirstInView() {
		if (firstInView == null) {
			firstInView = inflater.inflate(
					WidgetResources.LayoutIds.list_first_in_view_layout, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			addView(firstInView, params);
		}
	}

	/**
	 * 设置空页面的提示语
	 * */
	public void setDefaultEmptyViewTip(String viewTip) {
		// If the empty view does not exist yet, createEmptyView adds it to the layout without
		// hiding it, and the text is then set on the new view.
		if (emptyView != null
				&& (emptyView.findViewById(WidgetResources.ViewIds.empt_data) != null)) {
			((TextView) emptyView.findViewById(WidgetResources.ViewIds.empt_data))
					.setText(viewTip);
		} else {
			createEmptyView();
			((TextView) emptyView.findViewById(WidgetResources.ViewIds.empt_data))
					.setText(viewTip);
		}
	}

	/**
	 * 设置空页面的图片
	 * */
	public void setDefaultEmptyViewImg(int viewResId) {
		// The resource is decoded into a full bitmap through the stored context; the empty view is
		// created first when missing, as in the tip setter.
		if (emptyView != null
				&& (emptyView.findViewById(WidgetResources.ViewIds.empty_img) != null)) {
			((ImageView) emptyView.findViewById(WidgetResources.ViewIds.empty_img))
					.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), viewResId));
		} else {
			createEmptyView();
			((ImageView) emptyView.findViewById(WidgetResources.ViewIds.empty_img))
					.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), viewResId));
		}
	}

	/**
	 * 设置异常出错视图的提示语
	 * */
	public void setDefaultErrorViewTip(String viewTip) {
		// Same create-on-demand path as the empty-view tip, applied to the error view's text.
		if (errorView != null
				&& (errorView
						.findViewById(WidgetResources.ViewIds.load_error_tip) != null)) {
			((TextView) errorView
					.findViewById(WidgetResources.ViewIds.load_error_tip))
					.setText(viewTip);
		} else {
			createErrorView();
			((TextView) errorView
					.findViewById(WidgetResources.ViewIds.load_error_tip))
					.setText(viewTip);
		}
	}

	/**
	 * 设置错误时的图片
	 * */
	public void setDefaultErrorViewImg(int viewResId) {
		// Decodes the bitmap the same way as the empty-view image, creating the error view first
		// when missing.
		if (errorView != null
				&& (errorView
						.findViewById(WidgetResources.ViewIds.load_error_img) != null)) {
			((ImageView) errorView
					.findViewById(WidgetResources.ViewIds.load_error_img))
					.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), viewResId));
		} else {
			createErrorView();
			((ImageView) errorView
					.findViewById(WidgetResources.ViewIds.load_error_img))
					.setImageBitmap(BitmapFactory.decodeResource(context
							.getResources(), viewResId));
		}
	}

	/**
	 * 自定义LoadingLayout
	 * 
	 * @param headerView
	 */
	public void setHeaderView(LoadingLayout headerView) {
		// The list adds its header and footer only during its first setAdapter, so a layout set
		// after that receives state callbacks but is not added to the list.
		listView.setHeadView(headerView);
	}

	public void setFooterView(LoadingLayout loadingIndicator) {
		listView.setFooterView(loadingIndicator);
	}

	/**
	 * 返回LoadingLayout
	 * 
	 * @return
	 */
	public LoadingLayout getHeaderView() {
		return listView.getHeaderView();
	}

	public LoadingLayout getFooterView() {
		return listView.getFooterView();
	}

	/**
	 * 设置是否允许上拉加载更多
	 * 
	 * @param loadMoreEnable
	 */
	public void setLoadMoreEnable(boolean loadMoreEnable) {
		listView.setLoadMoreEnable(loadMoreEnable);
	}

	protected ListViewWrap() {
		super(null);
	}
}
