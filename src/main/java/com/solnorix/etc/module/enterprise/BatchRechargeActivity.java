/*
 * Lists the cards passed in the launching intent, lets the user select cards, set one amount for
 * many or remove cards in an edit mode, and submits every listed card for a batch deposit check
 * before starting payment. initViews builds the adapter over that list, and the listeners wired in
 * initData all read or change it. The editing flag chooses between the pay bar and the edit bar
 * and sets the adapter's select mode. A matching successful result in onActivityResult leads to
 * the success page.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.location.LocationStore;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.http.task.BatchDepositCheckTask;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.entities.BatchDepositInfo;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.model.AddressComponent;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchRechargeActivity extends BaseActivity {


	@Bind(R.id.lv_charge_record) ListView mLvChargeRecord;
	@Bind(R.id.tv_pay_amount) TextView mTvPayAmount;
	@Bind(R.id.tv_go_pay) TextView mTvGoPay;
	@Bind(R.id.ll_pay) LinearLayout mLlPay;
	@Bind(R.id.btn_select_all) Button mBtnSelectAll;
	@Bind(R.id.ll_select) LinearLayout mLlSelect;
	@Bind(R.id.tv_batch_set_amount) TextView mTvBatchSetAmount;
	@Bind(R.id.tv_delete) TextView mTvDelete;
	@Bind(R.id.ll_edit) LinearLayout mLlEdit;
	@Bind(R.id.et_batch_amount) EditText mEtBatchAmount;
	@Bind(R.id.btn_batch_ok) Button mBtnBatchOk;
	@Bind(R.id.btn_batch_cancel) Button mBtnBatchCancel;
	@Bind(R.id.fl_batch_set) FrameLayout mFlBatchSet;
	@Bind(R.id.btn_large_go) Button mBtnLargeGo;
	@Bind(R.id.btn_large_back) Button mBtnLargeBack;
	@Bind(R.id.fl_large_amount_tip) FrameLayout mFlLargeAmountTip;
	/**
	 * True while the edit bar is shown and the adapter is in select mode; the right title button,
	 * the left title button and onBackPressed all change it.
	 */
	private boolean editing = false;
	/**
	 * Tracks the select-all toggle and which icon the select-all button shows; only the select
	 * row's click listener flips it.
	 */
	private boolean allSelected = false;
	/**
	 * Created in initViews and used by every listener set in initData, so no click may arrive
	 * before initViews has run.
	 */
	private BatchRechargeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getTitleResId() {
		return R.string.input_charge_amount;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_batch_recharge;
	}


	@Override
	protected void initViews() {
		super.initViews();
		ButterKnife.bind(this);
		// The extra is cast unchecked; when it is missing the result is null and the screen starts
		// with an empty list.
		List<ChargeCardInfo> list = (List<ChargeCardInfo>) getIntent().
				getSerializableExtra("card_list");
		if(list == null) {
			list = new ArrayList<ChargeCardInfo>();
		} else {
			// Each incoming card starts unselected, whatever flag it arrived with, so selection
			// counts begin from zero.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).select = false;
			}
		}
		adapter = new BatchRechargeAdapter(context, list);
		adapter.setTotalAmountView(mTvPayAmount);
		mLvChargeRecord.setAdapter(adapter);
		// Shows a total of 0 until any amount is entered.
		mTvPayAmount.setText(Html.fromHtml(getString(R.string.batch_amount_text, "0")));
	}

	/**
	 * Builds one JSON object per card in the adapter, selected or not, and sends the array as the
	 * single json parameter of a BatchDepositCheckTask; on success the returned trade number,
	 * seller and source id start payment.
	 */
	private void submitBatchDeposit() {
		List<ChargeCardInfo> data = adapter.getItems();
		if(data != null && !data.isEmpty()) {
			JSONArray infoArray = new JSONArray();
			for (int i = 0; i < data.size(); i++) {
				ChargeCardInfo info = data.get(i);
				// Amounts are checked in list order, and the first invalid one ends the whole
				// method, so nothing is sent for any card.
				if (!AppUtils.validateChargeAmount(context, String.valueOf(info.amount))) {
					return;
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("cardNo", info.cardNo);
					obj.put("price", info.amount);
					String cardNo = info.cardNo;
					// Prefixes are tried in this order and the first match supplies cardNetNo, so
					// a number matching two prefixes gets the earlier one; a number matching none
					// gets no cardNetNo key.
					if (cardNo.startsWith(CardHandleClient.EtcChannel.GUI_ZHOU.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.GUI_ZHOU.getNetNo());
					} else if (cardNo.startsWith(CardHandleClient.EtcChannel.SHAN_XI.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.SHAN_XI.getNetNo());
					} else if (cardNo.startsWith(CardHandleClient.EtcChannel.JIANG_SU.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.JIANG_SU.getNetNo());
					} else if (cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.GUANG_XI.getNetNo());
					} else if (cardNo.startsWith(CardHandleClient.EtcChannel.SHAN_DONG.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.SHAN_DONG.getNetNo());
					} else if (cardNo.startsWith(CardHandleClient.EtcChannel.SHAN_DONG_02.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.SHAN_DONG_02.getNetNo());
					} else if (cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_DONG.getNetNo())) {
						obj.put("cardNetNo", CardHandleClient.EtcChannel.GUANG_DONG.getNetNo());
					}

					/*
					默认余额为0！
					 */
					obj.put("blance", "0");

					obj.put("channel", "1");
					obj.put("vanNumber", info.vanNumber);
					obj.put("deviceNo", DeviceInfoModel.getDeviceInfo().gettNo());
					// Milliseconds since the epoch on the device clock when this card's object is
					// built.
					obj.put("deviceTime", new Date().getTime());
					// Location keys are added only when a current address is known; otherwise both
					// are absent.
					AddressComponent component = LocationStore.getCurrentAddress();
					if (component != null) {
						// Longitude comes first: longitude 106.7 and latitude 26.5 give
						// "106.7,26.5".
						String location = String.valueOf(component.getLongitude()).concat(",").
								concat(String.valueOf(component.getLatitude()));
						obj.put("location", location);
						obj.put("depositAddress", component.getFormattedAddress());
					}

					obj.put("depositChannel", StatsReporter.getConfig("ReaderType"));
					Object ownerApp = StatsReporter.getConfig("OwnerApp");
					// With no OwnerApp config value, the app name string resource is sent as
					// depositApp.
					if (ownerApp == null) {
						ownerApp = context.getString(com.solnorix.mapapi.R.string.app_name);
					}
					obj.put("depositApp", ownerApp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				infoArray.put(obj);
			}
			ArrayMap<String, Object> params = new ArrayMap<String, Object>();
			params.put("json", infoArray.toString());
			new BatchDepositCheckTask(context) {

				@Override
				protected void onSucceed(BatchDepositInfo result) {
					handleDepositInfo(result);
				}

				// Runs the parent's success handling, then starts payment from the returned trade
				// fields; it is reached only through the onSucceed override above.
				protected void handleDepositInfo(BatchDepositInfo result) {
					super.onSucceed(result);
					BatchRechargeActivity.this.startPaymentWithCoupon(mActivity, result.tradeNo, "", result.seller, result.sourceId, "100016", null);
				}


				@Override
				protected void onError() {
					super.onError();
				}
			}.execute(new TaskParams(params));
		} else {
			Toast.makeText(context, context.getString(R.string.please_input_charge_amount), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Only request code 10000 is handled; the result must be RESULT_OK and the returned intent
	 * must carry origin_request_code 1001, while a missing extra reads as 0 and never matches.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10000) {
			if(data != null) {
				int originalRequestCode = data.getIntExtra("origin_request_code", 0);
				if(resultCode == RESULT_OK && originalRequestCode == 1001) {
					goToSucceedPage();
				}
			}
		}
	}

	/**
	 * Plays the success sound, opens the success screen and finishes this one so back navigation
	 * does not return to the paid batch.
	 */
	private void goToSucceedPage() {
		SoundPlayer.playChargeSuccess(context);
		startActivity(new Intent(context, EnterpriseChargeSucceedActivity.class));
		finish();
	}

	@Override
	protected void initData() {
		super.initData();
		titleBar.setRightBtnText(getString(R.string.text_edit));
		titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
		titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {

			// Toggles between pay mode and edit mode; each branch sets the title, the button
			// label, which bottom bar shows and the adapter's select mode, then redraws the list.
			@Override
			public void onRightBtnClick(View view) {
				if(editing) {
					editing = false;
					titleBar.setRightBtnText(getString(R.string.text_edit));
					titleBar.setTitleText(getString(R.string.input_charge_amount));
					mLlPay.setVisibility(View.VISIBLE);
					mLlEdit.setVisibility(View.GONE);
					adapter.setSelectMode(editing);
					adapter.notifyDataSetChanged();
				} else {
					editing = true;
					titleBar.setRightBtnText(getString(R.string.done));
					titleBar.setTitleText(getString(R.string.text_edit));
					mLlPay.setVisibility(View.GONE);
					mLlEdit.setVisibility(View.VISIBLE);
					adapter.setSelectMode(editing);
					adapter.notifyDataSetChanged();
				}

			}

			// In edit mode the left button only leaves edit mode, with the same steps as the right
			// button and onBackPressed, which must stay in step; otherwise it closes the screen
			// with custom animations.
			@Override
			public void onLeftBtnClick(View view) {
				if(editing) {
					editing = false;
					titleBar.setRightBtnText(getString(R.string.text_edit));
					titleBar.setTitleText(getString(R.string.input_charge_amount));
					mLlPay.setVisibility(View.VISIBLE);
					mLlEdit.setVisibility(View.GONE);
					adapter.setSelectMode(editing);
					adapter.notifyDataSetChanged();
				} else {
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		mTvGoPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Totals strictly above 20000 first show the large-amount tip: exactly 20000
				// submits at once, 20000.5 shows the tip, whose buttons then submit or dismiss.
				if (adapter.getTotalAmount() > 20000.0F) {
					mFlLargeAmountTip.setVisibility(View.VISIBLE);
				} else {
					submitBatchDeposit();
				}
			}
		});
		mLlSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(allSelected) {
					allSelected = false;
					adapter.selectAll(allSelected);
					mBtnSelectAll.setBackgroundResource(R.drawable.no);
				} else {
					allSelected = true;
					adapter.selectAll(allSelected);
					mBtnSelectAll.setBackgroundResource(R.drawable.yes);
				}
				// Recomputed after either branch, since the set of selected cards has just
				// changed.
				adapter.updateTotal();
			}
		});
		mTvBatchSetAmount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both bulk actions need at least one selected card; with none, a tip toast is
				// shown and nothing changes.
				if(adapter.getSelectedCount() > 0) {
					adapter.clearSelection();
					mFlBatchSet.setVisibility(View.VISIBLE);
					mEtBatchAmount.requestFocus();
				} else {
					ToastManager.getPrimaryManager().show(getString(R.string.batch_no_data_tip));
				}
			}
		});
		mTvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(adapter.getSelectedCount() > 0) {
					adapter.removeUnselected();
				} else {
					ToastManager.getPrimaryManager().show(getString(R.string.batch_no_data_tip));
				}
			}
		});
		mBtnBatchOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String amount = mEtBatchAmount.getText().toString();
				// The raw text must pass the basic amount check before any card changes; an
				// invalid entry leaves the overlay open.
				if(AppUtils.validateChargeAmountBasic(context, amount)) {
					try {
						// If parsing fails the exception is only logged and no amount changes, yet
						// the total refresh and hiding of the overlay below still run.
						adapter.setAmountForSelected(Integer.parseInt(mEtBatchAmount.getText().toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.updateTotal();
					mFlBatchSet.setVisibility(View.GONE);
				}
			}
		});
		mBtnBatchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFlBatchSet.setVisibility(View.GONE);
			}
		});
		// Confirms the large total: hides the tip and submits the same way the pay button does.
		mBtnLargeGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFlLargeAmountTip.setVisibility(View.GONE);
				submitBatchDeposit();
			}
		});
		mBtnLargeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFlLargeAmountTip.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Leaves edit mode with the same steps as the title buttons; only outside edit mode does back
	 * close the screen, here without the custom animation.
	 */
	@Override
	public void onBackPressed() {
		if(editing) {
			editing = false;
			titleBar.setRightBtnText(getString(R.string.text_edit));
			titleBar.setTitleText(getString(R.string.input_charge_amount));
			mLlPay.setVisibility(View.VISIBLE);
			mLlEdit.setVisibility(View.GONE);
			adapter.setSelectMode(editing);
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}
}
