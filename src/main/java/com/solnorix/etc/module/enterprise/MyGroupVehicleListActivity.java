/*
 * Lists the charge-card records of vehicles, either those in one group (fetched page by page) or
 * those matching a plate number (fetched in one query), with the mode chosen by the "search_plate"
 * intent extra. initViews reads the extras and sets up the list, its swipe delete item and the row
 * tap that opens VehicleInfoActivity; initData sets the title and listeners and starts the first
 * load. loadVehicles routes every load to loadGroupVehicles or loadPlateVehicles. Both task
 * callbacks read the shared isRefresh flag to decide whether a response replaces or extends the
 * adapter, while lastVehicleId carries the paging cursor between requests.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.QueryCarsByGroupIdTask;
import com.solnorix.etc.http.task.QueryChargeCardsByVanNumberTask;
import com.solnorix.etc.model.ChargeCardModel;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenu;
import com.solnorix.swipemenulistview.SwipeMenuCreator;
import com.solnorix.swipemenulistview.SwipeMenuItem;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车队下车辆列表
 */
public class MyGroupVehicleListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private SwipeMenuListView vehicleListView;
    private MyVehicleInfoAdapterNew vehicleAdapter;
    /**
     * Id of the last card in the most recent non-empty response, sent as preId so the next group
     * page starts after it; 0 means start from the first page and is restored before every full
     * reload.
     */
    private long lastVehicleId = 0;
    /**
     * True when the next response should replace the adapter contents and end the header refresh,
     * false when it should be appended and end the footer refresh; set before each load and read
     * in the task callbacks.
     */
    private boolean isRefresh = true;
    private String groupId = "";
    private String groupName = "";
    /**
     * Lets onResume skip its reload the first time, leaving the first load to initData; later
     * resumes, such as returning from VehicleInfoActivity, reload from the start.
     */
    private boolean firstResume = true;
    /**
     * Chooses plate-search mode over group mode; read from the intent in initViews and not changed
     * afterwards.
     */
    private boolean searchByPlate = false;
    /**
     * Plate number sent as vanNumber in plate mode and shown as the title; it is read from the
     * intent in both modes.
     */
    private String plateNumber = "";

    /**
     * No title resource is used; initData sets the title text at run time from the plate number or
     * the group name.
     */
    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_group_vehicles_activity;
    }

    /**
     * Reads the mode extras and builds the empty list adapter, swipe menu and row tap handler;
     * initData relies on vehicleListView being set here.
     */
    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
        searchByPlate = getIntent().getBooleanExtra("search_plate", false);
        plateNumber = getIntent().getStringExtra("plate_number");
        // Group mode needs a group id, so an empty or missing group_id makes the activity finish.
        if (!searchByPlate) {
            groupId = getIntent().getStringExtra("group_id");
            groupName = getIntent().getStringExtra("group_name");
            if (TextUtils.isEmpty(groupId)) {
                finish();
            }
        }
        vehicleListView = (SwipeMenuListView) findViewById(R.id.lv_vehicle);
        // The adapter starts empty; every later load fills it through clear and addAll in the task
        // callbacks.
        ArrayList<ChargeCardInfo> vehicles = new ArrayList<>();
        vehicleAdapter = new MyVehicleInfoAdapterNew(context, vehicles);
        vehicleListView.setAdapter(vehicleAdapter);
        // Each row gets one red delete item 90 dp wide, which arrives as index 0 in
        // onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.c9_red_color)));
                // set item width
                deleteItem.setWidth(dpToPx(90));
                // set item title
                deleteItem.setTitle(com.solnorix.commons.R.string.delete);
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        vehicleListView.setMenuCreator(creator);
        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (vehicleAdapter != null) {
                    // Tap positions count header views, so subtracting getHeaderViewsCount maps
                    // them to adapter indexes; with one header, a tap at position 1 opens adapter
                    // item 0.
                    int headerViewCnt = vehicleListView.getHeaderViewsCount();
                    ChargeCardInfo vehicleInfo = vehicleAdapter.getVehicle(i - headerViewCnt);
                    if (vehicleInfo != null) {
                        Intent intent = new Intent(context, VehicleInfoActivity.class);
                        intent.putExtra("card_info", vehicleInfo);
                        intent.putExtra("bind_etc", false);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example 90 dp
     * at density 2.0 gives 180 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes after the first one reload: the first page is fetched again without a
        // progress dialog and replaces the list.
        if (firstResume) {
            firstResume = false;
        } else {
            lastVehicleId = 0;
            isRefresh = true;
            loadVehicles(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (searchByPlate) {
            titleBar.setTitleText(plateNumber);
        } else {
            titleBar.setTitleText(groupName);
        }
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            // Opens InputCardNumberActivity with the add-vehicle action under request code 100.
            @Override
            public void onRightBtnClick(View v) {
                Intent intent = new Intent(context, InputCardNumberActivity.class);
                intent.setAction("action.add.vehicle");
                startActivityForResult(intent, 100);
            }
        });
        // Plate mode gets no pull refresh, paging or swipe delete; only group mode registers these
        // listeners.
        if (searchByPlate) {
            vehicleListView.setHeaderRefreshEnalbe(false);
        } else {
            vehicleListView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh() {
                    // Pull-down refresh restarts paging from 0 and sets isRefresh so the response
                    // replaces the list.
                    lastVehicleId = 0;
                    isRefresh = true;
                    loadVehicles(false);
                }
            });
            vehicleListView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

                @Override
                public void onFooterRefresh() {
                    // A repeated tap only stops the footer spinner without loading; otherwise the
                    // next page is requested with the current lastVehicleId and appended.
                    if (AppUtils.isRepeatTap()) {
                        vehicleListView.stopFooterRefresh();
                    } else {
                        isRefresh = false;
                        loadVehicles(false);
                    }
                }
            });
            vehicleListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // Index 0 is the only item the menu creator adds, the delete button.
                    switch (index) {
                        case 0: {
                            if (vehicleAdapter != null) {
                                final ChargeCardInfo vehicleInfo = vehicleAdapter.getVehicle(position);
                                if (vehicleInfo != null) {
                                    // The row is removed from the list only once deleteCardRecord
                                    // reports success.
                                    ChargeCardModel model = ChargeCardModel.getInstance(ChargeCardModel.class);
                                    model.deleteCardRecord(context, vehicleInfo, new ModelCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void data) {
                                            // Finds the deleted entry by reference rather than by
                                            // the tapped position, so the row removed is the
                                            // object captured when the menu was tapped; the loop
                                            // stops at the first match.
                                            for (int i = 0; i < vehicleAdapter.size(); i++) {
                                                if (vehicleAdapter.getVehicle(i) == vehicleInfo) {
                                                    vehicleAdapter.removeItem(i);
                                                    break;
                                                }
                                            }
                                            vehicleAdapter.notifyDataSetChanged();
                                        }

                                        // On failure the row stays in the list.
                                        @Override
                                        public void onFailure(ErrorCode errorCode) {
                                        }
                                    });
                                }
                            }
                            break;
                        }
                    }

                    return false;
                }
            });
        }

        // The first load shows a progress dialog; every later reload passes false.
        loadVehicles(true);
    }

    /**
     * Sends only vanNumber, with no paging parameters; isRefresh stays true in this mode because
     * no footer listener is registered to set it false.
     */
    private void loadPlateVehicles(final boolean showProgressDialog) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vanNumber", plateNumber);
        new QueryChargeCardsByVanNumberTask(this) {
            @Override
            protected void onSucceed(List<ChargeCardInfo> result) {
                onCardsLoaded(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return showProgressDialog;
            }

            // Hands the result to the base onSucceed first, then, if the list view exists, ends
            // the matching refresh state, adds the cards and switches between the list and the
            // tv_no_data view by the adapter's final size.
            protected void onCardsLoaded(List<ChargeCardInfo> vehicleInfos) {
                super.onSucceed(vehicleInfos);
                if (vehicleListView != null) {
                    if (isRefresh) {
                        vehicleAdapter.clear();
                        vehicleListView.stopHeaderRefresh();
                    } else {
                        vehicleListView.stopFooterRefresh();
                    }
                    // A null or empty response adds nothing and leaves lastVehicleId as it was;
                    // after a refresh the cleared adapter then has size 0 and the no-data view is
                    // shown.
                    if (vehicleInfos != null && !vehicleInfos.isEmpty()) {
                        vehicleAdapter.addAll(vehicleInfos);
                        lastVehicleId = vehicleInfos.get(vehicleInfos.size() - 1).id;
                    }
                    vehicleAdapter.notifyDataSetChanged();
                    if (vehicleAdapter.size() > 0) {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        vehicleListView.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        vehicleListView.setVisibility(View.GONE);
                    }
                }
            }

            // On failure the existing rows are kept, so the no-data view appears only if nothing
            // was loaded before.
            @Override
            protected void onError() {
                super.onError();
                if (vehicleListView != null) {
                    if (isRefresh) {
                        vehicleListView.stopHeaderRefresh();
                    } else {
                        vehicleListView.onFooterRefreshFailed();
                        vehicleListView.stopFooterRefresh();
                    }
                    if (vehicleAdapter.size() > 0) {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        vehicleListView.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        vehicleListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

        }.execute(new TaskParams(params));
    }

    /**
     * Requests the group's cards with pageCount 15 and preId set to lastVehicleId as the cursor;
     * with lastVehicleId 0 this asks for the first page.
     */
    private void loadGroupVehicles(final boolean showProgressDialog) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", 15);
        params.put("preId", lastVehicleId);
        params.put("groupId", groupId);
        new QueryCarsByGroupIdTask(this) {
            @Override
            protected void onSucceed(List<ChargeCardInfo> result) {
                onCardsLoaded(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return showProgressDialog;
            }

            // If a first page ends with a card whose id is 42, lastVehicleId becomes 42, so the
            // next footer load sends preId 42 and its result is appended rather than replacing the
            // list.
            protected void onCardsLoaded(List<ChargeCardInfo> vehicleInfos) {
                super.onSucceed(vehicleInfos);
                if (vehicleListView != null) {
                    if (isRefresh) {
                        vehicleAdapter.clear();
                        vehicleListView.stopHeaderRefresh();
                    } else {
                        vehicleListView.stopFooterRefresh();
                    }
                    if (vehicleInfos != null && !vehicleInfos.isEmpty()) {
                        vehicleAdapter.addAll(vehicleInfos);
                        lastVehicleId = vehicleInfos.get(vehicleInfos.size() - 1).id;
                    }
                    vehicleAdapter.notifyDataSetChanged();
                    if (vehicleAdapter.size() > 0) {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        vehicleListView.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        vehicleListView.setVisibility(View.GONE);
                    }
                }
            }

            // A failed page calls onFooterRefreshFailed before stopping the footer, while a failed
            // refresh only stops the header; rows already loaded remain.
            @Override
            protected void onError() {
                super.onError();
                if (vehicleListView != null) {
                    if (isRefresh) {
                        vehicleListView.stopHeaderRefresh();
                    } else {
                        vehicleListView.onFooterRefreshFailed();
                        vehicleListView.stopFooterRefresh();
                    }
                    if (vehicleAdapter.size() > 0) {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        vehicleListView.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        vehicleListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

        }.execute(new TaskParams(params));
    }

    /**
     * Single entry point for every load; the mode read in initViews picks which query runs.
     */
    private void loadVehicles(boolean showProgressDialog) {
        if (searchByPlate) {
            loadPlateVehicles(showProgressDialog);
        } else {
            loadGroupVehicles(showProgressDialog);
        }
    }

    /**
     * Back closes the screen without the slide transition that the title bar's left button
     * applies.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
