/*
 * Shows a paged cargo list that the user filters with a condition selector and refreshes by
 * pulling the header or footer of a swipe list. The filter listener and the header and footer
 * listeners set the paging and filter fields and then call searchCargo, as initViews does for the
 * first load. searchCargo packs those fields into a CargoSearchTask request. Its success handler
 * stores the returned id bounds for the next page, clears the adapter only for a first-page load,
 * appends the messages and switches between the list and the no-data view. The refreshing flag
 * tells the handlers whether to finish the header or the footer refresh.
 */
package com.solnorix.etc.module.cargo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.location.LocationStore;
import com.solnorix.etc.http.task.CargoSearchTask;
import com.solnorix.etc.model.entities.MS2CargoInfo;
import com.solnorix.etc.model.entities.MS2Message;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.widget.MsgSearchParam;
import com.solnorix.etc.widget.WLConditionSelector;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.region.model.Region;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CargoListActivity extends BaseActivity {

    @Bind(R.id.lv_charge_record) SwipeMenuListView mLvChargeRecord;

    private CargoMessageAdapter adapter;

    /**
     * Paging and filter state read by searchCargo. maxId and minId stay -1 until a result arrives
     * and are reset to -1 for a fresh first page.
     */
    public int pageSize = 20;
    public String fromId = "-1";
    public String toCityIds = "-1";
    public long maxId = -1;
    public long minId = -1;
    public String keyword = "";
    public String filterNames = "";
    /**
     * True for a first-page load and false for a next-page load; the task's result handlers read
     * it.
     */
    public boolean refreshing;
    public WLConditionSelector conditionSelector;

    /**
     * Turns a new selection into filter fields and reloads the list from its first page.
     */
    private final WLConditionSelector.ConditionChangeListener conditionListener = new WLConditionSelector.ConditionChangeListener() {
        @Override
        public void onConditionChanged(MsgSearchParam params, String fromName, String toName) {
            // filterNames lists the length name first. A value is kept only when its getter is
            // above 0.
            String lengthName = params.getLength() > 0 ? params.mCurrentLengthName : "";
            String typeName = params.getType() > 0 ? params.mCurrentTypeName : "";

            // The separator check puts a ';' only between names: length A and type B give "A;B",
            // only B gives "B", and neither gives an empty string.
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(lengthName)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(';');
                }
                buffer.append(lengthName);
            }
            if (!TextUtils.isEmpty(typeName)) {
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(';');
                }
                buffer.append(typeName);
            }
            filterNames = buffer.toString();

            // Takes the first non-negative id among getFcntid, getFcid and getFpid, in that order;
            // if all three are negative, the getFpid value is used as it is.
            long fcntId = params.getFcntid();
            if (fcntId < 0) {
                fcntId = params.getFcid();
            }
            if (fcntId < 0) {
                fcntId = params.getFpid();
            }

            fromId = String.valueOf(fcntId);
            toCityIds = params.getToCityIds();
            // Resetting both bounds makes searchCargo send maxId -1, which asks for the first
            // page.
            maxId = -1;
            minId = -1;

            searchCargo();
            refreshing = true;
        }
    };

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views first so that mLvChargeRecord is set before the setup below uses it.
     */
    @Override protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();

        // The footer stays off until a first-page result arrives, because there is no next page to
        // load yet.
        mLvChargeRecord.setRefreshFooterEnable(false);
        adapter = new CargoMessageAdapter(context, new ArrayList<MS2Message>());
        adapter.setActivity(this);
        mLvChargeRecord.setAdapter(adapter);

        conditionSelector = (WLConditionSelector) findViewById(R.id.condition_selector);
        conditionSelector.setEnableMultiDeparture(false);
        conditionSelector.setEnableMultiDestination(true);
        conditionSelector.setConditionChangeListener(conditionListener);

        Region selectedRegion = LocationStore.getSelectedRegion();
        if (selectedRegion != null) {
            conditionSelector.selectDeparture(selectedRegion, true);
        }

        mLvChargeRecord.startHeaderRefresh();

        searchCargo();
    }

    @Override protected void onResume() {
        super.onResume();
        // adapter is null until initViews runs. Redrawing on resume rebinds the visible rows, so
        // their history-based styling is applied again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the cargo search parameters from the current fields and starts CargoSearchTask.
     */
    private void searchCargo() {
        HashMap<String, Object> taskParam = new HashMap<String, Object>();
        taskParam.put("pageSize", pageSize);
        taskParam.put("fromId", fromId);
        taskParam.put("toId", toCityIds);
        // Chooses the cursor. While maxId is still -1 the request carries maxId -1 for the first
        // page; otherwise it carries minId from the last result. For example, after a page that
        // returned maxId 500 and minId 481, the next footer load sends minId 481.
        if (maxId == -1) {
            taskParam.put("maxId", maxId);
        } else {
            taskParam.put("minId", minId);
        }
        taskParam.put("keyo", keyword);
        taskParam.put("keya", filterNames);

        new CargoSearchTask(this) {
            @Override protected void onSucceed(final MS2CargoInfo result) {
                handleCargoInfo(result);
            }

            protected void handleCargoInfo(final MS2CargoInfo result) {
                super.onSucceed(result);
                // A null result only ends the pending refresh and leaves the list and the paging
                // bounds unchanged.
                if (result != null) {
                    maxId = result.maxId;
                    minId = result.minId;

                    // A first-page result replaces the list and turns the footer on; a next-page
                    // result is appended to the list.
                    if (refreshing) {
                        adapter.clear();
                        mLvChargeRecord.onHeaderRefreshComplete();
                        mLvChargeRecord.setRefreshFooterEnable(true);
                    } else {
                        mLvChargeRecord.onFooterRefreshComplete();
                    }

                    List<MS2Message> messages = result.messages;
                    if (messages == null) {
                        messages = new ArrayList<MS2Message>();
                    }
                    adapter.addAll(messages);

                    if (adapter.size() <= 0) {
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        mLvChargeRecord.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                        mLvChargeRecord.setVisibility(View.VISIBLE);
                    }

                    // An empty page after earlier rows means there is nothing more to load, so the
                    // footer is turned off.
                    if (adapter.size() > 0 && messages.isEmpty()) {
                        mLvChargeRecord.setRefreshFooterEnable(false);
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    if (refreshing) {
                        mLvChargeRecord.onHeaderRefreshComplete();
                    } else {
                        mLvChargeRecord.onFooterRefreshComplete();
                    }
                }
            }

            // On failure a header refresh just ends, while a footer refresh is marked failed
            // before it ends.
            @Override protected void onError() {
                super.onError();
                if (refreshing) {
                    mLvChargeRecord.onHeaderRefreshComplete();
                } else {
                    mLvChargeRecord.onFooterRefreshFailed();
                    mLvChargeRecord.onFooterRefreshComplete();
                }
            }
        }.execute(new TaskParams(taskParam));
    }

    @Override protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {

            @Override public void onLeftBtnClick(final View v) {
                finish();
            }

            @Override public void onRightBtnClick(final View view) {
            }
        });

        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override public void onHeaderRefresh() {
                maxId = -1;
                minId = -1;
                searchCargo();
                refreshing = true;
            }
        });
        // Loads the page after the stored minId, because maxId now holds the last result's value
        // instead of -1.
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override public void onFooterRefresh() {
                searchCargo();
                refreshing = false;
            }
        });
    }

    @Override protected int getTitleResId() {
        return R.string.title_find_goods;
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_find_cargo_list;
    }

    @Override public void onBackPressed() {
        finish();
    }
}
