/*
 * Screen that lists charge-card vehicle records, with pull-to-refresh, a swipe action to delete a
 * record, and a title-bar button to add a vehicle. initViews binds the list, attaches a
 * MyVehicleAdapter built over the vehicles list, installs the delete swipe menu and starts the
 * first load. Loads go through ChargeCardModel with this activity as the callback. onSuccess and
 * onFailure use the refreshing flag to choose between clearing rows and stopping the header
 * refresh, or stopping the footer loading. Returning from the add screen with request code 100
 * reloads the list as a refresh.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.ChargeCardModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenu;
import com.solnorix.swipemenulistview.SwipeMenuCreator;
import com.solnorix.swipemenulistview.SwipeMenuItem;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class MyVehiclesActivity extends BaseActivity implements ModelCallback<List<ChargeCardInfo>> {
  @Bind(R.id.lv_vehicle)
  SwipeMenuListView mLvMyVehicle;

  private boolean refreshing;
  /**
   * Passed to the adapter at creation. The delete callback removes from this list and then calls
   * adapter.notifyDataSetChanged.
   */
  private ArrayList<ChargeCardInfo> vehicles;
  private MyVehicleAdapter adapter;
  /**
   * Sent as the count of every request, so a single query asks for up to 10000 records.
   */
  protected final int pageSize = 10000;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initViews() {
    // Binding runs before super.initViews and before every use of mLvMyVehicle below.
    ButterKnife.bind(this);
    super.initViews();
    titleBar.setRightBtnText(getString(R.string.add_vehicle));
    titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
    mLvMyVehicle.setRefreshFooterEnable(false);

    vehicles = new ArrayList<>();
    adapter = new MyVehicleAdapter(context, vehicles);
    mLvMyVehicle.setAdapter(adapter);

    // Each swipe menu gets a single red delete item, so it is index 0 in onMenuItemClick. Its
    // width is 90 dip converted to pixels by dipToPx.
    SwipeMenuCreator creator = new SwipeMenuCreator() {

      @Override
      public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.c9_red_color)));
        deleteItem.setWidth(dipToPx(90));
        deleteItem.setTitle(com.solnorix.commons.R.string.delete);
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
      }
    };
    // set creator
    mLvMyVehicle.setMenuCreator(creator);


    this.loadVehicles();
  }

  /**
   * Each load starts from preId 0 with count pageSize. Results arrive in this activity's onSuccess
   * or onFailure.
   */
  private void loadVehicles() {
    ArrayMap<String, Object> params = new ArrayMap<>();
    params.put("count", pageSize); //每页多少条
    params.put("preId", 0);  //从第几条开始查询
    ChargeCardModel.getInstance(ChargeCardModel.class).queryCardRecords(context, params, this);
  }

  @Override
  protected void initData() {
    super.initData();
    titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
      @Override
      public void onLeftBtnClick(View view) {
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      }

      @Override
      public void onRightBtnClick(View view) {
        Intent intent = new Intent(context, InputCardNumberActivity.class);
        intent.setAction("action.add.vehicle");
        startActivityForResult(intent, 100);
      }
    });

    // Setting refreshing tells onSuccess to clear the old rows before adding the new ones, and
    // tells onFailure to stop the header refresh.
    mLvMyVehicle.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
      @Override
      public void onRefresh() {
        loadVehicles();
        refreshing = true;
      }
    });

    mLvMyVehicle.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 0 is the delete item. The position is checked against vehicles, and the row is
        // removed locally only after deleteCardRecord reports success. A failure leaves the list
        // unchanged.
        switch (index) {
          case 0:
            if (position < vehicles.size()) {
              final ChargeCardInfo vehicle = vehicles.get(position);
              ChargeCardModel.getInstance(ChargeCardModel.class).deleteCardRecord(context, vehicle, new ModelCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                  vehicles.remove(vehicle);
                  adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                }
              });
            }
            break;
        }
        return false;
      }
    });
  }

  @Override
  protected int getTitleResId() {
    return R.string.my_vehicle;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_enterprise_my_vehicles;
  }

  @Override
  public void onSuccess(List<ChargeCardInfo> chargeCardInfoArrayList) {
    // When refreshing, the old rows are cleared before the result is added. Otherwise the result
    // is appended to what the adapter already holds. For example, a first load of 3 records shows
    // 3 rows, and a pull refresh that returns 4 then shows 4.
    if (refreshing) {
      adapter.clear();
      mLvMyVehicle.stopHeaderRefresh();
    } else {
      mLvMyVehicle.stopLoading();
    }
    // An empty result shows tv_no_data in place of the list along with a toast, but it still
    // continues to addAll and notifyDataSetChanged.
    if (chargeCardInfoArrayList.isEmpty()) {
      findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
      mLvMyVehicle.setVisibility(View.GONE);
      ToastManager.getPrimaryManager().show(R.string.no_charge_card_record);
    } else {
      findViewById(R.id.tv_no_data).setVisibility(View.GONE);
      mLvMyVehicle.setVisibility(View.VISIBLE);
    }
    adapter.addAll(chargeCardInfoArrayList);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onFailure(ErrorCode errorCode) {
    // A failed refresh keeps the existing rows, while a failed non-refresh load puts the list into
    // its load-error state.
    if (refreshing) {
      mLvMyVehicle.stopHeaderRefresh();
    } else {
      mLvMyVehicle.showLoadError();
      mLvMyVehicle.stopLoading();
    }
  }

  /**
   * Finishes without the slide animation that the left title button applies.
   */
  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * For example, 90 dip on a screen with density 2.0 gives 180 px. applyDimension returns a float,
   * which the cast truncates.
   */
  private int dipToPx(int dip) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100 matches the add-vehicle launch in onRightBtnClick. The reload runs whatever
    // the result code is.
    if (requestCode == 100) {
      loadVehicles();
      refreshing = true;
    }
  }
}
