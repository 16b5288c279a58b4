/*
 * Shows the user's charge cards in two tabs, split by a whiteBarStatus of 0 or 1 sent with the
 * card request, and lets the user select cards and submit them in one apply request. initViews
 * binds the views, wires the click handlers, creates an empty adapter and starts the first load;
 * initData then wires the title bar and pull-to-refresh. Every load goes through
 * requestChargeCards, whose callbacks read the shared refreshing and openTabSelected flags to
 * decide how to update the list, the empty view and the title bar's right button. That button
 * toggles edit mode through setEditMode; OK asks for confirmation, then submitApply sends the
 * selected cards and reloads on success.
 */
package com.solnorix.etc.module.charge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.ApplyWhiteBarTask;
import com.solnorix.etc.http.task.UserCardRecordTask2;
import com.solnorix.etc.model.entities.ApplyWriteResult;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanPrivilegeManageActivity extends BaseActivity {

	@Bind(R.id.ll_switch)
	LinearLayout mLlSwitch;
	@Bind(R.id.btn_tab_not_open)
	Button mBtnTabNotOpen;
	@Bind(R.id.btn_tab_open)
	Button mBtnTabOpen;

	@Bind(R.id.ll_select)
	LinearLayout mLlSelect;
	@Bind(R.id.btn_select_all)
	Button mBtnSelectAll;
	@Bind(R.id.btn_select_no)
	Button mBtnSelectNo;

	@Bind(R.id.ll_apply)
	LinearLayout mLlApply;
	@Bind(R.id.btn_ok)
	Button mBtnOk;
	@Bind(R.id.btn_cancel)
	Button mBtnCancel;

	@Bind(R.id.lv_no_data)
	LinearLayout mLlNodata;
	@Bind(R.id.lv_charge_record)
	SwipeMenuListView mLvChargeRecord;

	private LoanPrivilegeManageAdapter adapter;

	/**
	 * Sent as count with preId 0 on every request, so each load asks for up to 1000 cards from the
	 * start.
	 */
	private int pageSize = 1000;
	/**
	 * Chooses, in the task callbacks, between clearing the adapter and ending a header refresh, or
	 * ending a load-more.
	 */
	private boolean refreshing = true;
	/**
	 * Last choice from the select-all or select-none buttons, passed straight to
	 * adapter.setAllSelected.
	 */
	private boolean selectAll = false;
	/**
	 * False for the tab that requests whiteBarStatus 0, true for whiteBarStatus 1; also decides
	 * whether the title bar's right button is shown.
	 */
	private boolean openTabSelected = false;
	/**
	 * Mirrors the last setEditMode argument so the title bar's right button can toggle it.
	 */
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initViews() {
		// The views must be bound before the visibility calls and listeners below dereference the
		// bound fields.
		ButterKnife.bind(this);
		super.initViews();
		// The null check allows a layout without ll_card_info; when it is present it is hidden.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_card_info);
		if (linearLayout != null) {
			linearLayout.setVisibility(View.GONE);
		}
		mLlNodata.setVisibility(View.GONE);

		mBtnTabNotOpen.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Every handler here starts with this guard, so a tap too soon after the previous
				// one is dropped.
				if (FlatButton.isFastClick()) {
					return;
				}
				// The adapter's row actions are shown on this tab even when it is already
				// selected, but the list reloads only when switching from the other tab.
				if (adapter != null) adapter.setHideActions(false);
				if (openTabSelected) {
					openTabSelected = false;
					if (mBtnTabNotOpen != null) mBtnTabNotOpen.setSelected(true);
					if (mBtnTabOpen != null) mBtnTabOpen.setSelected(false);
					refreshing = true;
					loadChargeCards(true);
				}
			}
		});

		mBtnTabOpen.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (FlatButton.isFastClick()) {
					return;
				}
				if (adapter != null) adapter.setHideActions(true);
				if (!openTabSelected) {
					openTabSelected = true;
					if (mBtnTabNotOpen != null) mBtnTabNotOpen.setSelected(false);
					if (mBtnTabOpen != null) mBtnTabOpen.setSelected(true);
					// The open tab never offers the apply button, so it is hidden here before the
					// reload.
					titleBar.setRightBtnVisibility(View.INVISIBLE);
					refreshing = true;
					loadChargeCards(true);
				}
			}
		});

		mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (FlatButton.isFastClick()) {
					return;
				}
				if (adapter != null) {
					selectAll = true;
					adapter.setAllSelected(selectAll);
				}
			}
		});

		mBtnSelectNo.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (FlatButton.isFastClick()) {
					return;
				}
				if (adapter != null) {
					selectAll = false;
					adapter.setAllSelected(selectAll);
				}
			}
		});

		mLlNodata.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (FlatButton.isFastClick()) {
					return;
				}
			}
		});

		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (FlatButton.isFastClick()) {
					return;
				}
				confirmApply();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (FlatButton.isFastClick()) {
					return;
				}
				setEditMode(false);
			}
		});

		// Runs before the adapter exists, so its adapter branch is skipped; it sets the initial
		// bar visibility and title button state.
		setEditMode(false);

		if (mBtnTabNotOpen != null) mBtnTabNotOpen.setSelected(true);
		if (mBtnTabOpen != null) mBtnTabOpen.setSelected(false);

		mLvChargeRecord.setRefreshFooterEnable(false);
		// The adapter starts empty; the load below fills it with a progress dialog shown.
		adapter = new LoanPrivilegeManageAdapter(context, new ArrayList<ChargeCardInfo>());
		mLvChargeRecord.setAdapter(adapter);
		loadChargeCards(true);

		titleBar.setRightBtnText(getResources().getString(R.string.loan_apply_privilege));
		titleBar.setRightBtnTextColor(Color.DKGRAY);
	}

	private void loadChargeCards(boolean showProgress) {
		requestChargeCards(showProgress);
	}

	/**
	 * Example: on the open tab the params are count=1000, preId=0, whiteBarStatus=1; on the other
	 * tab whiteBarStatus is 0.
	 */
	private void requestChargeCards(boolean showProgress) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("count", pageSize);
		map.put("preId", 0);
		if (openTabSelected) {
			map.put("whiteBarStatus", 1);
		} else {
			map.put("whiteBarStatus", 0);
		}
		new UserCardRecordTask2(this) {

			@Override
			protected void onSucceed(List<ChargeCardInfo> result) {
				onCardsLoaded(result);
			}

			// With refreshing set, old cards are cleared before the new ones are added, so the
			// list is replaced rather than appended. A null result leaves the list untouched.
			protected void onCardsLoaded(List<ChargeCardInfo> result) {
				super.onSucceed(result);
				if (result != null) {
					if (refreshing) {
						adapter.clearCards();
						mLvChargeRecord.onRefreshComplete();
					} else {
						mLvChargeRecord.onLoadMoreComplete();
					}
					if (result.isEmpty()) {
						mLlNodata.setVisibility(View.VISIBLE);
						mLvChargeRecord.setVisibility(View.GONE);
					} else {
						mLlNodata.setVisibility(View.GONE);
						mLvChargeRecord.setVisibility(View.VISIBLE);
					}
					adapter.addCards(result);
					adapter.notifyDataSetChanged();

					// The apply button is shown only on the whiteBarStatus 0 tab with at least one
					// card; an empty result leaves its visibility unchanged.
					if (!openTabSelected && result.size() > 0) {
						titleBar.setRightBtnVisibility(View.VISIBLE);
					}
				}
				// Recomputed from the adapter's total, so it also covers a null result: with 3
				// cards already listed, a null result keeps the empty view hidden.
				if (adapter.cardCount() > 0) {
					mLlNodata.setVisibility(View.GONE);
				} else {
					mLlNodata.setVisibility(View.VISIBLE);
				}
			}

			@Override protected boolean isShowProgressDialog() {
				// The showProgress parameter is captured by this anonymous class, so it must stay
				// effectively final.
				return showProgress;
			}

			@Override protected void onError(ErrorCode errorCode) {
				super.onError(errorCode);
				// The empty view appears only when nothing is listed, so cards from an earlier
				// load stay visible after a failure.
				if (adapter.cardCount()==0) {
					mLlNodata.setVisibility(View.VISIBLE);
				}
				if (refreshing) {
					mLvChargeRecord.onRefreshComplete();
				} else {
					mLvChargeRecord.onLoadMoreFailed();
					mLvChargeRecord.onLoadMoreComplete();
				}
			}
		}.execute(new TaskParams(map));
	}

	/**
	 * Sends one apply request whose applyStr is a JSON array text holding cardNo, vanNumber and
	 * recordId per selected card. If a put throws, the loop stops; cards already added stay in the
	 * array and the request is still sent.
	 */
	private void submitApply() {
		if (adapter != null) {
			List<ChargeCardInfo> selectedCards = adapter.getSelectedCards();
			// Repeats confirmApply's check for an empty selection.
			if (selectedCards.size() <= 0) {
				Toast.makeText(context,
						context.getResources().getString(R.string.loan_apply_no_data_tip),
						Toast.LENGTH_SHORT).show();
				return;
			}
			JSONArray array = new JSONArray();
			try {
				for (ChargeCardInfo cardInfo : selectedCards) {
					JSONObject jo = new JSONObject();
					jo.put("cardNo", cardInfo.getCardNo());
					jo.put("vanNumber", cardInfo.getVanNumber());
					jo.put("recordId", cardInfo.recordId);
					array.put(jo);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("applyStr", array.toString());
			new ApplyWhiteBarTask(this) {
				@Override
				protected void onSucceed(ApplyWriteResult result) {
					onApplySucceeded(result);
				}

				// On success, edit mode is left and the current tab reloads with progress, so the
				// list shows the cards' updated status.
				protected void onApplySucceeded(ApplyWriteResult result) {
					super.onSucceed(result);
					setEditMode(false);
					refreshing = true;
					loadChargeCards(true);
				}

				@Override protected boolean isShowProgressDialog() {
					return true;
				}

				@Override protected void onError(ErrorCode errorCode) {
					super.onError(errorCode);
				}
			}.execute(new TaskParams(map));

		}

	}

	/**
	 * Entering edit mode shows the select and apply bars and hides the title button; leaving hides
	 * both bars and restores the button except on the open tab. The adapter's checkable state
	 * follows the flag and is redrawn.
	 */
	private void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (editMode) {
			if (mLlApply != null) mLlApply.setVisibility(View.VISIBLE);
			if (mLlSelect != null) mLlSelect.setVisibility(View.VISIBLE);
			titleBar.setRightBtnVisibility(View.INVISIBLE);
			// The text changes while the button is hidden, and leaving edit mode restores the
			// apply text.
			titleBar.setRightBtnText(getResources().getString(R.string.loan_apply_select_all));
		} else {
			if (mLlApply != null) mLlApply.setVisibility(View.GONE);
			if (mLlSelect != null) mLlSelect.setVisibility(View.GONE);
			titleBar.setRightBtnVisibility(openTabSelected ? View.INVISIBLE : View.VISIBLE);
			titleBar.setRightBtnText(getResources().getString(R.string.loan_apply_privilege));
		}
		if (adapter != null) {
			adapter.setCheckable(editMode);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
			@Override public void onLeftBtnClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

			@Override public void onRightBtnClick(View v) {
				// Each right-button tap flips edit mode, so the button both enters and leaves
				// selection.
				if (editMode) {
					setEditMode(false);
				} else {
					setEditMode(true);
				}
			}
		});

		mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override public void onHeaderRefresh() {
				// A pull-down reloads without the progress dialog, since the list header already
				// shows the refresh.
				refreshing = true;
				loadChargeCards(false);
			}
		});
	}

	@Override
	protected int getTitleResId() {
		return R.string.loan_privilege_manage;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_loan_manager;
	}

	protected void confirmApply() {
		// The adapter is created in initViews, before the OK button can be tapped.
		if (adapter.getSelectedCards().size() <= 0) {
			Toast.makeText(context,
					context.getResources().getString(R.string.loan_apply_no_data_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}
		runOnUiThread(new Runnable() {
			@Override public void run() {
				// The dialog cannot be cancelled, so the user must pick one of its two buttons.
				final CommonDialog commonDialog = new CommonDialog(context, 7);
				commonDialog.setCancelable(false);
				commonDialog
						.setMessage(getString(R.string.loan_apply_confirm_tip))
						.setShowTwoButtons(true)
						.setConfirmText(getString(com.solnorix.mapapi.R.string.ok))
						.setCancelText(getString(com.solnorix.mapapi.R.string.cancel))
						.setConfirmTextColor(R.color.c8_blue_color)
						.setOnConfirmClickListener(new CommonDialog.ButtonClickListener() {
							@Override public void onClick(CommonDialog dialog) {
								// The dialog is dismissed before submitApply, which shows its own
								// progress dialog for the request.
								commonDialog.dismiss();
								submitApply();
							}
						}).show();
			}
		});
	}

}
